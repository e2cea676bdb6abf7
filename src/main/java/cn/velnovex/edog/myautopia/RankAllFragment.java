/*
 * Shows the overall ranking screen: a header with the signed-in user's avatar, nickname and level,
 * a login prompt for users who are not signed in, and a ranking list whose rows open another
 * user's page. onCreateView reads the stored account info into a static field, wires every view in
 * initViews and then asks loadData for the current page through a LoadPageTask whose callback is
 * handed this fragment. The loading dialog is created lazily by showProgress, closed by
 * dismissProgress and closed again on destroy. onResume picks which header layout is visible each
 * time the fragment comes back.
 */
package cn.velnovex.edog.myautopia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.account.LoginActivity;
import cn.velnovex.edog.adapter.RankAdapter;
import cn.velnovex.edog.analytics.PageTracker;
import cn.velnovex.edog.model.RankBeanItem;
import cn.velnovex.edog.model.RankInviteItem;
import cn.velnovex.edog.model.UserInfo;
import cn.velnovex.edog.request.LoadPageTask;
import cn.velnovex.edog.share.AddFriendActivity;
import cn.velnovex.edog.util.AccountUtils;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.util.LoadingDialog;
import cn.velnovex.edog.view.LoadMoreView;
import cn.velnovex.edog.view.OnLoadMoreListener;
import cn.velnovex.edog.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/** 总排行 */
public class RankAllFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnLoadMoreListener {
    /**
     * Static, so every instance of this class shares one copy; each onCreateView overwrites it
     * with the current account info before initViews reads it.
     */
    private static UserInfo userInfo;
    private RelativeLayout loggedInLayout;
    TextView rankView;
    private RoundImageView avatarView;
    private TextView nicknameView;
    private TextView rankNumberView;
    TextView pointsView;
    private TextView autopiaCountView;
    private TextView levelView;

    private RelativeLayout loginTipLayout;
    ListView rankList;

    RankAdapter adapter;
    private LoadingDialog progressDialog;

    LoadMoreView loadMoreView;
    RankInviteItem inviteItem;

    /**
     * Page number sent with the next load; loadData sends a request only while pageIndex is no
     * larger than lastPage.
     */
    int pageIndex = 1;
    int lastPage = 1;

    int totalCount = 0;

    /**
     * Rows behind the ranking list; onItemClick reads the entry at the tapped position, so its
     * order must match the rows shown.
     */
    List<RankBeanItem> rankItems = new ArrayList<RankBeanItem>();

    boolean hasMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(2130903106, container, false);

        // Must run before initViews, which reads the avatar, nickname and level from this object.
        userInfo = AccountUtils.getUserInfo(getActivity());

        initViews(v);
        loadData();

        return v;
    }

    private void initViews(View v) {
        loadMoreView = new LoadMoreView(getActivity(), this);
        // The footer starts idle; onLoadMore switches it to loading before asking for another
        // page.
        loadMoreView.setLoading(false);

        loggedInLayout = (RelativeLayout) v
                .findViewById(R.id.logged_in_layout);
        rankView = (TextView) v.findViewById(R.id.user_rank_title_view);
        avatarView = (RoundImageView) v.findViewById(R.id.avatar_view);
        EdogUtils.display(avatarView, userInfo.getUpic());

        nicknameView = (TextView) v.findViewById(R.id.nickname_view);
        nicknameView.setText(userInfo.getNick_name());

        rankNumberView = (TextView) v.findViewById(R.id.rank_title_view);
        pointsView = (TextView) v.findViewById(R.id.points_view);
        autopiaCountView = (TextView) v.findViewById(R.id.autopia_count_view);
        levelView = (TextView) v.findViewById(R.id.level_view);
        // Set only when the view is built; onResume here toggles layouts but never rewrites the
        // header text.
        levelView.setText(String.format(getString(2131296532),
                userInfo.getUser_level()));

        loginTipLayout = (RelativeLayout) v
                .findViewById(R.id.login_tip_layout);
        loginTipLayout.setOnClickListener(this);

        rankList = (ListView) v.findViewById(R.id.rank_listview);
        rankList.setOnItemClickListener(this);

        adapter = new RankAdapter(getActivity());

        inviteItem = new RankInviteItem(getActivity());
        inviteItem.setOnClickListener(this);
    }

    private void loadData() {
        // With both counters at their start value 1, the first call passes (1 <= 1) and requests
        // page 1; if pageIndex became 2 while lastPage stayed 1, neither a dialog nor a request
        // would follow.
        if (pageIndex <= lastPage) {
            showProgress();
            // The page number travels as text, so 1 is sent as "1"; the callback is handed this
            // fragment.
            new LoadPageTask(getActivity(),
                    13, pageIndex + "",
                    new RankAllLoadCallback(this)).execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Context cnt = getActivity();
        // Checked on every resume, so coming back from LoginActivity swaps the login prompt for
        // the user header without rebuilding the view.
        if (AccountUtils.isLoggedIn(cnt)) {
            loggedInLayout.setVisibility(View.VISIBLE);
            loginTipLayout.setVisibility(View.GONE);

        } else {
            loggedInLayout.setVisibility(View.GONE);
            loginTipLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showProgress() {
        // Created on first use and reused while it exists; dismissProgress drops the reference, so
        // the next call builds a fresh dialog.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity(),
                    getString(2131296513), new RankAllDialogListener(this));
        }
        progressDialog.show();
    }

    /**
     * Package-visible and final so other classes in this package can close the dialog; with no
     * dialog held it does nothing.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes a dialog that is still showing when the fragment is destroyed.
        dismissProgress();
    }

    @Override
    public void onLoadMore() {
        loadMoreView.setLoading(true);
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Both checks run for each click: the invite item is matched by reference and the login
        // prompt by its view id.
        if (v == inviteItem) {
            startActivity(new Intent(getActivity(), AddFriendActivity.class));
        }

        switch (v.getId()) {
        case R.id.login_tip_layout:
            startActivity(new Intent(getActivity(), LoginActivity.class));
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        PageTracker.track(getActivity(), 2131297499);

        // The position indexes rankItems directly, so a position at or past its size throws
        // IndexOutOfBoundsException.
        RankBeanItem item = rankItems.get(position);
        Intent i = new Intent(getActivity(), UserAutopiaActivity.class);
        i.putExtra("other_uid", item.getUser_id());
        i.putExtra("other_uname", item.getNick_name());
        i.putExtra("other_upic", item.getPortrait());
        // Class.toString() yields "class " plus the full name, e.g. "class
        // cn.velnovex.edog.myautopia.RankAllFragment".
        i.putExtra("umeng_from", RankAllFragment.class.toString()); // 来自总榜

        getActivity().startActivity(i);
    }

}
