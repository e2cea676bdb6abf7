/*
 * Help page with two text links: one opens the in-app web browser activity on a fixed web address,
 * the other opens the bundled function-and-question page. Each tap also logs a tracking event, and
 * page resume and pause are reported for statistics.
 */
package cn.velnovex.edog.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.stats.PageTracker;
import com.norveren.app.settings.FunctionAndQuestionActivity;
import cydelor.group.message.AutopiaWebBrowserActivity;

/**
 * 帮助页面
 */
public class HelpActivity extends BaseActivity {

    /** 打开网页 */
    private TextView browserLink;

    /** 功能与问题 */
    private TextView faqLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentLayout(R.layout.activity_help);

	setTitleRes(R.string.str_title_help);
	initViews();
    }

    @Override
    protected void onResume() {
	super.onResume();
	// Paired with onPagePause in onPause so the tracker sees each visit's start and end.
	PageTracker.onPageResume(this);
    }

    @Override
    protected void onPause() {
	super.onPause();
	PageTracker.onPagePause(this);
    }

    /** 初始化控件 */
    private void initViews() {
	browserLink = (TextView) findViewById(R.id.textViewBrowser);
	browserLink.setOnClickListener(this);

	faqLink = (TextView) findViewById(R.id.textViewFAQ);
	faqLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	int viewId = v.getId();
	switch (viewId) {

	case R.id.textViewBrowser:

	    // The browser activity receives the page title and the address through the title and url
	    // extras.
	    Intent intent = new Intent(HelpActivity.this,
		    AutopiaWebBrowserActivity.class);
	    intent.putExtra("title", getString(R.string.str_title_help));
	    intent.putExtra("url", "http://www.roadapp.example");
	    startActivity(intent);
	    PageTracker.onEvent(this, R.string.event_on_click_help);

	    break;

	case R.id.textViewFAQ:
	    startActivity(new Intent(this, FunctionAndQuestionActivity.class));
	    PageTracker.onEvent(this, R.string.event_on_click_faq);
	    break;

	default:
	    break;
	}
	// Called for every id, the two links included, after the switch, so base class click handling
	// still runs.
	super.onClick(v);
    }

}
