/*
 * Shows the logged-in user's friends in a list with a letter index bar, reading the local friend
 * table first and then requesting FriendsList from the server. Loading starts from onResume or
 * setUserVisibleHint, whichever runs once the view is built (isPrepared) while isLoadDate is still
 * false. getData resets isLoadDate when logged out, so a later visit tries again. Server replies
 * end the pull-down refresh and hide the spinner. A non-empty list rewrites both the friend table
 * and the adapter, while a "204" failure clears both and switches to the no-friend page.
 */
package cydelor.group.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cydelor.group.MyFriendActivity;
import cydelor.group.R;
import cydelor.group.adapter.AllFriendAdapter;
import cydelor.group.sharelogin.LoginActivity;
import cydelor.group.utils.Utils;
import cydelor.group.view.BladeView;
import cydelor.group.view.PullDownView;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.Friend;
import com.velnovex.net.protocal.model.friend.FriendsList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Friend list with a letter index bar. The cached list from the database is shown first. The
 * network list then replaces it, and this happens only once, the first time the fragment becomes
 * visible while logged in.
 */
public class AllFriendFragment extends Fragment implements RespListener, View.OnClickListener,
        PullDownView.UpdateHandle, BladeView.OnIndexChangeListener {


    /**
     * Host activity, cast in onAttach. It is the Context for the database helper and the pinyin
     * lookup, and processNoFriendData checks it to see whether the fragment is attached.
     */
    private MyFriendActivity aty;
    private View v;
    /**
     * Child 0 is shown when logged out, child 1 when logged in, and child 2 when the server
     * reports no friends.
     */
    private ViewFlipper mViewFliper;
    private TextView mLoginTv;
    private BladeView libIndex;
    private ListView mAllfriendLv;
    private PullDownView mPullDownView;
    private AllFriendAdapter adapter;
    /**
     * Set by onFailed on a "204" reply and consumed, then reset to false, by processNoFriendData.
     */
    private boolean isNoFriend = false;
    /**
     * 软件提示图
     */
    private LinearLayout ll_mask;
    /**
     * 视图是否已初始化
     **/
    private boolean isPrepared;
    private String[] indexLetter;
    /**
     * 判断是否已经获取过数据
     */
    private boolean isLoadDate = false;
    /**
     * Shown only when the cached table is empty; every server reply hides it again.
     */
    private ProgressBar loading;


    /**
     * The int is stored in the arguments under "index". ll_mask is assigned directly to the field
     * and handed to the adapter in initView, so only instances built here have it.
     */
    public static AllFriendFragment newInstance(int text, LinearLayout ll_mask) {
        AllFriendFragment f = new AllFriendFragment();
        f.ll_mask = ll_mask;
        Bundle args = new Bundle();
        args.putInt("index", text);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MyFriendActivity; any other activity makes this cast throw
        // ClassCastException.
        aty = (MyFriendActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_myfriend_allfriend, container, false);
        initView(v);
        // Set after initView so that a load triggered by the visibility hint finds every view in
        // place.
        isPrepared = true;
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a login or logout made on another screen is reflected in the
        // flipper.
        setShowFilper();
        // Unlike setUserVisibleHint, this path also requires login, so nothing is read while
        // logged out.
        if (isPrepared && !isLoadDate && getUserVisibleHint() && CurrentUserData.getInstance().isLogin) {
            isLoadDate = true;
            getAllFriendFromDB();
            getData();
        }
    }

    // 懒加载,只有当该Fragment可见并且isPrepared的时候才加载数据
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads at most once while logged in, because isLoadDate is set before the calls and
        // getData clears it only when logged out. If the hint arrives
        // before onCreateView, this call loads nothing.
        if (isVisibleToUser && !isLoadDate && isPrepared) {
            System.out.println(" fragment:  " + this.getClass().getSimpleName() + "  visiblity:   " + isVisibleToUser);
            isLoadDate = true;
            getAllFriendFromDB();
            getData();
        }
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
        // Null-checked because onCreateView may never have run for this instance.
        if (mPullDownView != null) {
            mPullDownView.destroyDrawingCache();
            mPullDownView = null;
        }
        mAllfriendLv = null;
    }

    private void initView(View v) {
        mViewFliper = (ViewFlipper) v.findViewById(R.id.view_flipper);
        mLoginTv = (TextView) v.findViewById(R.id.login_invite_tv);
        mLoginTv.setOnClickListener(this);
        mAllfriendLv = (ListView) v.findViewById(R.id.listView_allfriend);
        mPullDownView = (PullDownView) v.findViewById(R.id.pd_product_list);
        mPullDownView.setUpdateHandle(this);
        ImageView view_message_logopage_image = (ImageView) v.findViewById(R.id.view_message_logopage_image);
        view_message_logopage_image.setImageResource(R.drawable.bg_no_friend);
        TextView NullView = (TextView) v.findViewById(R.id.view_message_logopage_text);
        NullView.setText("暂时还没有好友哦");
        loading = (ProgressBar) v.findViewById(R.id.loading);
        mAllfriendLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-down is turned back on only when the list is scrolled to its top item.
                if (firstVisibleItem == 0) {
                    mPullDownView.setEnable(true);
                }
            }
        });
        // The adapter starts empty. getAllFriendFromDB and onSuccess fill it through filter, and
        // BladeView then reads its letters back with getLetters.
        adapter = new AllFriendAdapter(getActivity(), ll_mask);
        mAllfriendLv.setAdapter(adapter);
        libIndex = (BladeView) v.findViewById(R.id.libIndex);
        // Taps on the index bar arrive in onIndexChange.
        libIndex.setOnItemClickListener(this);

    }

    private void setShowFilper() {
        if (CurrentUserData.getInstance().isLogin) {
            mViewFliper.setDisplayedChild(1);
        } else {
            mViewFliper.setDisplayedChild(0);
        }
    }

    @SuppressWarnings("unchecked")
    private void getAllFriendFromDB() {
        List<Friend> all = DataBaseHelper.getInstance(aty).getFriendDBManager().getAll();
        // With cached rows, the list is sorted, handed to the adapter, and the index bar is
        // rebuilt from the letters the adapter derives.
        if (all != null && all.size() > 0) {
            libIndex.setVisibility(View.VISIBLE);
            sortFollows(all);
            adapter.filter(all);
            libIndex.setIndexLetter(adapter.getLetters());
            adapter.notifyDataSetChanged();
        } else {
            // With a null or empty cache, the spinner replaces the list and the index bar is
            // hidden until the server replies. The adapter is reset to an empty list so that old
            // rows disappear.
            loading.setVisibility(View.VISIBLE);
            mPullDownView.setVisibility(View.GONE);
            List<Friend> empty = new ArrayList<>();
            libIndex.setVisibility(View.GONE);
            adapter.filter(empty);
            libIndex.setIndexLetter(adapter.getLetters());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called for the first load and also from onUpdate when the user pulls down.
     */
    private void getData() {
        if (!CurrentUserData.getInstance().isLogin) {
            // When logged out, only the pull-down refresh is ended so its spinner stops; no
            // request is sent. Loading is allowed again so it runs after a later login.
            mPullDownView.endUpdate(new Date());
            isLoadDate = false;
        } else {
            FriendsList friendsList = new FriendsList();
            // The reply comes back to this fragment through onSuccess, onNetError or onFailed.
            NetManager.getInstance().requestByTask(friendsList, this);
        }
    }

    @Override
    public void onSuccess(final BaseData data) {
        // A reply can arrive after the fragment is detached; this check skips all view and
        // database work in that case.
        if (isAdded()) {
            loading.setVisibility(View.GONE);
            mPullDownView.setVisibility(View.VISIBLE);
            if (data instanceof FriendsList) {
                FriendsList fList = (FriendsList) data;
                if (mPullDownView != null) {
                    mPullDownView.endUpdate(new Date());
                }
                // A null or empty friend list leaves the shown list and the table untouched; only
                // the spinner and the pull-down state change.
                if (fList.friends != null && fList.friends.size() > 0) {
                    if (adapter != null) {
                        List<Friend> list = fList.friends;
                        // The table is emptied first and then refilled one row at a time, so it
                        // ends up holding exactly the server list.
                        DataBaseHelper.getInstance().getFriendDBManager().deleteAll();
                        for (int i = 0; i < list.size(); i++) {
                            Friend friend = list.get(i);
                            // Each friend's pinyin is computed from uname before the row is
                            // stored, so the cached row carries it.
                            friend.setPinyin(Utils.getNickPinyin(aty, friend.uname, true));
                            DataBaseHelper.getInstance().getFriendDBManager().addOne(friend);
                        }
                        // The sort runs in place after the rows are stored and uses Friend's own
                        // ordering.
                        sortFollows(list);
                        adapter.filter(list);
                        libIndex.setIndexLetter(adapter.getLetters());
                        adapter.notifyDataSetChanged();
                    }
                }
                isNoFriend = false;
            }
        }
    }

    /**
     * Shows the no-friend page at most once per flagged failure, because the flag is cleared
     * whether or not it was set. It does nothing before onAttach.
     */
    public void processNoFriendData() {
        if (aty == null)
            return;
        if (isNoFriend) {
            mViewFliper.setDisplayedChild(2);
        }
        isNoFriend = false;
    }

    @Override
    public void onNetError(BaseData data) {
        // A network error leaves the current list and the cache as they are.
        if (isAdded()) {
            loading.setVisibility(View.GONE);
            mPullDownView.setVisibility(View.VISIBLE);
            if (data instanceof FriendsList) {
                FriendsList list = (FriendsList) data;
                if (mPullDownView != null) {
                    mPullDownView.endUpdate(new Date());
                }
            }
        }
    }

    @Override
    public boolean onFailed(BaseData data) {
        if (isAdded()) {
            if (data instanceof FriendsList) {
                if (mPullDownView != null) {
                    mPullDownView.endUpdate(new Date());
                }
                loading.setVisibility(View.GONE);
                mPullDownView.setVisibility(View.VISIBLE);
                // 若返回204 好友数为0
                if (!TextUtils.isEmpty(data.getRet()) && data.getRet().equals("204")) {
                    // The table and the adapter are both emptied, so a later cache read also finds
                    // no friends.
                    DataBaseHelper.getInstance(aty).getFriendDBManager().clearTable();
                    adapter.setData(null);
                    isNoFriend = true;
                    processNoFriendData();
                }
                // Every path returns false, for friend requests and for any other data.
                return false;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_invite_tv:
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onUpdate() {
        getData();
    }

    @Override
    public void onIndexChange(String s) {
        int index;
        // "#" maps to 26, after the 26 capital letters. A letter maps to its character code minus
        // 65, so "A" gives 0 and "C" (67) gives 2.
        if ("#".equals(s)) {
            index = 26;
        } else {
            index = (int) s.charAt(0) - 65;
        }
        // A first character below "A" gives a negative index and is ignored.
        if (index >= 0) {
            // Pull-down stays enabled only for the "A" section. The scroll listener turns it back
            // on when the list reaches item 0.
            if (index != 0) {
                mPullDownView.setEnable(false);
            } else {
                mPullDownView.setEnable(true);
            }
            AllFriendAdapter.IndexFollow listIndex = new AllFriendAdapter.IndexFollow(index, -1);
            // The adapter's getIndex turns the section into a list position, and setSelection
            // jumps to it.
            int position = adapter.getIndex(listIndex, index);
            mAllfriendLv.setSelection(position);
        }
    }

    /**
     * Sorts the caller's list in place using Friend's natural ordering, so the list must be
     * modifiable.
     */
    private void sortFollows(List<Friend> all) {
        Collections.sort(all);
    }
}
