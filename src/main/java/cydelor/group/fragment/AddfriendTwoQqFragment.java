/*
 * Shows a bind prompt or a paged list of friends, depending on whether a Tencent Weibo binding is
 * stored, and lets the user search and select friends to invite. After the views are built,
 * showLayout picks the ViewFlipper child and loadData schedules a delayed page request whose
 * response fills the main adapter and advances currentPage. The bind button starts ShareSDK
 * authorization; its callbacks become UIHandler messages, handleMessage sends a ShareBindAccount
 * request, and bindSucc stores the binding, flips the layout and loads the first page. A search
 * swaps the ListView onto mSearchAdapter, any edit swaps it back, and the selection getters read
 * from whichever adapter is set.
 */
package cydelor.group.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cydelor.group.R;
import cydelor.group.adapter.AddfriendSearchQQAdapter;
import cydelor.group.adapter.AddfriendTwoQQAdapter;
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
import java.util.concurrent.RejectedExecutionException;

/**
 * Acts as its own listener for authorization results, handler messages, network responses, clicks
 * and footer load-more requests, so every callback works on this instance's fields.
 */
public class AddfriendTwoQqFragment extends AddFriendBaseFragment implements PlatformActionListener, Handler.Callback, RespListener, View.OnClickListener, LoadMoreView.OnLoadMoreListener
{
    /**
     * Host activity saved in onAttach; used for toasts, account lookup and ShareSDK.
     */
    private Activity aty;
    
    /**
     * Action used both for the filter built in registerBoradcastReceiver and for the intents sent
     * when the select-all toggle changes.
     */
    public static final String BROADCAST_QQ = "broadcast_qq";
    
    private AddfriendTwoQQAdapter adapter;
    
    private ProgressDialogUtils progressDialog;
    
    private LoadMoreView mMoreView;
    
    private TextView mBindWeibo;
    
    private ListView mWeiboFriendLv;
    
    private EditText searchWeiboFriendEt;
    
    private ImageView mConfirmOk;
    
    private ImageView mConfirmNo;
    
    private ImageView mSearchClear;
    
    private Button mIvSearch;
    
    private ViewFlipper mViewFlipper;
    
    /**
     * Created lazily by loadData and reused by later loads; each load schedules one delayed task
     * on it, and onDestroy cancels it.
     */
    private Timer mTimerFirst;
    
    /**
     * Next page to request, starting at 1; it advances only after a non-empty page arrives.
     */
    private int currentPage = 1;
    
    /**
     * Page count from the last response; starting at 1 lets the first load pass the currentPage <=
     * pageNum check. Example: page 1 returns page_count "3", so currentPage becomes 2 and pageNum
     * 3; after page 3, currentPage is 4 and loadData stops.
     */
    private int pageNum = 1;
    
    /**
     * Set in onDestroy and cleared in onResume; every network and handler callback checks it and
     * does nothing once it is true.
     */
    private boolean isDestory;
    
    private FriendBean mFriedBean;
    
