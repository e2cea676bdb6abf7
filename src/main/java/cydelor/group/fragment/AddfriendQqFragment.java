/*
 * Shows friends from a bound Tencent Weibo account in pages, lets the user search that platform's
 * friends, and runs the authorize-and-bind flow when no account is bound. onCreateView builds the
 * views, and showLayout picks the flipper page from the stored binding. loadData then sends a
 * delayed page request whose reply arrives in onSuccess, onFailed or onNetError. The bind button
 * starts ShareSDK authorization, whose callbacks are posted to handleMessage, which sends a
 * ShareBindAccount request; on success bindSucc stores the binding and loads the first page.
 * Search swaps in a separate adapter, any text edit restores the paged one, and the isDestory flag
 * stops late callbacks once the fragment is destroyed.
 */
package cydelor.group.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cydelor.group.R;
import cydelor.group.adapter.AddfriendInviteQQAdapter;
import cydelor.group.adapter.AddfriendQQAdapter;
import cydelor.group.bean.FriendBean;
import cydelor.group.beanItem.FriendBeanItem;
import cydelor.group.sharelogin.model.AccountUtil;
import cydelor.group.sharelogin.model.BindBean;
import cydelor.group.sharelogin.model.Constants;
import cydelor.group.utils.AllFriendCenter;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.view.LoadMoreView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.Friend;
import com.velnovex.net.protocal.model.friend.FindInvitedFriend;
import com.velnovex.net.protocal.model.friend.SearchThirdPlatformFriend;
import com.velnovex.net.protocal.model.user.ShareBindAccount;
import com.velnovex.net.protocal.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * qq好友fragment
 */
