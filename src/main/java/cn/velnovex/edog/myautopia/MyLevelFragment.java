/*
 * Shows the signed-in user's avatar, gold and nickname above a four-tab list, and shows a login
 * prompt instead of the content when no account is signed in. onCreateView reads the user, builds
 * the views and four FriendAdapters, then starts four LoadPageTasks with types 20 to 23, each
 * filling one adapter. Tab clicks restyle the tab bar through highlightTab, store the tab number
 * in currentTab and swap the list's adapter, and onItemClick uses currentTab to find the shown
 * adapter's row count. All four loads share one loading dialog, and the page counters, user and
 * current tab are static, so they outlive any single fragment instance.
 */
package cn.velnovex.edog.myautopia;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.account.LoginActivity;
import cn.velnovex.edog.adapter.FriendAdapter;
import cn.velnovex.edog.model.UserInfo;
import cn.velnovex.edog.request.ForegroundOperation;
import cn.velnovex.edog.request.LoadPageTask;
import cn.velnovex.edog.share.AddFriendActivity;
import cn.velnovex.edog.util.AccountUtils;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.util.LoadingDialog;
import cn.velnovex.edog.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MyLevelFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout tabBar;
    private TextView tabOne;
    private TextView tabTwo;
    private TextView tabThree;
    private TextView tabFour;
    private RelativeLayout loginLayout;
    private RelativeLayout contentLayout;
    private RoundImageView avatarView;
    /**
     * Static, so it holds the last user read by any instance; onCreateView refreshes it before
     * initViews reads the avatar, gold and nickname from it.
     */
    private static UserInfo currentUser;
    TextView levelView;
    private TextView goldView;
    TextView infoView;
    private TextView nicknameView;
    private ListView listView;
    /**
     * One adapter per tab, each filled by the load with the matching type code: adapterOne 20,
     * adapterTwo 21, adapterThree 22, adapterFour 23.
     */
    FriendAdapter adapterOne;
    FriendAdapter adapterTwo;
    FriendAdapter adapterThree;
    FriendAdapter adapterFour;
    /**
     * Page to request for each list type; the number in the name matches the type code sent to
     * LoadPageTask, e.g. page20 goes with type 20 and adapterOne.
     */
    static int page20 = 1;
    static int page21 = 1;
    static int page22 = 1;
    static int page23 = 1;
    /**
     * Upper bounds checked by the loadPage methods; with page and maximum both at 1, the first
     * load of each type passes the check.
     */
    static int maxPage20 = 1;
    static int maxPage21 = 1;
    static int maxPage22 = 1;
    static int maxPage23 = 1;
    /**
     * 1 to 4 selects adapterOne to adapterFour in onItemClick. Static; initViews sets it back to
     * 1 as it shows adapterOne.
     */
    private static int currentTab = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_my_level, container, false);
        // Read before initViews because initViews dereferences currentUser for the avatar, gold
        // and nickname.
        currentUser=AccountUtils.getUserInfo(getActivity());
        initViews(view);
        // The four loads start one after another and each calls showLoading, but all of them use
        // the single dialog field, so only one dialog exists.
        loadPage20();
        loadPage21();
        loadPage22();
        loadPage23();
        return view;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from LoginActivity after signing in swaps the
        // login prompt for the content.
        if (AccountUtils.isLoggedIn(getActivity())) {
            contentLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing, e.g. when the fragment is destroyed before any
        // load has returned.
        hideLoading();

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        int id = v.getId();
        switch (id) {
            // Only the login prompt opens LoginActivity; each tab case restyles the bar, records
            // the tab for onItemClick and shows that tab's adapter.
            case R.id.level_login_layout:
                intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.tab_one:
                highlightTab(id);
                currentTab=1;
                listView.setAdapter(adapterOne);
                break;
            case R.id.tab_two:
                highlightTab(id);
                currentTab=2;
                listView.setAdapter(adapterTwo);
                break;
            case R.id.tab_three:
                highlightTab(id);
                currentTab=3;
                listView.setAdapter(adapterThree);
                break;
            case R.id.tab_four:
                highlightTab(id);
                currentTab=4;
                listView.setAdapter(adapterFour);
                break;
            default:
                break;
        }
    }
    private void initViews(View view){
        tabBar=(LinearLayout) view.findViewById(R.id.fragment_rank_tabbar);
        tabOne=(TextView) view.findViewById(R.id.tab_one);
        tabOne.setOnClickListener(this);
        tabTwo=(TextView) view.findViewById(R.id.tab_two);
        tabTwo.setOnClickListener(this);
        tabThree=(TextView) view.findViewById(R.id.tab_three);
        tabThree.setOnClickListener(this);
        tabFour=(TextView) view.findViewById(R.id.tab_four);
        tabFour.setOnClickListener(this);
        // Styles tabOne as selected by hand, matching highlightTab(R.id.tab_one), so the bar
        // agrees with adapterOne being shown below.
        tabOne.setTextColor(getResources().getColor(R.color.orange));
        tabOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tabOne.setBackgroundColor(getResources().getColor(R.color.white_background));

        // Covers the content when no account is signed in; onResume decides which of the two
        // layouts is visible.
        loginLayout=(RelativeLayout) view.findViewById(R.id.level_login_layout);
        loginLayout.setOnClickListener(this);
        contentLayout = (RelativeLayout) view.findViewById(R.id.level_content_layout);
        avatarView = (RoundImageView) view.findViewById(R.id.level_user_portrait);
        // The image comes from the static user's upic field; gold and nickname below come from the
        // same object.
        EdogUtils.displayImage(avatarView, currentUser.getUpic());
        listView=(ListView) view.findViewById(R.id.level_ListView);

        adapterOne=new FriendAdapter(getActivity());
        adapterTwo=new FriendAdapter(getActivity());
        adapterThree=new FriendAdapter(getActivity());
        adapterFour=new FriendAdapter(getActivity());
        // Reset here because currentTab is static and may still hold another instance's tab; it
        // has to match the adapter set on the next line.
        currentTab=1;
        listView.setAdapter(adapterOne);
        goldView=(TextView) view.findViewById(R.id.level_gold);
        goldView.setText(currentUser.getGold());
        levelView=(TextView) view.findViewById(R.id.level);
        nicknameView=(TextView) view.findViewById(R.id.level_user_nickname);
        nicknameView.setText(currentUser.getNick_name());
        infoView=(TextView) view.findViewById(R.id.level_user_info);
        listView.setOnItemClickListener(this);
        setupListeners();
    }
    private void setupListeners() {
    }

    private void loadPage20() {
        // Runs only while page20 is at most maxPage20; otherwise nothing is requested and no
        // dialog is shown.
        if (page20 <= maxPage20) {
            showLoading();
            // Sends type 20 and the page number as a string; the callback fills adapterOne.
            new LoadPageTask(getActivity(), 20, page20 + "",
                    new ForegroundOperation() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onGetData(Object data) {


                            // The task delivers a Bundle holding the list under "dataList" and the
                            // page count as a string under "maxpage".
                            Bundle bundle = (Bundle) data;

                            List<UserInfo> items = (ArrayList<UserInfo>) bundle
                                    .getSerializable("dataList");

                            // A null list leaves the adapter untouched and dismisses the
                            // dialog before returning.
                            if (items == null) {
                                hideLoading();
                                return;
                            }

                            // maxpage arrives as a string and is parsed to an int; a value that is
                            // not a number throws NumberFormatException.
                            int pages = Integer.parseInt(bundle
                                    .getString("maxpage"));

                            // With more than one page, a UserInfo of type 2 is added as an extra
                            // last row; e.g. 10 users with maxpage 3 give 11 rows, and onItemClick
                            // treats that last row as the one that opens AddFriendActivity.
                            if (pages > 1) {
                                UserInfo load = new UserInfo();
                                load.setType(2);
                                items.add(load);
                            }

                            // setData receives the list including any extra row, and
                            // notifyDataSetChanged redraws the list when adapterOne is the adapter
                            // being shown.
                            adapterOne.setData(items);
                            adapterOne.notifyDataSetChanged();

                            // The first callback to arrive dismisses and clears the shared dialog;
                            // later hideLoading calls find the field null and do nothing.
                            hideLoading();
                        }
                    }).execute();
        }
    }
    /**
     * Same steps as loadPage20, with type 21, page21 and maxPage21, filling adapterTwo.
     */
    private void loadPage21() {
        if (page21 <= maxPage21) {
            showLoading();
            new LoadPageTask(getActivity(), 21, page21 + "",
                    new ForegroundOperation() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onGetData(Object data) {


                            Bundle bundle = (Bundle) data;

                            List<UserInfo> items = (ArrayList<UserInfo>) bundle
                                    .getSerializable("dataList");

                            if (items == null) {
                                hideLoading();
                                return;
                            }

                            int pages = Integer.parseInt(bundle
                                    .getString("maxpage"));

                            if (pages > 1) {
                                UserInfo load = new UserInfo();
                                load.setType(2);
                                items.add(load);
                            }
                            adapterTwo.setData(items);
                            adapterTwo.notifyDataSetChanged();

                            hideLoading();
                        }
                    }).execute();
        }
    }
    /**
     * Same steps with type 22, page22 and maxPage22, filling adapterThree.
     */
    private void loadPage22() {
        if (page22 <= maxPage22) {
            showLoading();
            new LoadPageTask(getActivity(), 22, page22 + "",
                    new ForegroundOperation() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onGetData(Object data) {


                            Bundle bundle = (Bundle) data;

                            List<UserInfo> items = (ArrayList<UserInfo>) bundle
                                    .getSerializable("dataList");

                            if (items == null) {
                                hideLoading();
                                return;
                            }

                            int pages = Integer.parseInt(bundle
                                    .getString("maxpage"));

                            if (pages > 1) {
                                UserInfo load = new UserInfo();
                                load.setType(2);
                                items.add(load);
                            }

                            adapterThree.setData(items);
                            adapterThree.notifyDataSetChanged();

                            hideLoading();
                        }
                    }).execute();
        }
    }
    /**
     * Same steps with type 23, page23 and maxPage23, filling adapterFour; the four load methods
     * differ only in type code, counters and adapter.
     */
    private void loadPage23() {
        if (page23 <= maxPage23) {
            showLoading();
            new LoadPageTask(getActivity(), 23, page23 + "",
                    new ForegroundOperation() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onGetData(Object data) {


                            Bundle bundle = (Bundle) data;

                            List<UserInfo> items = (ArrayList<UserInfo>) bundle
                                    .getSerializable("dataList");

                            if (items == null) {
                                hideLoading();
                                return;
                            }

                            int pages = Integer.parseInt(bundle
                                    .getString("maxpage"));

                            if (pages > 1) {
                                UserInfo load = new UserInfo();
                                load.setType(2);
                                items.add(load);
                            }

                            adapterFour.setData(items);
                            adapterFour.notifyDataSetChanged();

                            hideLoading();
                        }
                    }).execute();
        }
    }
    //对切换的tabBar 进行颜色变化
    public void highlightTab(int tabId){
        // Each case also matches 0 to 3, so a zero-based tab index works as well as a view id;
        // onClick passes the view id. All four tabs are restyled every time: the chosen one gets
        // orange 14sp text on a white background and the others gray 12sp text on the tabbar_tab
        // drawable, so the previous selection is always cleared. A value matching no case changes
        // nothing.
        switch (tabId) {
            case 0:
            case R.id.tab_one:
                tabOne.setTextColor(getResources().getColor(R.color.orange));
                tabOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tabOne.setBackgroundColor(getResources().getColor(R.color.white_background));

                tabTwo.setTextColor(getResources().getColor(R.color.text_gray_dark_color));
                tabTwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tabTwo.setBackgroundResource(R.drawable.tabbar_tab);

                tabThree.setTextColor(getResources().getColor(R.color.text_gray_dark_color));
                tabThree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tabThree.setBackgroundResource(R.drawable.tabbar_tab);

                tabFour.setTextColor(getResources().getColor(R.color.text_gray_dark_color));
                tabFour.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tabFour.setBackgroundResource(R.drawable.tabbar_tab);
                break;
            case 1:
            case R.id.tab_two:
                tabOne.setTextColor(getResources().getColor(R.color.text_gray_dark_color));
                tabOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tabOne.setBackgroundResource(R.drawable.tabbar_tab);

                tabTwo.setTextColor(getResources().getColor(R.color.orange));
                tabTwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tabTwo.setBackgroundColor(getResources().getColor(R.color.white_background));

                tabThree.setTextColor(getResources().getColor(R.color.text_gray_dark_color));
                tabThree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tabThree.setBackgroundResource(R.drawable.tabbar_tab);

                tabFour.setTextColor(getResources().getColor(R.color.text_gray_dark_color));
                tabFour.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tabFour.setBackgroundResource(R.drawable.tabbar_tab);
                break;
            case 2:
            case R.id.tab_three:
                tabOne.setTextColor(getResources().getColor(R.color.text_gray_dark_color));
                tabOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tabOne.setBackgroundResource(R.drawable.tabbar_tab);

                tabTwo.setTextColor(getResources().getColor(R.color.text_gray_dark_color));
                tabTwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tabTwo.setBackgroundResource(R.drawable.tabbar_tab);

                tabThree.setTextColor(getResources().getColor(R.color.orange));
                tabThree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tabThree.setBackgroundColor(getResources().getColor(R.color.white_background));

                tabFour.setTextColor(getResources().getColor(R.color.text_gray_dark_color));
                tabFour.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tabFour.setBackgroundResource(R.drawable.tabbar_tab);
                break;
            case 3:
            case R.id.tab_four:
                tabOne.setTextColor(getResources().getColor(R.color.text_gray_dark_color));
                tabOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tabOne.setBackgroundResource(R.drawable.tabbar_tab);

                tabTwo.setTextColor(getResources().getColor(R.color.text_gray_dark_color));
                tabTwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tabTwo.setBackgroundResource(R.drawable.tabbar_tab);

                tabThree.setTextColor(getResources().getColor(R.color.text_gray_dark_color));
                tabThree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tabThree.setBackgroundResource(R.drawable.tabbar_tab);

                tabFour.setTextColor(getResources().getColor(R.color.orange));
                tabFour.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tabFour.setBackgroundColor(getResources().getColor(R.color.white_background));
                break;
            default:
                break;
        }
    }

    private LoadingDialog loadingDialog;
    /**
     * Creates the dialog once and keeps it in the field; the second to fourth loads reuse that
     * instance instead of creating new ones.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(),
                    getString(R.string.message_loading),
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    });
        }
        loadingDialog.show();
    }
    /**
     * Dismisses and drops the dialog so the next showLoading makes a new one; further calls do
     * nothing while the field is null.
     */
    final void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Row count of the adapter for currentTab; a value outside 1 to 4 leaves it at 0, and the
        // click is then ignored.
        int len = 0;
        if (currentTab == 1) {
            len = adapterOne.getCount();
        } else if (currentTab == 2) {
            len = adapterTwo.getCount();
        } else if (currentTab == 3) {
            len = adapterThree.getCount();
        } else if (currentTab == 4) {
            len = adapterFour.getCount();
        }
        // An empty list has no last row, so there is nothing to act on.
        if( len== 0) {
            return;
        }
        // len is decremented before the comparison, so only the last row opens AddFriendActivity;
        // e.g. with 11 rows, position 10 matches and positions 0 to 9 do nothing.
        if(position == --len) {
            Intent intent = new Intent(getActivity(), AddFriendActivity.class);
            startActivity(intent);
        }
    }
}
