/*
 * Shows a paged ranking list requested ten entries at a time with GetTopList. It also fills a
 * header with the current user's picture, nickname, level text and rank. onCreateView resets the
 * paging state and asks for page 1, and loadMore asks for the next page; every request reports
 * back through onSuccess, onNetError or onFailed. Those callbacks share page, num, flags and list
 * to decide which footer the ListView carries: the load-more view while more pages may exist, or
 * the invite item once the list ends. The adapter is attached on the first successful response and
 * only notified after that.
 */
package cydelor.group.fragment;

import android.content.DialogInterface;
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
import android.widget.Toast;

import cydelor.group.AddFriendActivity;
import cydelor.group.MyRankingActivity;
import cydelor.group.R;
import cydelor.group.UserAutopiaActivity;
import cydelor.group.adapter.RankAdapter;
import cydelor.group.bean.RankInviteItem;
import cydelor.group.sharelogin.LoginActivity;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;
import cydelor.group.view.LoadMoreView;
import cydelor.group.view.RoundImageView;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.GetTopList;

import java.util.ArrayList;
import java.util.List;

public class RankWeekFragment extends Fragment implements View.OnClickListener,LoadMoreView.OnLoadMoreListener,AdapterView.OnItemClickListener, RespListener {
    private RelativeLayout mTitle;
    private TextView mTitleLeftiv;
    private RoundImageView mTitleIvheader;
    private TextView mTitleName;
    private TextView mTitleJinbinum;

    private ListView relativeRankingLv;
    private RankAdapter friendAdapter;

    private RankInviteItem itemInvite;
    /**
     * Static, so it is shared by every instance; it is assigned from the hosting activity in
     * onCreateView before initView reads its upic, nick_name and user_level.
     */
    private static CurrentUserData userInfo;


    /**
     * Next page number to request; it advances only when a response carries a list, so a failed
     * page is asked for again.
     */
    private int page = 1;
    private int count = 1;
    /**
     * List size after the previous successful response; if it equals the new size, the last page
     * added nothing.
     */
    private int num=0;
    private RelativeLayout loadRankTv;
    private List<GetTopList.User> list = new ArrayList<GetTopList.User>();


    /**
     * True until the first response attaches the adapter; while true, the load-more view has not
     * yet been added as a footer.
     */
    private boolean flags=true;