    /**
     * Non-null only while search results are on the ListView; the selection methods prefer it over
     * the main adapter.
     */
    private AddfriendSearchQQAdapter mSearchAdapter;
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        aty = activity;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.activity_addfriend_two_qq, container, false);
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Views and the main adapter must exist first, because the response to loadData writes
        // into adapter and mMoreView.
        initView(getView());
        loadData();
    }
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        registerBoradcastReceiver();
    }
    
    public void registerBoradcastReceiver()
    {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(BROADCAST_QQ);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        isDestory = false;
        // Dismisses any dialog still showing when the fragment returns to the foreground, such as
        // the one shown before authorize().
        destroyProgressDialog();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        isDestory = true;
        // Cancelling the timer drops any page request that is still waiting on its delay.
        if (mTimerFirst != null) {
            mTimerFirst.cancel();
        }
        destroyProgressDialog();
        // With both adapters null, setItemSelect and getSelectFriendList fall through to their
        // empty branches.
        adapter = null;
        mSearchAdapter = null;
    }
    
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.myfriend_recommend_iv_search)
        {
            search();
        }
        else if (id == R.id.addfriend_qq_bing)
        {
            // The dialog stays up until onCancel, onComplete or onError is forwarded to
            // handleMessage, or until the next onResume.
            showProgressDialog();
            ShareSDK.initSDK(aty.getApplicationContext());
            Platform plat = ShareSDK.getPlatform(aty, TencentWeibo.NAME);
            plat.setPlatformActionListener(this);
            plat.authorize();
        }
        else if (id == R.id.invest_confirm_parent)
        {
            // Tapping the checked icon deselects everything: the icons swap and
            // refreshAdapter(false) clears both adapters.
            mConfirmOk.setVisibility(View.GONE);
            mConfirmNo.setVisibility(View.VISIBLE);
            sendBroadCaset(false, false);
            refreshAdapter(false);
        }
        else if (id == R.id.invest_confirm_no_parent)
        {
            mConfirmOk.setVisibility(View.VISIBLE);
            mConfirmNo.setVisibility(View.GONE);
            // 勾选全选广播
            sendBroadCaset(true, false);
            refreshAdapter(true);
        }
        else if (id == R.id.myfriend_recommend_search_clear)
        {
            // Setting empty text fires onTextChanged, which drops the search adapter and restores
            // the main list.
            searchWeiboFriendEt.setText("");
            mSearchClear.setVisibility(View.GONE);
            mIvSearch.setVisibility(View.GONE);
        }
        else if (id == R.id.addfriend_weibo_searchname)
        {
            // Tapping the field shows the search button even before anything is typed.
            mIvSearch.setVisibility(View.VISIBLE);
        }
    }
    
    private void initView(View view)
    {
        // Built before the ListView so it can be added as a footer; on older Android versions
        // addFooterView must come before setAdapter.
        mMoreView = new LoadMoreView(getActivity(), this);
        mMoreView.load(false);
        mViewFlipper = (ViewFlipper)view.findViewById(R.id.view_flipper);
        mConfirmOk = (ImageView)view.findViewById(R.id.invest_confirm_parent);
        mConfirmOk.setOnClickListener(this);
        mConfirmNo = (ImageView)view.findViewById(R.id.invest_confirm_no_parent);
        mConfirmNo.setOnClickListener(this);
        
        searchWeiboFriendEt = (EditText)view.findViewById(R.id.addfriend_weibo_searchname);
        searchWeiboFriendEt.addTextChangedListener(new AutoTextWatcher());
        searchWeiboFriendEt.setOnClickListener(this);
        
        mWeiboFriendLv = (ListView)view.findViewById(R.id.addfriend_qq_lv);
        // The footer is added as not selectable, so list clicks never treat it as a friend row.
        mWeiboFriendLv.addFooterView(mMoreView, null, false);
        
        adapter = new AddfriendTwoQQAdapter(this.getActivity());
        mWeiboFriendLv.setAdapter(adapter);
        
        mBindWeibo = (TextView)view.findViewById(R.id.addfriend_qq_bing);
        mBindWeibo.setOnClickListener(this);
        
        mSearchClear = (ImageView)view.findViewById(R.id.myfriend_recommend_search_clear);
        mSearchClear.setOnClickListener(this);
        
        mIvSearch = (Button)view.findViewById(R.id.myfriend_recommend_iv_search);
        mIvSearch.setOnClickListener(this);
        
        showLayout();
    }
    
    private void showLayout()
    {
        // Child 1 is shown when a binding is stored and child 0 otherwise; bindSucc calls this
        // again to switch views after binding.
        if (isBind())
        {
            mViewFlipper.setDisplayedChild(1);
            
        }
        else
        {
            mViewFlipper.setDisplayedChild(0);
        }
    }
    
    private boolean isBind()
    {
        BindBean bean = AccountUtil.getInstance().getBandAccount(aty, "bind_tenweibo");
        // A stored bean counts as bound only if its userBind is non-empty.
        if (bean == null || TextUtils.isEmpty(bean.userBind))
        {
            return false;
        }
        return true;
    }
    
    private void loadData()
    {
        // When unbound or when all pages have been loaded, nothing is requested and no dialog is
        // shown.
        if (isBind() && currentPage <= pageNum)
        {
            try
            {
                showProgressDialog();
                if (mTimerFirst == null)
                {
                    mTimerFirst = new Timer();
                }
                // The request runs on the timer thread after 3000 ms, and it reads currentPage
                // when it runs, not when it was scheduled.
                mTimerFirst.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        FindInvitedFriend invitedFriend = new FindInvitedFriend("3", currentPage + "", "100");
                        NetManager.getInstance().requestByTask(invitedFriend, AddfriendTwoQqFragment.this);
                    }
                }, 3000);
            }
            catch (RejectedExecutionException e)
            {
            }
        }
    }
    
    @Override
    public void loadMore()
    {
        // Switches the footer to its loading state before asking for the next page; loadData may
        // still do nothing if the last page has already arrived.
        mMoreView.load(true);
        loadData();
    }
    
    /**
     * 选中左侧按钮
     */
    @Override
    public void setItemSelect(int position, boolean isSelect, boolean isNotify)
    {
        // The position is applied to the search adapter when it exists, otherwise to the main
        // one, and either one switches the toggle to the "none selected" icon.
        if (adapter != null || mSearchAdapter != null)
        {
            if (mSearchAdapter != null)
            {
                mSearchAdapter.setItemSelectState(position, isSelect);
                if (isNotify)
                {
                    mSearchAdapter.notifyDataSetChanged();
                }
                mConfirmOk.setVisibility(View.GONE);
                mConfirmNo.setVisibility(View.VISIBLE);
            }
            else if (adapter != null)
            {
                adapter.setItemSelectState(position, isSelect);
                if (isNotify)
                {
                    adapter.notifyDataSetChanged();
                }
                mConfirmOk.setVisibility(View.GONE);
                mConfirmNo.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * 获得选中条目数
     */
    @Override
    public int getSelectFriendList()
    {
        // Returns 0 when both adapters are null; otherwise the count comes from the search adapter
        // if it is set, else from the main one.
        int selectCount = 0;
        if (adapter != null || mSearchAdapter != null)
        {
            if (mSearchAdapter != null)
            {
                selectCount = mSearchAdapter.getSelectCount();
            }
            else if (adapter != null)
            {
                selectCount = adapter.getSelectCount();
            }
        }
        return selectCount;
    }
    
    /**
     * 勾选事件广播
     * 
     * @param select
     * @param isNotify
     */
    private void sendBroadCaset(boolean select, boolean isNotify)
    {
        Intent mIntent = new Intent(BROADCAST_QQ);
        getActivity().sendBroadcast(mIntent);
    }
    
    /**
     * Unlike setItemSelect, this updates both adapters, so the select-all state survives switching
     * between search results and the main list.
     */
    private void refreshAdapter(boolean isSelect)
    {
        if (adapter != null)
        {
            adapter.setSelectState(isSelect);
            adapter.notifyDataSetChanged();
        }
        if (mSearchAdapter != null)
        {
            mSearchAdapter.setSelectState(isSelect);
            mSearchAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 搜索
     */
    private void search()
    {
        String searchContent = searchWeiboFriendEt.getText().toString();
        // Whitespace-only input such as "   " is empty after trim, so it gets the prompt toast
        // instead of a request.
        if (TextUtils.isEmpty(searchContent) || TextUtils.isEmpty(searchContent.trim()))
        {
            ToastUtil.showToast(aty, getString(R.string.input_search_content), Toast.LENGTH_LONG);
        }
        else
        {
            showProgressDialog();
            SearchThirdPlatformFriend searchFriend = new SearchThirdPlatformFriend(searchContent, "0", "500", "3");
            NetManager.getInstance().requestByTask(searchFriend, this);
        }
    }
    
    private class AutoTextWatcher implements TextWatcher
    {
        
        @Override
        public void afterTextChanged(Editable s)
        {
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // The buttons are only shown here; they are hidden by the clear click handler.
            if (s.length() > 0)
            {
                mSearchClear.setVisibility(View.VISIBLE);
                mIvSearch.setVisibility(View.VISIBLE);
            }
            // Any edit puts the main list back on the ListView and drops the search adapter, so
            // selection calls reach the main list.
            mSearchAdapter = null;
            mWeiboFriendLv.setAdapter(adapter);
        }
    }
    
    @Override
    public String getOneInvite()
    {
        // Uses the same routing as getSelectFriendList, so the invite matches the list the user is
        // looking at.
        return mSearchAdapter != null ? mSearchAdapter.getOneSelect() : adapter.getOneSelect();
    }
    
    @Override
    public String getInvite()
    {
        return mSearchAdapter != null ? mSearchAdapter.getSelect() : adapter.getSelect();
    }
    
    private void showProgressDialog()
    {
        // Created once and reused until destroyProgressDialog clears it; the empty cancel listener
        // means cancelling only hides the dialog while the request continues.
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialogUtils(getActivity(), getString(R.string.in_load_now), new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    
                }
            });
        }
        progressDialog.show();
    }
    
    private void destroyProgressDialog()
    {
        // A dialog that exists but is not showing is kept, so the next showProgressDialog reuses
        // it.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
    @Override
    public void onCancel(Platform platform, int action)
    {
        // Codes 3, 1 and 2 stand for cancel, complete and error; each is posted through UIHandler
        // to this handleMessage, where the UI work is done.
        Message msg = new Message();
        msg.what = 3;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }
    
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res)
    {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }
    
    @Override
    public void onError(Platform platform, int action, Throwable throwable)
    {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }
    
    @Override
    public boolean handleMessage(Message msg)
    {
        // Messages that arrive after onDestroy are ignored.
        if (!isDestory)
        {
            switch (msg.what)
            {
                case 1:
                    Platform plat = (Platform)msg.obj;
                    // 绑定腾讯微博账号
                    showProgressDialog();
                    // The bind request carries the authorized platform's user id, token, expiry
                    // duration and expiry time, each turned into a string.
                    ShareBindAccount shareBindAccount =
                        new ShareBindAccount("3", plat.getDb().getUserId(), plat.getDb().getToken(), plat.getDb().getExpiresIn()
                            + "", plat.getDb().getExpiresTime() + "");
                    NetManager.getInstance().requestByTask(shareBindAccount, this);
                    break;
                case 2:
                    destroyProgressDialog();
                    ToastUtil.showToast(aty, R.string.auth_fail, Toast.LENGTH_LONG);
                case 3:
                    destroyProgressDialog();
                    break;
                default:
                    break;
            }
        }
        // Returning false tells the caller the message was not fully consumed here.
        return false;
    }
    
    @Override
    public void onSuccess(BaseData data)
    {
        if (!isDestory)
        {
            // The dialog is dismissed for every response type before dispatching on it.
            destroyProgressDialog();
            
            if (data instanceof ShareBindAccount)
            {
                ShareBindAccount bindAccount = (ShareBindAccount)data;
                bindSucc(bindAccount);
            }
            else if (data instanceof FindInvitedFriend)
            {
                FindInvitedFriend invitedFriend = (FindInvitedFriend)data;
                if (invitedFriend != null && invitedFriend.friends != null && invitedFriend.friends.size() > 0)
                {
                    // pageNum comes from the response's page_count string through
                    // Utils.string2Int.
                    pageNum = Utils.string2Int(invitedFriend.page_count);
                    List<FriendBeanItem> items = new ArrayList<FriendBeanItem>();
                    FriendBeanItem item;
                    for (Friend friend : invitedFriend.friends)
                    {
                        item = AllFriendCenter.convertFriendItem(friend);
                        items.add(item);
                    }
                    adapter.setList(items);
                    adapter.notifyDataSetChanged();
                    // The footer stays while more pages remain. Example: page 2 of 2 fails the
                    // check, the footer is removed, and currentPage becomes 3.
                    if (currentPage < pageNum)
                    {
                        mMoreView.load(false);
                    }
                    else
                    {
                        mWeiboFriendLv.removeFooterView(mMoreView);
                        mMoreView.load(false);
                    }
                    currentPage++;
                }
                else
                {
                    // An empty response removes the footer and leaves currentPage unchanged.
                    mWeiboFriendLv.removeFooterView(mMoreView);
                }
            }
            // 搜索腾讯微博好友
            else if (data instanceof SearchThirdPlatformFriend)
            {
                SearchThirdPlatformFriend searchFriend = (SearchThirdPlatformFriend)data;
                if (searchFriend != null && searchFriend.friends != null && searchFriend.friends.size() > 0)
                {
                    List<FriendBeanItem> items = new ArrayList<FriendBeanItem>();
                    FriendBeanItem item;
                    for (Friend friend : searchFriend.friends)
                    {
                        item = AllFriendCenter.convertFriendItem(friend);
                        items.add(item);
                    }
                    // Each successful search builds a new adapter and shows it in place of the
                    // main list; an empty result leaves the current adapter on screen.
                    mSearchAdapter = new AddfriendSearchQQAdapter(aty, items);
                    mWeiboFriendLv.setAdapter(mSearchAdapter);
                }
            }
        }
    }
    
    private void bindSucc(ShareBindAccount bindAccount)
    {
        // The returned user id is stored as both userBind and uid, so isBind reports true
        // afterwards.
        BindBean bind = new BindBean();
        bind.uname = bindAccount.uname;
        bind.userBind = bindAccount.user_id;
        bind.uid = bindAccount.user_id;
        // After the binding is stored under type 3, showLayout flips to the list and loadData
        // starts the first page.
        Constants.setBindAccount(aty, 3, bind);
        showLayout();
        loadData();
    }
    
    @Override
    public void onNetError(BaseData data)
    {
        if (!isDestory)
        {
            destroyProgressDialog();
            String msg = data.getMessage();
            // A generic network error string is shown when the response has no message.
            if (TextUtils.isEmpty(msg))
            {
                msg = getString(R.string.request_net_err);
            }
            ToastUtil.showToast(aty, msg, Toast.LENGTH_LONG);
        }
    }
    
    @Override
    public boolean onFailed(BaseData data)
    {
        if (!isDestory)
        {
            destroyProgressDialog();
            // A bind failure with ret "410" shows an already-bound toast and then goes through the
            // same bindSucc path as a successful bind.
            if (data instanceof ShareBindAccount && "410".equals(data.getRet()))
            {
                ShareBindAccount bindAccount = (ShareBindAccount)data;
                ToastUtil.showToast(aty, R.string.autopia_bind_have, Toast.LENGTH_LONG);
                bindSucc(bindAccount);
            }
            else
            {
                ToastUtil.showToast(aty, data.getMessage(), Toast.LENGTH_LONG);
            }
        }
        // Always returns false once the failure has been shown or turned into a bind.
        return false;
    }
    
}
