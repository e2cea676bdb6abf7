/*
 * Lets a logged-in user browse nearby recommended users and search for users by keyword; when
 * nobody is logged in, a ViewFlipper shows a login prompt instead. Recommendations load when the
 * view is created, on pull-down refresh through onUpdate, and when the refresh text is tapped.
 * They send the current location, scaled to integers, through NearbyUsersTask. Searches run in
 * SearchUsersTask behind a LoadingDialog. Results come back through RecommendLoadCallback and
 * SearchCallback, each of which is given this fragment.
 */
package cn.velnovex.edog.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.velnovex.edog.App;
import cn.velnovex.edog.account.LoginActivity;
import cn.velnovex.edog.analytics.PageTracker;
import cn.velnovex.edog.request.NearbyUsersTask;
import cn.velnovex.edog.request.SearchUsersTask;
import cn.velnovex.edog.util.AccountUtils;
import cn.velnovex.edog.util.LoadingDialog;
import cn.velnovex.edog.util.ToastUtil;
import cn.velnovex.edog.view.LetterChangeListener;
import cn.velnovex.edog.view.PullDownView;

import java.util.Date;

public class RecommendFragment extends Fragment
  implements View.OnClickListener, LetterChangeListener
{
  /**
   * Kept from newInstance and handed to RecommendAdapter.
   */
  LinearLayout container;
  private ViewFlipper flipper;
  private TextView loginText;
  Button searchButton;
  ImageView clearButton;
  EditText searchInput;
  ListView resultList;
  PullDownView pullDownView;
  RecommendAdapter recommendAdapter, searchAdapter;
  RelativeLayout emptyLayout;
  private TextView refreshText;
  TextView hintText;
  private View rootView;
  private LoadingDialog progressDialog;

  public static RecommendFragment newInstance(int index, LinearLayout container)
  {
    RecommendFragment fragment = new RecommendFragment();
    fragment.container = container;
    Bundle args = new Bundle();
    args.putInt("index", index);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
  {
    this.rootView = inflater.inflate(2130903183, parent, false);
    initViews();
    loadRecommendations();
    return this.rootView;
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Checking again on resume switches to the content page once the user comes back from
    // LoginActivity logged in.
    updateFlipper();
  }

  private void initViews()
  {
    this.flipper = ((ViewFlipper)this.rootView.findViewById(2131492961));
    this.loginText = ((TextView)this.rootView.findViewById(2131494703));
    this.loginText.setOnClickListener(this);
    this.searchButton = ((Button)this.rootView.findViewById(2131492965));
    this.searchButton.setOnClickListener(this);
    this.searchInput = ((EditText)this.rootView.findViewById(2131494100));
    this.searchInput.addTextChangedListener(new SearchTextWatcher(this));
    this.searchInput.setOnClickListener(this);
    this.searchInput.setOnFocusChangeListener(new SearchFocusListener2(this));
    this.resultList = ((ListView)this.rootView.findViewById(2131494105));
    this.recommendAdapter = new RecommendAdapter(getActivity(), this.container);
    this.resultList.setAdapter(this.recommendAdapter);
    this.pullDownView = ((PullDownView)this.rootView.findViewById(2131494131));
    this.pullDownView.setUpdateHandle(this);
    this.clearButton = ((ImageView)this.rootView.findViewById(2131492964));
    this.clearButton.setOnClickListener(this);
    this.emptyLayout = ((RelativeLayout)this.rootView.findViewById(2131494101));
    this.refreshText = ((TextView)this.rootView.findViewById(2131494104));
    this.refreshText.setOnClickListener(this);
    this.hintText = ((TextView)this.rootView.findViewById(2131494103));
    updateFlipper();
  }

  private void updateFlipper()
  {
    // Child 1 is the content page for logged-in users; child 0 is the login prompt.
    if (isLoggedIn())
    {
      this.flipper.setDisplayedChild(1);
      return;
    }
    this.flipper.setDisplayedChild(0);
  }

  private boolean isLoggedIn()
  {
    return AccountUtils.isLoggedIn(getActivity());
  }

  private void loadRecommendations()
  {
    if (!isLoggedIn())
    {
      // Without a login nothing loads, but the pull-down view is still notified with the current
      // time.
      this.pullDownView.notifyUpdated(new Date());
      return;
    }
    // With no known location, nothing is requested and the pull-down view is not notified here.
    if (App.instance.location != null)
    {
      // Coordinates are sent as integers scaled by 100000.
      long latitudeE5 = (long)(100000.0D * App.instance.location.getLatitude());
      // Example: latitude 39.909234 becomes 3990923; the cast truncates toward zero, so negative
      // values keep their sign.
      long longitudeE5 = (long)(100000.0D * App.instance.location.getLongitude());
      // Both values are sent as decimal strings, and the callback gets this fragment to deliver
      // the result.
      new NearbyUsersTask(latitudeE5 + "", longitudeE5 + "", new RecommendLoadCallback(this)).execute(new Void[0]);
    }
  }

  @Override
  public void onClick(View view)
  {
    // The clear button empties the field and hides both buttons, tapping the field shows the
    // search button, and the refresh text reloads. The last listed id falls out of the switch to
    // open LoginActivity.
    switch (view.getId())
    {
    default:
      return;
    case 2131492964:
      this.searchInput.setText("");
      this.clearButton.setVisibility(View.GONE);
      this.searchButton.setVisibility(View.GONE);
      return;
    case 2131492965:
      searchUsers();
      return;
    case 2131494100:
      this.searchButton.setVisibility(View.VISIBLE);
      return;
    case 2131494104:
      loadRecommendations();
      return;
    case 2131494703:
    }
    startActivity(new Intent(getActivity(), LoginActivity.class));
  }

  private void searchUsers()
  {
    String keyword = this.searchInput.getText().toString();
    // An empty keyword only shows a toast; no request or dialog starts.
    if (TextUtils.isEmpty(keyword))
    {
      ToastUtil.show(2131296436, 0);
      return;
    }
    PageTracker.onEvent(getActivity(), 2131297455);
    // The dialog is shown before the task starts so it covers the whole request.
    showProgress();
    new SearchUsersTask(keyword, new SearchCallback(this)).execute(new Void[0]);
  }

  @Override
  public void onUpdate()
  {
    // Called by PullDownView, which was registered through setUpdateHandle in initViews.
    PageTracker.onEvent(getActivity(), 2131297456);
    loadRecommendations();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    dismissProgress();
  }

  private void showProgress()
  {
    if (this.progressDialog == null)
      this.progressDialog = new LoadingDialog(getActivity(), getString(2131296513), new RecommendDismissListener(this));
    this.progressDialog.show();
  }

  /**
   * Not private, so other classes in the package can call it. Setting the field to null makes
   * showProgress build a new dialog next time.
   */
  final void dismissProgress()
  {
    if (this.progressDialog != null)
    {
      this.progressDialog.dismiss();
      this.progressDialog = null;
    }
  }
}