    private LoadMoreView mMoreView;
    private ProgressDialogUtils progressDialog;
    /**
     * Sent as the first argument of every GetTopList request made here.
     */
    public static final int RANK_3 = 32;
    public static final int RANK_1 = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_rank_fragment, container, false);
        // The host must be a MyRankingActivity or this cast throws.
        MyRankingActivity aty = (MyRankingActivity) getActivity();
        userInfo = aty.getCurrentUser();
        initView(view);
        // The fields outlive the view, so rebuilding the view starts again from page 1 with an
        // empty list and a fresh adapter attach.
        list.clear();
        page = 1;
        num = 0;
        flags = true;
        loadFriendData();
        return view;
    }

    private void initView(View view){
        mMoreView = new LoadMoreView(getActivity(),this);
        // load(true) is used only while loadMore waits for a page; every other path here passes
        // false.
        mMoreView.load(false);
        mTitle = (RelativeLayout)view.findViewById(R.id.relative_ranking_title);

        mTitleLeftiv = (TextView)view.findViewById(R.id.relative_ranking_title_leftiv);
        mTitleIvheader = (RoundImageView)view.findViewById(R.id.relative_ranking_title_ivheader);
        Utils.LoadImageByName(mTitleIvheader, userInfo.upic);

        mTitleName = (TextView)view.findViewById(R.id.relative_ranking_title_name);
        mTitleName.setText(userInfo.nick_name);

        mTitleJinbinum = (TextView)view.findViewById(R.id.relative_ranking_title_jinbinum);
        mTitleJinbinum.setText(String.format(getString(R.string.high_than_level),userInfo.user_level));

        loadRankTv = (RelativeLayout) view.findViewById(R.id.load_rank_tv);
        loadRankTv.setOnClickListener(this);

        relativeRankingLv = (ListView)view.findViewById(R.id.relative_ranking_lv);
        relativeRankingLv.setOnItemClickListener(this);


        // The adapter is not set on the list here; onSuccess attaches it after the first footer
        // has been chosen.
        friendAdapter = new RankAdapter(getActivity(),2);
        itemInvite = new RankInviteItem(getActivity());
        itemInvite.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title stays hidden in both states; only the login prompt depends on login, and
        // tapping it opens LoginActivity in onClick.
        if(CurrentUserData.getInstance().isLogin){
            mTitle.setVisibility(View.GONE);
            loadRankTv.setVisibility(View.GONE);
        }else{
            mTitle.setVisibility(View.GONE);
            loadRankTv.setVisibility(View.VISIBLE);
        }
    }


    private void loadFriendData(){
        showProgressDialog();
        // The page size "10" matches the multiples of 10 that onSuccess uses to decide whether
        // another page may exist.
        GetTopList gtl = new GetTopList(RANK_3+"",page+"","10");
        NetManager.getInstance().requestByTask(gtl, this);
    }


    @Override
    public void onSuccess(BaseData data) {
        destroyProgressDialog();
        if( data instanceof GetTopList ) {
            GetTopList gtl = (GetTopList) data;
            if (gtl != null && gtl.list != null) {
                page++;
                list.addAll(gtl.list);
                // Example: the first page returns 10, so size is 10, 10%10==0 and num is 0, and
                // the load-more footer is added. The next page returns 4, so size is 14 and not a
                // multiple of 10, and the invite footer replaces it. A page returning 0 leaves
                // size equal to num, which also ends with the invite footer.
                if(list.size()<10){
                    relativeRankingLv.addFooterView(itemInvite);
                }else if((list.size()%10)==0&&num!=list.size()){
                    if (flags) {
                        relativeRankingLv.addFooterView(mMoreView, null, false);
                        mMoreView.load(false);
                    }else{
                        mMoreView.setVisibility(View.VISIBLE);
                        mMoreView.load(false);
                    }
                }else if((list.size()%10)!=0&&num!=list.size()){
                    relativeRankingLv.removeFooterView(mMoreView);
                    relativeRankingLv.addFooterView(itemInvite);
                }else if(num==list.size()){
                    relativeRankingLv.removeFooterView(mMoreView);
                    relativeRankingLv.addFooterView(itemInvite);
                }

                // When the list reaches 100 entries, the load-more footer is removed even if the
                // last page was full, so at most ten pages are loaded.
                num=list.size();
                if (num==100){
                    relativeRankingLv.removeFooterView(mMoreView);
                    relativeRankingLv.addFooterView(itemInvite);
                }
                friendAdapter.setList(list);
                // After the first attach, flags is false, so later pages only notify the adapter
                // and the load-more branch just re-shows the existing footer.
                if (flags) {
                    relativeRankingLv.setAdapter(friendAdapter);
                    flags=false;
                }else{
                    friendAdapter.notifyDataSetChanged();
                }
                // A rank of -1 is shown as "100+"; one- and two-digit ranks are left-padded with
                // three or one spaces, and other lengths leave the text as it was.
                if (Integer.parseInt(gtl.user_ranking) == -1) {
                    mTitleLeftiv.setText("100+");
                }else{
                    String num = gtl.user_ranking;
                    if(num.length()==1){
                        mTitleLeftiv.setText("   "+num);
                    }else if(num.length()==2){
                        mTitleLeftiv.setText(" "+num);

                    }
                }

            } else {
                // With no list, the load-more footer is dropped only if earlier pages loaded items
                // and none were added since; the invite footer is added either way.
                if(num!=0&&num==list.size()){
                    relativeRankingLv.removeFooterView(mMoreView);
                }
                relativeRankingLv.addFooterView(itemInvite);
            }

        }
    }

    @Override
    public void onNetError(BaseData data) {
        destroyProgressDialog();
        if (data instanceof GetTopList) {
            // Puts the load-more view back to idle; page is unchanged, so the next loadMore asks
            // for the same page again.
            mMoreView.load(false);
            ToastUtil.showToast(getActivity(), R.string.request_net_err, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public boolean onFailed(BaseData data) {
        destroyProgressDialog();
        if (data instanceof GetTopList) {
            GetTopList gtl = (GetTopList) data;
            // A response that still has a list only produces a toast with its message; without a
            // list, the footers are handled as in onSuccess.
            if (gtl != null && gtl.list != null) {
                ToastUtil.showToast(getActivity(), gtl.getMessage(),
                        Toast.LENGTH_SHORT);
            } else {
                if(num!=0&&num==list.size()){
                    relativeRankingLv.removeFooterView(mMoreView);
                }
                relativeRankingLv.addFooterView(itemInvite);
            }

        }
        return false;
    }

    private void showProgressDialog() {
        // The dialog is built lazily and set to null when dismissed, so each request gets a new
        // one; its cancel listener does nothing, so cancelling only hides it while the response
        // still arrives.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogUtils(getActivity(), getString(R.string.in_load_now), new DialogInterface
                    .OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }
        progressDialog.show();
    }

    private void destroyProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyProgressDialog();
    }

    @Override
    public void onClick(View v) {
        // The invite footer opens AddFriendActivity; the switch below handles the login prompt by
        // its view id.
        if (v == itemInvite) {
            Intent intent = new Intent(getActivity(), AddFriendActivity.class);
            startActivity(intent);
        }
        final int code = v.getId();
        switch (code) {
            case R.id.load_rank_tv:
                Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                startActivity(intentLogin);
                break;
        }
    }

    @Override
    public void loadMore() {
        // Marks the footer as loading before the request for the current page goes out.
        mMoreView.load(true);
        loadFriendData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes list directly because no header views are added to this ListView.
        GetTopList.User user = list.get(position);
        Intent intent = new Intent(getActivity(), UserAutopiaActivity.class);
        intent.putExtra("other_uid", user.user_id);
        intent.putExtra("other_uname", user.nick_name);
        intent.putExtra("other_upic", user.portrait);
        intent.putExtra("umeng_from", RankWeekFragment.class.toString());
        getActivity().startActivity(intent);
    }
}
