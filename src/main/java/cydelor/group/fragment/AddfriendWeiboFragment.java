/*
 * Lets the user bind a Sina Weibo account through ShareSDK, then lists invited Weibo friends page
 * by page and offers a name search over the same list view. onCreateView builds the views and
 * calls loadData. If a binding is stored, the flipper shows child 1 and a delayed timer task
 * requests a page of FindInvitedFriend. Otherwise child 0 shows the bind button, whose
 * authorization result passes through UIHandler to handleMessage, which sends ShareBindAccount,
 * and on success bindSucc stores the binding, switches the layout and loads data. Every network
 * reply arrives in onSuccess, onNetError or onFailed, and all of them skip UI work once isDestory
 * is set.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cydelor.group.R;
import cydelor.group.adapter.AddfriendInviteWeiboAdapter;
import cydelor.group.adapter.AddfriendWeiboAdapter;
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
import cn.sharesdk.sina.weibo.SinaWeibo;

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

public class AddfriendWeiboFragment extends Fragment implements PlatformActionListener, Handler.Callback, RespListener,
        View.OnClickListener, LoadMoreView.OnLoadMoreListener {

    private EditText searchWeiboFriendEt;
    private AddfriendWeiboAdapter adapter;
    private AddfriendInviteWeiboAdapter mSearchAdapter;
    private ListView mWeiboFriendLv;
    private TextView mBindWeibo;
    private ViewFlipper mViewFlipper;
    private ProgressDialogUtils progressDialog;
    /**
     * Set true in onDestroy and false in onResume; the ShareSDK and network callbacks check it so
     * late replies don't touch a destroyed fragment.
     */
    private boolean isDestory;
    private Activity aty;
    private ImageView mSearchClear;
    private Button mIvSearch;
    /**
     * Created once and reused for every page request; cancelled in onDestroy.
     */
    private Timer mTimerFirst;
    private LoadMoreView mMoreView;

    /**
     * Receivers of this action read the int extra "position" (default -1) and the boolean extras
     * "state" and "net".
     */
    public static final String BROADCAST_SINA_INVITE = "broadcast_sina_invite";

    /**
     * currentPage is the next page to request and pageNum the page count from the last reply. Both
     * start at 1 so the first request passes the currentPage <= pageNum check. Example: page_count
     * "3" lets pages 1 to 3 load, after which currentPage is 4 and loadData stops requesting.
     */
    private int currentPage = 1;
    private int pageNum = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the context for account lookups, toasts and ShareSDK.
        aty = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_addfriend_two_weibo, container, false);
        initView(view);
        loadData();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(BROADCAST_SINA_INVITE);
        // Registered here and unregistered in onDestroy, so each register has exactly one matching
        // unregister.
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        isDestory = false;
        // Dismisses a dialog left showing, such as the one shown when the bind button starts
        // authorization.
        destroyProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        if (mTimerFirst != null) {
            // Stops a scheduled page request from running after destroy.
            mTimerFirst.cancel();
        }
        destroyProgressDialog();
        getActivity().unregisterReceiver(mBroadcastReceiver);
        // With both adapters null, setItemSelect returns at once for any late broadcast.
        adapter = null;
        mSearchAdapter = null;
    }

    @Override
    public void onClick(View v) {
        int code = v.getId();
        if (code == R.id.myfriend_recommend_iv_search) {
            search();
        } else if (code == R.id.addfriend_weibo_bind) {
            // The dialog shown here is dismissed by handleMessage on cancel or error, or by the
            // reply to the bind request.
            showProgressDialog();
            ShareSDK.initSDK(aty.getApplicationContext());
            Platform plat = ShareSDK.getPlatform(aty, SinaWeibo.NAME);
            plat.setPlatformActionListener(this);
            //to authorize
            plat.authorize();
        } else if (code == R.id.myfriend_recommend_search_clear) {
            // Clearing the text also hides both the clear icon and the search button.
            searchWeiboFriendEt.setText("");
            mSearchClear.setVisibility(View.GONE);
            mIvSearch.setVisibility(View.GONE);
        } else if (code == R.id.addfriend_weibo_searchname) {
            mIvSearch.setVisibility(View.VISIBLE);
        }
    }
    private void initView(View view) {

        mMoreView = new LoadMoreView(getActivity(),this);
        // Passes false here and true in loadMore just before a page request.
        mMoreView.load(false);
        mViewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
        searchWeiboFriendEt = (EditText) view.findViewById(R.id.addfriend_weibo_searchname);
        searchWeiboFriendEt.addTextChangedListener(new AutoTextWatcher());
        searchWeiboFriendEt.setOnClickListener(this);
        searchWeiboFriendEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchWeiboFriendEt.getWindowToken(), 0);
                }
            }
        });

        searchWeiboFriendEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchWeiboFriendEt.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        mWeiboFriendLv = (ListView) view.findViewById(R.id.addfriend_weibo_lv);
        // The footer is added before setAdapter, which older Android versions require. Passing
        // false for isSelectable means the footer can't be clicked as a row.
        mWeiboFriendLv.addFooterView(mMoreView,null,false);
        adapter = new AddfriendWeiboAdapter(getActivity());
        mWeiboFriendLv.setAdapter(adapter);
        mBindWeibo = (TextView) view.findViewById(R.id.addfriend_weibo_bind);
        mBindWeibo.setOnClickListener(this);
        mSearchClear = (ImageView) view.findViewById(R.id.myfriend_recommend_search_clear);
        mSearchClear.setOnClickListener(this);
        mIvSearch = (Button) view.findViewById(R.id.myfriend_recommend_iv_search);
        mIvSearch.setOnClickListener(this);
        showLayout();

    }

    private void showLayout() {
        // Child 1 holds the friend list and child 0 the bind prompt.
        if (isBind()) {
            mViewFlipper.setDisplayedChild(1);
        } else {
            mViewFlipper.setDisplayedChild(0);
        }
    }

    private boolean isBind() {
        // The account counts as bound only when a record exists under "bind_sina" with a non-empty
        // userBind.
        BindBean bean = AccountUtil.getInstance().getBandAccount(aty, "bind_sina");
        if (null != bean && !TextUtils.isEmpty(bean.userBind)) {
            return true;
        }
        return false;
    }

    private void loadData() {
        if (isBind()) {
            // Once currentPage passes pageNum, further loadMore calls do nothing.
            if (currentPage <= pageNum) {
                showProgressDialog();
                if (mTimerFirst == null) {
                    mTimerFirst = new Timer();
                }
                // The request runs on the timer thread 3000 ms later and reads currentPage when it
                // runs, not when it is scheduled.
                mTimerFirst.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        FindInvitedFriend invitedFriend = new FindInvitedFriend("2", currentPage + "", "100");
                        NetManager.getInstance().requestByTask(invitedFriend, AddfriendWeiboFragment.this);
                    }
                }, 3000);

            }
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BROADCAST_SINA_INVITE)) {
                if (intent != null) {
                    // A missing position extra arrives as -1 and is passed on unchanged.
                    setItemSelect(intent.getIntExtra("position", -1), intent.getBooleanExtra("state", false), intent.getBooleanExtra("net", false));
                }
            }
        }
    };

    @Override
    public void loadMore() {
        mMoreView.load(true);
        loadData();
    }

    public void setItemSelect(int position, boolean state, boolean net) {
        if (null == adapter && mSearchAdapter == null) {
            return;
        }
        // The search adapter takes priority. It is non-null only while a search result is shown,
        // because any text edit sets it back to null.
        if (mSearchAdapter != null) {
            mSearchAdapter.setSelectState(position, state, net);
        } else if (null != adapter) {
            adapter.setSelectState(position, state, net);
        }
    }

    /**
     * search friend
     */
    private void search() {
        String searchContent = searchWeiboFriendEt.getText().toString();
        // Both empty and whitespace-only input are rejected with a toast.
        if (!TextUtils.isEmpty(searchContent) && !TextUtils.isEmpty(searchContent.trim())) {
            showProgressDialog();
            // The search uses the raw, untrimmed text with fixed paging arguments; onSuccess swaps
            // the result in as the list adapter.
            SearchThirdPlatformFriend searchFriend = new SearchThirdPlatformFriend(searchContent, "0", "500", "2");
            NetManager.getInstance().requestByTask(searchFriend, this);
        } else {
            ToastUtil.showToast(aty, getString(R.string.input_search_content), Toast.LENGTH_LONG);
        }
    }

    private void showProgressDialog() {
        // A single dialog is created on first use and reused. It can't be cancelled, and its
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
        // The dialog is dropped only while it is showing; a created but hidden dialog stays and is
        // reused.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Each ShareSDK callback is relayed through UIHandler to handleMessage, which tells them
        // apart by what: 1 complete, 2 error, 3 cancel.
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
        if (!isDestory) {
            switch (msg.what) {
                case 1:
                    showProgressDialog();
                    Platform plat = (Platform) msg.obj;
                    // The user id, token and both expiry values from the platform's stored data
                    // are sent as strings to register the binding on the server.
                    ShareBindAccount shareBindAccount = new ShareBindAccount("2", plat.getDb().getUserId(), plat
                            .getDb().getToken(), plat.getDb().getExpiresIn() + "", plat.getDb().getExpiresTime() + "");
                    NetManager.getInstance().requestByTask(shareBindAccount, this);
                    // Every branch returns false.
                    return false;
                case 3:
                    destroyProgressDialog();
                    return false;
                case 2:
                    destroyProgressDialog();
                    ToastUtil.showToast(aty, R.string.auth_fail, Toast.LENGTH_LONG);
                    return false;
            }
        }
        return false;
    }

    @Override
    public void onSuccess(BaseData data) {
        if (!isDestory) {
            destroyProgressDialog();
            // The reply type alone decides which request it answers, because all three requests
            // share this listener.
            if (data instanceof ShareBindAccount) {
                ShareBindAccount bindAccount = (ShareBindAccount) data;
                bindSucc(bindAccount);
            } else if (data instanceof FindInvitedFriend) {
                FindInvitedFriend invitedFriend = (FindInvitedFriend) data;
                if (invitedFriend != null && invitedFriend.friends != null && invitedFriend.friends.size() > 0) {
                    // pageNum is refreshed from each non-empty page reply.
                    pageNum = Utils.string2Int(invitedFriend.page_count);

                    List<FriendBeanItem> items = new ArrayList<FriendBeanItem>();
                    for (Friend friend : invitedFriend.friends) {
                        FriendBeanItem item = AllFriendCenter.convertFriendItem(friend);
                        items.add(item);
                    }
                    adapter.setList(items);
                    adapter.notifyDataSetChanged();


                    // While pages remain, the footer stays so scrolling can trigger loadMore. On
                    // the last page it is removed. Example: pageNum 2 with currentPage 2 removes
                    // it.
                    if (currentPage < pageNum) {

                        mMoreView.load(false);
                    } else {
                        mWeiboFriendLv.removeFooterView(mMoreView);
                        mMoreView.load(false);
                    }
                    // Advances only after a non-empty page, so an empty reply leaves currentPage
                    // unchanged.
                    currentPage++;

                } else {
                    // An empty or missing friend list removes the footer, which ends paging.
                    mWeiboFriendLv.removeFooterView(mMoreView);

                }
            } else if (data instanceof SearchThirdPlatformFriend) {
                SearchThirdPlatformFriend searchFriend = (SearchThirdPlatformFriend) data;
                if (searchFriend != null && searchFriend.friends != null && searchFriend.friends.size() > 0) {

                    List<FriendBeanItem> items = new ArrayList<FriendBeanItem>();
                    for (Friend friend : searchFriend.friends) {
                        FriendBeanItem item = AllFriendCenter.convertFriendItem(friend);
                        items.add(item);
                    }
                    // The search result replaces the list's adapter, while adapter stays in its
                    // field so a text edit can restore it. An empty result leaves the current
                    // adapter in place.
                    mSearchAdapter = new AddfriendInviteWeiboAdapter(aty, items);
                    mWeiboFriendLv.setAdapter(mSearchAdapter);
                }
            }
        }
    }

    /**
     * Saves the returned uname, plus user_id as both userBind and uid. It then shows the list and
     * starts the first page load.
     */
    private void bindSucc(ShareBindAccount bindAccount) {
        BindBean bind = new BindBean();
        bind.uname = bindAccount.uname;
        bind.userBind = bindAccount.user_id;
        bind.uid = bindAccount.user_id;
        Constants.setBindAccount(aty, 2, bind);
        showLayout();
        loadData();
    }

    @Override
    public void onNetError(BaseData data) {
        if (!isDestory) {
            destroyProgressDialog();
            String msg = data.getMessage();
            // Falls back to a generic network error text when the reply carries no message.
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.request_net_err);
            }
            ToastUtil.showToast(aty, msg, Toast.LENGTH_LONG);
        }
    }

    @Override
    public boolean onFailed(BaseData data) {
        if (!isDestory) {
            destroyProgressDialog();
            // For a bind request, ret "410" shows a toast and then proceeds as a successful bind
            // using the same reply.
            if (data instanceof ShareBindAccount && "410".equals(data.getRet())) {
                ShareBindAccount bindAccount = (ShareBindAccount) data;
                ToastUtil.showToast(aty, R.string.autopia_bind_have, Toast.LENGTH_LONG);
                bindSucc(bindAccount);
            } else {
                ToastUtil.showToast(aty, data.getMessage(), Toast.LENGTH_LONG);
            }
        }
        return false;
    }

    private class AutoTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Non-empty text shows the clear icon and search button; emptying the text doesn't
            // hide them here.
            if(s.length()>0){
                mSearchClear.setVisibility(View.VISIBLE);
                mIvSearch.setVisibility(View.VISIBLE);
            }
            // Any edit restores the invite list adapter, hiding and dropping an earlier search result.
            mSearchAdapter = null;
            mWeiboFriendLv.setAdapter(adapter);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
