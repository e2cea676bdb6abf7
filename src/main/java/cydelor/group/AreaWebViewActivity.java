package cydelor.group;

import cydelor.group.pub.SurveyActivity;

/**
 * Web page of an activity area (promotions, sign-in): the page of the "load_url" extra, shown as
 * SurveyActivity shows it.
 */
public class AreaWebViewActivity extends SurveyActivity {
}