public class AddfriendQqFragment extends Fragment implements RespListener, Handler.Callback, View.OnClickListener,
        LoadMoreView.OnLoadMoreListener, PlatformActionListener {

	/**
	 * Adapter for the paged friend list; setItemSelect falls back to it when no search adapter is
	 * active, and it is nulled in onDestroy.
	 */
	private AddfriendQQAdapter adapter;
    private ListView mWeiboFriendLv;
    private TextView mBindWeibo;

    private FriendBean mFriedBean;

    private ViewFlipper mViewFlipper;
    private LoadMoreView mMoreView;
    private Activity aty;

    /**
     * Next page to request, starting at 1; onSuccess advances it after each non-empty page.
     */
    private int currentPage = 1;

    /**
     * Starts at 1 so the first request passes the guard in loadData; each reply overwrites it with
     * the server's page_count.
     */
    private int pageNum = 1;// 总页数

    private ProgressDialogUtils progressDialog;
    /**
     * Created on first load, reused for every delayed request, and cancelled in onDestroy.
     */
    private Timer mTimerFirst;

    private EditText searchWeiboFriendEt;

    private ImageView mSearchClear;

    private Button mIvSearch;

    /**
     * Non-null only while search results are on screen; setItemSelect and the text watcher use it
     * as the flag for search mode.
     */
    private AddfriendInviteQQAdapter mSearchAdapter;

    /**
     * Action of the broadcast that carries "position", "state" and "net" extras for setItemSelect.
     */
    public static final String BROADCAST_QQ_INVITE = "broadcast_qq_invite";
    /**
     * Set in onDestroy and cleared in onResume; network and authorization callbacks return early
     * while it is true so they don't touch views.
     */
    private boolean isDestory;

    public static AddfriendQqFragment newInstance(int index) {
        AddfriendQqFragment f = new AddfriendQqFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the Context for toasts, ShareSDK and account storage in callbacks that run after
        // attachment.
        aty = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_addfriend_two_qq, container, false);
        // Views must exist before loadData, which returns at once when no account is bound.
        initView(view);
        loadData();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // fragment lifetime.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(BROADCAST_QQ_INVITE);
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        isDestory = false;
        // Dismisses any progress dialog still showing when the fragment comes back to the
        // foreground, for example one opened before authorization.
        destroyProgressDialog();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        // Cancelling the timer drops a pending delayed page request so it can't fire after
        // destruction.
        if (mTimerFirst != null) {
            mTimerFirst.cancel();
        }
        destroyProgressDialog();
        getActivity().unregisterReceiver(mBroadcastReceiver);
        // Once both adapters are null, setItemSelect returns without doing anything.
        adapter = null;
        mSearchAdapter = null;
    }

    @Override
    public void onClick(View v) {
        int code = v.getId();
        if (code == R.id.myfriend_recommend_iv_search) {
            search();
        } else if (code == R.id.addfriend_qq_bing) {// 绑定
            // The dialog stays up until one of the authorization callbacks reaches handleMessage
            // and dismisses it or starts the bind request.
            showProgressDialog();
            ShareSDK.initSDK(aty.getApplicationContext());
            Platform plat = ShareSDK.getPlatform(aty, TencentWeibo.NAME);
            plat.setPlatformActionListener(this);
            plat.authorize();

        } else if (code == R.id.myfriend_recommend_search_clear) {
            // Clearing the text also fires AutoTextWatcher, which switches the list back to the
            // paged adapter.
            searchWeiboFriendEt.setText("");
            mSearchClear.setVisibility(View.GONE);
            mIvSearch.setVisibility(View.GONE);

        } else if (code == R.id.addfriend_weibo_searchname) {
            mIvSearch.setVisibility(View.VISIBLE);
        }

    }

    private void initView(View view) {
        // MoreView添加到ListView底部
        mMoreView = new LoadMoreView(getActivity(), this);
        // The footer starts in its idle state; loadMore switches it to loading.
        mMoreView.load(false);

        mViewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
        searchWeiboFriendEt = (EditText) view.findViewById(R.id.addfriend_weibo_searchname);
        searchWeiboFriendEt.addTextChangedListener(new AutoTextWatcher());
        searchWeiboFriendEt.setOnClickListener(this);
        searchWeiboFriendEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                } else {
                    // Losing focus hides the soft keyboard; gaining focus does nothing.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchWeiboFriendEt.getWindowToken(), 0);
                }
            }
        });

        mWeiboFriendLv = (ListView) view.findViewById(R.id.addfriend_qq_lv);
        // Passing false makes the footer row unselectable.
        mWeiboFriendLv.addFooterView(mMoreView, null, false);

         adapter = new AddfriendQQAdapter(getActivity());
        mWeiboFriendLv.setAdapter(adapter);

        mBindWeibo = (TextView) view.findViewById(R.id.addfriend_qq_bing);
        mBindWeibo.setOnClickListener(this);

        mSearchClear = (ImageView) view.findViewById(R.id.myfriend_recommend_search_clear);
        mSearchClear.setOnClickListener(this);

        mIvSearch = (Button) view.findViewById(R.id.myfriend_recommend_iv_search);
        mIvSearch.setOnClickListener(this);
        showLayout();
    }

    /**
     * 搜索框的布局设置
     */
    private void showLayout() {
        // Child 1 is shown once an account is bound and child 0 while it is not.
        if (isBind()) {
            mViewFlipper.setDisplayedChild(1);
        } else {
            mViewFlipper.setDisplayedChild(0);
        }

    }

    private boolean isBind() {
        BindBean bean = AccountUtil.getInstance().getBandAccount(aty, "bind_tenweibo");
        // Bound means a BindBean is stored under "bind_tenweibo" with a non-empty userBind.
        if (bean != null && !TextUtils.isEmpty(bean.userBind)) {
            return true;
        } else {
            return false;
        }
    }

    private void loadData() {
        if (!isBind()) {
            return;
        }
        // Stops paging past the last page: with page_count "3", the counter reaches 4 after page 3
        // and every further call returns here.
        if (currentPage > pageNum) {
            return;
        }
        showProgressDialog();
        // A single Timer serves all page requests.
        if (mTimerFirst == null) {
            mTimerFirst = new Timer();

        }

        // The request runs on the timer thread after 3000 ms and reads currentPage when it runs,
        // not when it is scheduled; it asks for 100 friends per page and replies through this
        // fragment's RespListener methods.
        mTimerFirst.schedule(new TimerTask() {
            @Override
            public void run() {
                FindInvitedFriend findInvitedFriend = new FindInvitedFriend("3", ""
                        + currentPage, 100 + "");
                NetManager.getInstance().requestByTask(findInvitedFriend, AddfriendQqFragment.this);
            }

        }, 3000);

    }

    @Override
    public void loadMore() {
        // The footer shows loading until onSuccess resets it or removes it.
        mMoreView.load(true);
        loadData();

    }

    /**
     * 搜索
     */
    private void search() {
        String searchContent = searchWeiboFriendEt.getText().toString();
        // Whitespace-only input such as "   " trims to empty and is rejected with a toast instead
        // of a request.
        if (TextUtils.isEmpty(searchContent) || TextUtils.isEmpty(searchContent.trim())) {
            ToastUtil.showToast(aty, this.getString(R.string.input_search_content), Toast.LENGTH_LONG);
            return;
        }
        showProgressDialog();
        // The raw, untrimmed text is sent with "0", a limit of 500 and "3".
        SearchThirdPlatformFriend searchThird = new SearchThirdPlatformFriend(searchContent, "0",
                500 + "", "3");
        NetManager.getInstance().requestByTask(searchThird, AddfriendQqFragment.this);
    }

    /**
     * 设置item的状态
     */
    public void setItemSelect(int position, boolean state, boolean net) {
        // The search adapter takes precedence, so the position refers to whichever list is on
        // screen.
        if (adapter == null && mSearchAdapter == null) {
            return;
        }
        if (mSearchAdapter != null) {
            mSearchAdapter.setSelectState(position, state, net);
        } else if (adapter != null) {
            adapter.setSelectState(position, state, net);
        }
    }

    /**
     * 对话框
     */
    private void showProgressDialog() {
        // The dialog is created on demand and reused until destroyProgressDialog dismisses it; its
        // cancel listener does nothing.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogUtils(getActivity(), getString(R.string.in_load_now),
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
        }

        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void destroyProgressDialog() {
        // The reference is cleared only when the dialog was showing, so the next show after a
        // dismissal builds a new one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // *****************************授权**************************************************
    @Override
    public void onCancel(Platform platform, int action) {
        // Each ShareSDK callback is wrapped in a Message (1 complete, 2 error, 3 cancel) and
        // posted through UIHandler, so handleMessage does the UI work.
        Message msg = new Message();
        msg.what = 3;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);

    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = platform; 
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Always returns false, whether the message is handled or ignored after destruction.
        if (isDestory) {
            return false;
        }
        switch (msg.what) {
            case 2:// 授权失败
                destroyProgressDialog();
                ToastUtil.showToast(aty, R.string.auth_fail, Toast.LENGTH_LONG);
                break;
            case 1:// 授权成功
                // The platform's stored user id, token, expiry and expiry time are turned into
                // strings and sent to the server to bind the account.
                Platform platform = (Platform) msg.obj;
                showProgressDialog();
                ShareBindAccount shareBindAccount = new ShareBindAccount("3", platform
                        .getDb().getUserId(), platform.getDb().getToken(), platform.getDb()
                        .getExpiresIn()
                        + "", platform.getDb().getExpiresTime() + "");
                NetManager.getInstance().requestByTask(shareBindAccount, this);
                break;
            case 3:
                destroyProgressDialog();
                break;

        }
        return false;
    }

    @Override
    public void onSuccess(BaseData data) {
        if (isDestory) {
            return;
        }
        destroyProgressDialog();
        // Dispatches on the response type: a bind reply, a page of friends or search results.
        if (data instanceof ShareBindAccount) {// 绑定
            ShareBindAccount shareBindAccountRes = (ShareBindAccount) data;
            bindSucc(shareBindAccountRes);
        } else if (data instanceof FindInvitedFriend) {// 发现好友
            FindInvitedFriend getUserRes = (FindInvitedFriend) data;

            // An empty page removes the footer and leaves currentPage unchanged, so no further
            // page is requested through the footer.
            if (getUserRes == null || getUserRes.friends == null || getUserRes.friends.size() <= 0) {
                mWeiboFriendLv.removeFooterView(mMoreView);
                return;
            }

            // The total page count comes from the reply and feeds the guard in loadData.
            pageNum = Utils.string2Int(getUserRes.page_count);

            List<FriendBeanItem> lists = new ArrayList<FriendBeanItem>();
            FriendBeanItem friendBean;
            for (Friend friend : getUserRes.friends) {
                friendBean = AllFriendCenter.convertFriendItem(friend);
                lists.add(friendBean);
            }

            adapter.setList(lists);
            adapter.notifyDataSetChanged();
            // With currentPage 1 of 3 the footer stays and returns to idle; on the last page it is
            // removed.
            if (currentPage < pageNum) {
                mMoreView.load(false);
            } else {
                mWeiboFriendLv.removeFooterView(mMoreView);
                mMoreView.load(false);
            }
            currentPage++;
        } else if (data instanceof SearchThirdPlatformFriend) {// 搜索
            SearchThirdPlatformFriend searchThirdPlatformFriendRes = (SearchThirdPlatformFriend) data;
            // An empty search result leaves the list on screen as it is.
            if (searchThirdPlatformFriendRes == null || searchThirdPlatformFriendRes.friends == null
                    || searchThirdPlatformFriendRes.friends.size() <= 0) {
                return;
            }

            List<FriendBeanItem> lists = new ArrayList<FriendBeanItem>();
            FriendBeanItem friendBean;
            for (Friend friend : searchThirdPlatformFriendRes.friends) {
                friendBean = AllFriendCenter.convertFriendItem(friend);
                lists.add(friendBean);
            }
            // Search results get their own adapter, and setting mSearchAdapter switches
            // setItemSelect to it until the search text changes.
            mSearchAdapter = new AddfriendInviteQQAdapter(aty, lists);
            mWeiboFriendLv.setAdapter(mSearchAdapter);
        }

    }

    /**
     * 绑定成功
     */
    private void bindSucc(ShareBindAccount resData) {
        BindBean tenweibo = new BindBean();
        tenweibo.uname = resData.uname;
        // The returned user_id fills both userBind and uid, and a non-empty userBind is what
        // isBind checks.
        tenweibo.userBind = resData.user_id;
        tenweibo.uid = resData.user_id;
        Constants.setBindAccount(aty, 3, tenweibo);
        // Flipping the layout and then loading makes the friend list appear right after a
        // successful bind.
        showLayout();
        loadData();
    }

    @Override
    public void onNetError(BaseData data) {
        if (isDestory) {
            return;
        }
        destroyProgressDialog();
        String msg = data.getMessage();
        // Falls back to a generic network error string when the reply has no message.
        if (TextUtils.isEmpty(msg)) {
            msg = this.getString(R.string.request_net_err);
        }
        ToastUtil.showToast(aty, msg, Toast.LENGTH_LONG);

    }

    @Override
    public boolean onFailed(BaseData data) {
        if (isDestory) {
            return false;
        }
        destroyProgressDialog();
        // A bind reply with ret "410" shows a notice and is then handled like a successful bind.
        if (data instanceof ShareBindAccount && "410".equals(data.getRet())) {
            ShareBindAccount shareBindAccountRes = (ShareBindAccount) data;
            ToastUtil.showToast(aty, R.string.autopia_bind_have, Toast.LENGTH_LONG);
            bindSucc(shareBindAccountRes);
        } else {
            ToastUtil.showToast(aty, data.getMessage(), Toast.LENGTH_LONG);
        }
        return false;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BROADCAST_QQ_INVITE) && intent != null) {
                // Missing extras default to position -1 and false for both flags.
                setItemSelect(intent.getIntExtra("position", -1),
                        intent.getBooleanExtra("state", false), intent.getBooleanExtra("net", false));
            }
        }
    };

    // 搜索监听
    private class AutoTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The buttons are shown for non-empty text but are not hidden here when the text
            // becomes empty; the clear button hides them.
            if (s.length() > 0) {
                mSearchClear.setVisibility(View.VISIBLE);
                mIvSearch.setVisibility(View.VISIBLE);
            }
            // Any edit leaves search mode and puts the paged adapter back on the list.
            mSearchAdapter = null;
            mWeiboFriendLv.setAdapter(adapter);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }
}
