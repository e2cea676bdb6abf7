/*
 * Shows the current route's road summary as a list, together with a count of on-road users and the
 * user's avatar, when the app is guiding or MyFriendActivity.isOnLoad is set. onCreateView first
 * builds the views, where updateView uses the guiding state to pick the header, footer and
 * adapter. loadRoadSummary then fills the adapter from App.instance.routeInfo. A LoadingDialog is
 * created on demand and released when dismissed or when the fragment is destroyed.
 */
package cn.velnovex.edog.share;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.util.AccountUtils;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.util.LoadingDialog;
import cn.velnovex.edog.view.RoundImageView;

public class OnRoadFragment extends Fragment
{
  private Button actionButton;
  private RoundImageView avatarImage;
  private TextView countText;
  private RelativeLayout footerView;
  private RelativeLayout headerView;
  private ListView listView;
  private LinearLayout container;
  private OnRoadAdapter adapter;
  private LoadingDialog progressDialog;

  /**
   * Stores the page index under "index" in the arguments and keeps the container directly in a
   * field.
   */
  public static OnRoadFragment newInstance(int index, LinearLayout container)
  {
    OnRoadFragment fragment = new OnRoadFragment();
    fragment.container = container;
    Bundle args = new Bundle();
    args.putInt("index", index);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
  {
    View view = inflater.inflate(2130903327, parent, false);
    // initViews must run first, because it creates the adapter that loadRoadSummary fills.
    initViews(view);
    loadRoadSummary();
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Closes a dialog that is still showing so it does not outlive the fragment.
    dismissProgress();
  }

  private void initViews(View view)
  {
    this.headerView = ((RelativeLayout)LayoutInflater.from(getActivity()).inflate(2130903288, null));
    this.footerView = ((RelativeLayout)LayoutInflater.from(getActivity()).inflate(2130903287, null));
    this.avatarImage = ((RoundImageView)this.footerView.findViewById(2131494548));
    this.listView = ((ListView)view.findViewById(2131494711));
    this.countText = ((TextView)view.findViewById(2131494709));
    // The count starts at 0 until updateView knows the number of on-road users.
    this.countText.setText(String.format(getString(2131296529), new Object[] { Integer.valueOf(0) }));
    this.actionButton = ((Button)view.findViewById(2131494707));
    this.actionButton.setOnClickListener(new OnRoadClickListener(this));
    updateView();
  }

  private void updateView()
  {
    // The avatar uses the logged-in user's picture unless it is empty or "0", then the saved
    // user's picture if that is set. Otherwise the footer avatar is left unchanged.
    if (AccountUtils.isLoggedIn(getActivity()))
    {
      String picture = AccountUtils.getUser(getActivity()).getUpic();
      if ((!TextUtils.isEmpty(picture)) && (!picture.equals("0")))
        EdogUtils.displayImage(this.avatarImage, picture);
      else if ((AccountUtils.getSavedUser(getActivity()) != null) && (!TextUtils.isEmpty(AccountUtils.getSavedUser(getActivity()).getUpic())))
        EdogUtils.displayImage(this.avatarImage, AccountUtils.getSavedUser(getActivity()).getUpic());
    }
    if (isGuiding())
    {
      // Header and footer are added before setAdapter, because older ListView versions reject them
      // once an adapter is set.
      this.listView.addHeaderView(this.headerView);
      this.listView.addFooterView(this.footerView);
      this.adapter = new OnRoadAdapter(getActivity());
      this.listView.setAdapter(this.adapter);
      this.footerView.findViewById(2131494550).setVisibility(View.VISIBLE);
      // With no destination, the label turns invisible but stays in the layout, so the footer
      // keeps its height.
      if (!TextUtils.isEmpty(App.instance.naviStatus.getDestAddress()))
      {
        TextView destinationLabel = (TextView)this.footerView.findViewById(2131494550);
        destinationLabel.setText(App.instance.naviStatus.getDestAddress());
      }
      else
      {
        this.footerView.findViewById(2131494550).setVisibility(View.INVISIBLE);
      }
      // A null user array counts as 0; an array of five entries shows 5 in the formatted count.
      if (App.instance.onRoadUsers == null)
        this.countText.setText(String.format(getString(2131296529), new Object[] { Integer.valueOf(0) }));
      else
        this.countText.setText(String.format(getString(2131296529), new Object[] { Integer.valueOf(App.instance.onRoadUsers.length) }));
      return;
    }
    // When not guiding there is no header, and GONE removes the destination label from the layout.
    this.listView.addFooterView(this.footerView);
    this.adapter = new OnRoadAdapter(getActivity());
    this.listView.setAdapter(this.adapter);
    this.footerView.findViewById(2131494550).setVisibility(View.GONE);
  }

  private void loadRoadSummary()
  {
    if (isGuiding())
    {
      showProgress();
      // The summary is a comma-separated string; "A,B,C" gives the adapter three entries.
      String[] summaries = App.instance.routeInfo.getRoadSummary().split(",");
      this.adapter.setData(summaries);
      dismissProgress();
    }
  }

  private boolean isGuiding()
  {
    // Same test as OnroadItem.isGuiding: navigation is active, or the activity was launched with
    // the on-load flag.
    return (App.naviStatus.isGuiding()) || (MyFriendActivity.isOnLoad);
  }

  private void showProgress()
  {
    // One dialog is reused until dismissProgress drops it; the next call then creates a new one.
    if (this.progressDialog == null)
      this.progressDialog = new LoadingDialog(getActivity(), getString(2131296513), new OnRoadDismissListener(this));
    this.progressDialog.show();
  }

  private void dismissProgress()
  {
    if (this.progressDialog != null)
    {
      this.progressDialog.dismiss();
      this.progressDialog = null;
    }
  }
}
