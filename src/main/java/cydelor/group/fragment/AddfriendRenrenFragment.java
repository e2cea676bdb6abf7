/*
 * Lets a user bind a social platform account through ShareSDK authorization, then lists that
 * platform's invited friends page by page, with a name search that swaps in a separate result
 * list. User actions arrive through onClick. Authorization callbacks are posted as messages to
 * handleMessage, which sends a bind request. Every server reply lands in onSuccess, onFailed or
 * onNetError, which branch on the reply's type. A stored bind record decides which ViewFlipper
 * child is shown and whether loading runs at all. The isDestory flag gates all callbacks, and the
 * paging counters currentPage and pageNum are shared between loadData and the page reply handler.
 */
package cydelor.group.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cydelor.group.R;
import cydelor.group.adapter.AddfriendSNSAdapter;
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
import cn.sharesdk.renren.Renren;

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
 * Acts as its own listener for platform callbacks, UIHandler messages, network replies, clicks and
 * the load-more footer, so each incoming event is told apart by message code or reply type.
 */
public class AddfriendRenrenFragment extends Fragment implements
        PlatformActionListener, Handler.Callback, RespListener, View.OnClickListener,
        LoadMoreView.OnLoadMoreListener {

    private Activity aty;
    private TextView mBindRenren;
    private EditText searchRenrenFriendEt;
    private ListView mRenrenFriendLv;
    private AddfriendSNSAdapter adapter;
    private ViewFlipper mViewFlipper;
    /**
     * Created on the first loadData and reused for every later page; cancelled in onDestroy, which
     * drops any page request still waiting out its delay.
     */
    private Timer mTimerFirst;
    /**
     * currentPage is the next page to request and pageNum is the page count last reported by the
     * server; both start at 1 so the first load passes the guard in loadData.
     */
    private int currentPage = 1;
    private int pageNum = 1;
    private LoadMoreView mMoreView;
    private ProgressDialogUtils progressDialog;
    private ImageView mSearchClear;
    private Button mIvSearch;

    /**
     * Non-null only while search results are on screen; setItemSelect and the text watcher rely on
     * this to know which list is shown.
     */
    private AddfriendSNSAdapter mSearchAdapter;

    /**
     * Set in onDestroy and cleared in onResume; every async callback returns early while it is
     * true, so no view or dialog is touched after destruction.
     */
    private boolean isDestory;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        aty = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_addfriend_renren,
                container, false);
        // initView must run first, because loadData and showLayout use the views and adapter it
        // creates.
        initView(view);
        loadData();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        isDestory = false;
        destroyProgressDialog();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        if (mTimerFirst != null) {
            mTimerFirst.cancel();
        }
        destroyProgressDialog();
        // With both adapters null, setItemSelect returns without effect for calls that arrive
        // after destruction.
        adapter = null;
        mSearchAdapter = null;
    }

    @Override
    public void onClick(View v) {
        int code = v.getId();
        if (code == R.id.myfriend_recommend_iv_search) {
            search();
        } else if (code == R.id.addfriend_renren_bind) {
            showProgressDialog();
            // The SDK is initialised on each tap before the platform is fetched. The result comes
            // back through onComplete, onError or onCancel on this fragment, and the dialog shown
            // here is closed in handleMessage or later in a network callback.
            ShareSDK.initSDK(aty.getApplicationContext());
            Platform plat = ShareSDK.getPlatform(aty, Renren.NAME);
            plat.setPlatformActionListener(this);
            plat.authorize();

        } else if (code == R.id.myfriend_recommend_search_clear) {
            // Clearing the text also fires AutoTextWatcher, which puts the invited-friend adapter
            // back on the list.
            searchRenrenFriendEt.setText("");
            mSearchClear.setVisibility(View.GONE);
            mIvSearch.setVisibility(View.GONE);

        } else if (code == R.id.addfriend_renren_searchname) {
            mIvSearch.setVisibility(View.VISIBLE);

        }
    }

    private void initView(View view) {
        // load(false) starts the footer idle; loadMore switches it to loading.
        mMoreView = new LoadMoreView(getActivity(), this);
        mMoreView.load(false);
        mViewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
        searchRenrenFriendEt = (EditText) view
                .findViewById(R.id.addfriend_renren_searchname);
        searchRenrenFriendEt.addTextChangedListener(new AutoTextWatcher());
        searchRenrenFriendEt.setOnClickListener(this);
        searchRenrenFriendEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            searchRenrenFriendEt.getWindowToken(), 0); // 强制隐藏键盘

                }
            }
        });
        searchRenrenFriendEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                boolean ret = false;
                // Only this action id hides the keyboard and consumes the event; any other action
                // returns false and gets default handling.
                if (actionId == 6) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            searchRenrenFriendEt.getWindowToken(), 0); // 强制隐藏键盘
                    ret = true;
                }
                return ret;
            }
        });

        mRenrenFriendLv = (ListView) view.findViewById(R.id.addfriend_renren_lv);
        // The footer is added before setAdapter and is not selectable, so tapping it is not
        // treated as picking a list row.
        mRenrenFriendLv.addFooterView(mMoreView, null, false);
        adapter = new AddfriendSNSAdapter(aty, 6);

        mRenrenFriendLv.setAdapter(adapter);
        mBindRenren = ((TextView) view
                .findViewById(R.id.addfriend_renren_bind));
        mBindRenren.setOnClickListener(this);
        mSearchClear = (ImageView) view
                .findViewById(R.id.myfriend_recommend_search_clear);
        mSearchClear.setOnClickListener(this);
        mIvSearch = (Button) view
                .findViewById(R.id.myfriend_recommend_iv_search);
        mIvSearch.setOnClickListener(this);
        showLayout();
    }

    private void showLayout() {
        // Bound accounts see child 1 and unbound ones child 0; bindSucc calls this again to switch
        // views once binding succeeds.
        if (isBind()) {
            mViewFlipper.setDisplayedChild(1);
        } else {
            mViewFlipper.setDisplayedChild(0);
        }
    }

    private boolean isBind() {
        BindBean bean = AccountUtil.getInstance().getBandAccount(aty,
                "bind_renren");
        // A record counts as bound only when userBind is non-empty; a saved bean with an empty
        // userBind still shows the unbound view.
        if (bean != null && !TextUtils.isEmpty(bean.userBind)) {
            return true;
        }
        return false;
    }

    private void loadData() {
        // Example: after a reply with page_count 3, pages 1, 2 and 3 load; currentPage then
        // reaches 4 and later calls return without a request. Unbound accounts never request.
        if (!isBind() || currentPage > pageNum) {
            return;
        }
        showProgressDialog();
        if (mTimerFirst == null) {
            mTimerFirst = new Timer();
        }
        // The request is sent from the Timer's background thread after a 3000 ms delay;
        // currentPage is read when the task runs, not when it is scheduled.
        mTimerFirst.schedule(new TimerTask() {
            @Override
            public void run() {
                FindInvitedFriend invitedFriend = new FindInvitedFriend("" + 6, ""
                        + currentPage, "100");
                NetManager.getInstance().requestByTask(invitedFriend,
                        AddfriendRenrenFragment.this);
            }
        }, 3000);
    }

    @Override
    public void loadMore() {
        // 上拉加载更多
        mMoreView.load(true);
        // The footer goes back to idle in onSuccess when the requested page arrives.
        loadData();
    }

    public void setItemSelect(int position, boolean state, boolean net) {
        if (adapter == null && mSearchAdapter == null) {
            return;
        }
        // When both exist the search adapter wins, because mSearchAdapter is only non-null while
        // search results are the list being shown.
        if (mSearchAdapter != null) {
            mSearchAdapter.setSelectState(position, state, net);
        } else if (adapter != null) {
            adapter.setSelectState(position, state, net);
        }
    }

    private void search() {
        String searchContent = searchRenrenFriendEt.getText().toString();
        // Input made only of whitespace is rejected too, but an accepted query is sent untrimmed.
        if (TextUtils.isEmpty(searchContent)
                || TextUtils.isEmpty(searchContent.trim())) {
            ToastUtil.showToast(aty,
                    getString(R.string.input_search_content), Toast.LENGTH_LONG);
            return;
        }
        showProgressDialog();
        SearchThirdPlatformFriend searchFriend = new SearchThirdPlatformFriend(
                searchContent, "" + 0, "500", "" + 6);
        NetManager.getInstance().requestByTask(searchFriend,
                AddfriendRenrenFragment.this);
    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialogUtils(getActivity(),
                    getString(R.string.in_load_now),
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
        }
        // Reapplied on every show, so the dialog can't be dismissed with back while a request is
        // running.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void destroyProgressDialog() {
        if (progressDialog != null) {
            // The reference is cleared only when the dialog was showing; a hidden instance is kept
            // and reused by showProgressDialog.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * The three platform callbacks only tag the platform with a code (1 complete, 2 error, 3
     * cancel) and pass it through UIHandler to handleMessage, where all the UI work happens.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action,
            HashMap<String, Object> res) {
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
        // Messages that arrive after onDestroy are dropped here.
        if (isDestory) {
            return false;
        }
        switch (msg.what) {
            case 1: {
                showProgressDialog();
                Platform plat = (Platform) msg.obj;
                // The bind request carries the platform user id, token and both expiry values as
                // strings; its reply comes back as a ShareBindAccount to onSuccess or onFailed.
                ShareBindAccount shareBindAccount = new ShareBindAccount(
                        "" + 6, plat.getDb().getUserId(),
                        plat.getDb().getToken(),
                        "" + plat.getDb().getExpiresIn(),
                        "" + plat.getDb().getExpiresTime());
                NetManager.getInstance().requestByTask(shareBindAccount, this);
            }
                break;
            case 2: {
                destroyProgressDialog();
                ToastUtil.showToast(aty, R.string.auth_fail, Toast.LENGTH_LONG);
            }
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
        // Replies are told apart by runtime type, since the bind, page and search requests all
        // report to this fragment.
        if (data instanceof ShareBindAccount) {
            ShareBindAccount bindAccount = (ShareBindAccount) data;
            bindSucc(bindAccount);
        } else if (data instanceof FindInvitedFriend) {
            FindInvitedFriend invitedFriend = (FindInvitedFriend) data;
            // An empty page removes the footer and leaves pageNum and currentPage unchanged.
            if (invitedFriend == null || invitedFriend.friends == null
                    || invitedFriend.friends.size() <= 0) {
                mRenrenFriendLv.removeFooterView(mMoreView);
                return;
            }
            // Each reply's page_count overwrites pageNum, so the stop point in loadData follows
            // the latest server count.
            pageNum = Utils.string2Int(invitedFriend.page_count);
            List<FriendBeanItem> items = new ArrayList<FriendBeanItem>();
            for (Friend friend : invitedFriend.friends) {
                FriendBeanItem item = AllFriendCenter.convertFriendItem(friend);
                items.add(item);
            }
            adapter.setList(items);
            adapter.notifyDataSetChanged();

            // Example: with pageNum 3, currentPage 1 keeps the footer, while currentPage 3 removes
            // it. In both cases currentPage then advances to the next page to request.
            if (currentPage < pageNum) {
                mMoreView.load(false);
            } else {
                mRenrenFriendLv.removeFooterView(mMoreView);
                mMoreView.load(false);
            }
            currentPage++;

        } else if (data instanceof SearchThirdPlatformFriend) {
            SearchThirdPlatformFriend searchFriend = (SearchThirdPlatformFriend) data;
            if (searchFriend == null || searchFriend.friends == null
                    || searchFriend.friends.size() <= 0) {
                // An empty search leaves whichever list is showing in place and does not create
                // mSearchAdapter.
                return;
            }
            List<FriendBeanItem> items = new ArrayList<FriendBeanItem>();
            for (Friend friend : searchFriend.friends) {
                FriendBeanItem item = AllFriendCenter.convertFriendItem(friend);
                items.add(item);
            }
            // Each search builds a fresh adapter and swaps it onto the list. The invited adapter
            // and its paging state stay untouched, ready for when the text changes.
            mSearchAdapter = new AddfriendSNSAdapter(aty, items, 6);
            mRenrenFriendLv.setAdapter(mSearchAdapter);
        }
    }

    private void bindSucc(ShareBindAccount bindAccount) {
        BindBean bind = new BindBean();
        bind.uname = bindAccount.uname;
        // user_id fills both userBind and uid; userBind is the field isBind tests.
        bind.userBind = bindAccount.user_id;
        bind.uid = bindAccount.user_id;
        Constants.setBindAccount(aty, 6, bind);
        // Switching the flipper and then loading the first page makes the list appear right after
        // binding, on both the success path and the ret 410 path in onFailed.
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
        // Falls back to a generic network error text when the reply has no message.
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
        // A bind that fails with ret 410 is still treated as bound: a toast is shown, then
        // bindSucc stores the account and loads friends. Every other failure only shows the server
        // message.
        if (data instanceof ShareBindAccount
                && "410".equals(data.getRet())) {
            ShareBindAccount bindAccount = (ShareBindAccount) data;
            ToastUtil.showToast(aty,
                    R.string.autopia_bind_have,
                    Toast.LENGTH_LONG);
            bindSucc(bindAccount);
        } else {
            ToastUtil.showToast(aty, data.getMessage(), Toast.LENGTH_LONG);
        }
        return false;
    }

    private class AutoTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Both buttons appear on any non-empty text but are not hidden when the text becomes
            // empty; only the clear button hides them.
            if (s.length() > 0) {
                mSearchClear.setVisibility(View.VISIBLE);
                mIvSearch.setVisibility(View.VISIBLE);
            }
            // Any edit puts the invited list back on screen, so mSearchAdapter is cleared with it.
            mSearchAdapter = null;
            mRenrenFriendLv.setAdapter(adapter);

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
