/*
 * Shows friends recommended from the current location when the user is logged in, and a login
 * prompt otherwise, switching between them with a ViewFlipper. Recommendations load automatically
 * the first time the fragment becomes visible while logged in, and again on pull-down or the
 * change link. The search button sends a SearchFriend request whose hits replace the list's
 * adapter; any edit to the search text puts the recommendation adapter back. Both requests answer
 * through the same RespListener callbacks. These branch on the response type: recommendations end
 * the pull-down refresh, and search closes the progress dialog.
 */
package cydelor.group.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cydelor.group.R;
import cydelor.group.adapter.RecommentAdapter;
import cydelor.group.bean.UserBeanItem;
import cydelor.group.sharelogin.LoginActivity;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;
import cydelor.group.view.PullDownView;

import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.Friend;
import com.velnovex.net.protocal.model.friend.RecommendFriends;
import com.velnovex.net.protocal.model.friend.SearchFriend;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecommendFragment extends Fragment implements RespListener, View.OnClickListener, PullDownView.UpdateHandle {

    private ViewFlipper mViewFliper;
    private TextView mLoginTv;

    private PullDownView mPullDownView;
    private EditText mSearchtext;
    private Button mIvSearch;
    private ProgressDialogUtils progressDialog;

    private ListView lv;
    private RecommentAdapter adapter;
    private RecommentAdapter searchAdapter;
    private ProgressBar loading;

    private RelativeLayout mSearchResultLy;
    private TextView mChangeTv;
    private TextView mSearchContentTv;

    /**
     * Root view from onCreateView; init looks up every child view through it.
     */
    private View v;

    /**
     * Set in onAttach and used as the Context for adapters, toasts, dialogs and intents.
     */
    private Activity aty;

    private ImageView mSearchClear;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.aty = activity;
    }

    /**
     * Becomes true only after init has looked up the views, so setUserVisibleHint cannot touch
     * loading or mPullDownView before they exist.
     */
    private boolean isPrepared;
    /**
     * Held as a plain field rather than in the arguments Bundle; it is handed to every
     * RecommentAdapter built here.
     */
    private LinearLayout ll_mask;

    public static RecommendFragment newInstance(int index, LinearLayout ll_mask) {
        RecommendFragment f = new RecommendFragment();
        f.ll_mask = ll_mask;
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_recommend_friend, container, false);
        init();
        isPrepared = true;
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login may have changed while away, for example after the login prompt, so the flipper is
        // refreshed. If no load has happened yet and the page is visible and logged in, the
        // visibility hook is replayed to start the first load.
        setShowFilper();
        if (!isLoadDate && isPrepared && getUserVisibleHint() && CurrentUserData.getInstance().isLogin) {
            setUserVisibleHint(true);
        }
    }

    private void init() {
        mViewFliper = (ViewFlipper) v.findViewById(R.id.view_flipper);
        mLoginTv = (TextView) v.findViewById(R.id.login_invite_tv);
        mLoginTv.setOnClickListener(this);

        mIvSearch = (Button) v.findViewById(R.id.myfriend_recommend_iv_search);
        mIvSearch.setOnClickListener(this);
        mSearchtext = (EditText) v.findViewById(R.id.myfriend_recommend_searchtext);
        mSearchtext.addTextChangedListener(new AutoTextWatcher());
        mSearchtext.setOnClickListener(this);
        mSearchtext.setOnFocusChangeListener(new MyFocusChangeListener());
        // The Done key only hides the keyboard and consumes the action; it does not start a
        // search, and other actions return false.
        mSearchtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            v.getWindowToken(), 0);
                    flag = true;
                }
                return flag;
            }
        });

        loading = (ProgressBar) v.findViewById(R.id.loading);

        lv = (ListView) v.findViewById(R.id.listView_recommend_friend);
        // Attached empty; onSuccess fills this adapter with recommendations.
        adapter = new RecommentAdapter(aty, ll_mask);
        lv.setAdapter(adapter);

        mPullDownView = (PullDownView) v.findViewById(R.id.pd_product_list);
        mPullDownView.setUpdateHandle(this);

        mSearchClear = (ImageView) v.findViewById(R.id.myfriend_recommend_search_clear);
        mSearchClear.setOnClickListener(this);

        mSearchResultLy = (RelativeLayout) v.findViewById(R.id.change_friend);
        mChangeTv = (TextView) v.findViewById(R.id.search_friend_change);
        mChangeTv.setOnClickListener(this);
        mSearchContentTv = (TextView) v.findViewById(R.id.search_friend_content);

        setShowFilper();
    }

    private void setShowFilper() {
        // Child 1 is shown when logged in and child 0 otherwise; onResume repeats this check.
        if (CurrentUserData.getInstance().isLogin) {
            mViewFliper.setDisplayedChild(1);
        } else {
            mViewFliper.setDisplayedChild(0);
        }
    }

    private class AutoTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing the text hides the no-result panel and drops the search adapter; non-empty
            // text shows the clear and search buttons.
            if (TextUtils.isEmpty(s)) {
                mSearchResultLy.setVisibility(View.GONE);
                searchAdapter = null;
            }

            if (s.length() > 0) {
                mSearchClear.setVisibility(View.VISIBLE);
                mIvSearch.setVisibility(View.VISIBLE);
            }
            // Every change, even one character, swaps the recommendation adapter back in, so
            // earlier search results disappear as soon as the text is edited.
            lv.setAdapter(adapter);
        }
    }

    /**
     * Set when the automatic load starts; getData clears it when logged out so a later visible,
     * logged-in state can load again.
     */
    private boolean isLoadDate = false;

    /**
     * This can be called before onCreateView, hence isPrepared. isLoadDate limits the automatic
     * load to the first time the fragment becomes visible while logged in. Later reloads come from pull-down or
     * the change link.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isLoadDate && isPrepared) {
            // Debug trace written to standard output.
            System.out.println(" fragment:  " + getClass().getSimpleName() + "  visiblity:   "
                    + isVisibleToUser);
            isLoadDate = true;
            // The spinner covers the list until getData or one of the response callbacks reverses it.
            loading.setVisibility(View.VISIBLE);
            mPullDownView.setVisibility(View.GONE);
            getData();
        }
    }

    private void getData() {
        if (!CurrentUserData.getInstance().isLogin) {
            // When logged out, no request is sent, so the refresh animation and spinner are undone
            // right here.
            mPullDownView.endUpdate(new Date());
            loading.setVisibility(View.GONE);
            mPullDownView.setVisibility(View.VISIBLE);
            isLoadDate = false;
        } else {
            // Coordinates are scaled by 100000 and sent as the double's string form; for example,
            // a latitude of 30.5 becomes "3050000.0".
            RecommendFriends recommendFriends = new RecommendFriends(
                    ((CurrentUserData.getInstance().currentLat * 100000.0) + ""),
                    ((CurrentUserData.getInstance().currentLng * 100000.0) + ""));
            NetManager.getInstance().requestByTask(recommendFriends, this);
        }

    }

    private class MyFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

        }
    }

    @Override
    public void onSuccess(BaseData data) {
        // Runs for both response types, so a search reply also clears the spinner and shows the
        // pull-down list.
        loading.setVisibility(View.GONE);
        mPullDownView.setVisibility(View.VISIBLE);
        if (data instanceof RecommendFriends) {
            mPullDownView.endUpdate(new Date());
            RecommendFriends rf = (RecommendFriends) data;
            // A null or empty recommendation list leaves the adapter's previous data in place.
            if (rf.friends != null && rf.friends.size() > 0) {
                List<Friend> list = rf.friends;
                List<UserBeanItem> result = new ArrayList<UserBeanItem>();
                for (int i = 0; i < list.size(); i++) {
                    Friend friend = list.get(i);
                    UserBeanItem item = new UserBeanItem(friend);
                    // Each item gets a pinyin value from its user name before the list is handed
                    // to the adapter.
                    item.setPinyin(Utils.getNickPinyin(aty, item.getUname(), true));
                    result.add(item);
                }

                adapter.setData(result);
                adapter.notifyDataSetChanged();
            }
        } else if (data instanceof SearchFriend) {
            destroyProgressDialog();
            SearchFriend sfFriend = (SearchFriend) data;
            if (sfFriend.friends != null && sfFriend.friends.size() > 0) {
                mSearchResultLy.setVisibility(View.GONE);
                List<Friend> list = sfFriend.friends;
                List<UserBeanItem> result = new ArrayList<UserBeanItem>();
                for (int i = 0; i < list.size(); i++) {
                    Friend friend = list.get(i);
                    UserBeanItem item = new UserBeanItem(friend);
                    item.setPinyin(Utils.getNickPinyin(aty, item.getUname(), true));
                    result.add(item);
                }
                // A new adapter is built for each search and replaces the recommendations on the
                // list until the search text changes.
                searchAdapter = new RecommentAdapter(aty, result, ll_mask);
                lv.setAdapter(searchAdapter);
            } else {
                // No hits: the panel repeats the query text so the user sees what found nothing.
                mSearchContentTv.setText(mSearchtext.getText().toString());
                mSearchResultLy.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onNetError(BaseData data) {
        loading.setVisibility(View.GONE);
        mPullDownView.setVisibility(View.VISIBLE);
        if (data instanceof RecommendFriends) {
            // Network errors show no message; only the refresh state or the dialog is closed.
            mPullDownView.endUpdate(new Date());
        } else if (data instanceof SearchFriend) {
            destroyProgressDialog();
        }
    }

    @Override
    public boolean onFailed(BaseData data) {
        loading.setVisibility(View.GONE);
        mPullDownView.setVisibility(View.VISIBLE);
        if (data instanceof RecommendFriends) {
            mPullDownView.endUpdate(new Date());
            ToastUtil.showToast(aty, data.getMessage(), Toast.LENGTH_LONG);
        } else if (data instanceof SearchFriend) {
            destroyProgressDialog();

            SearchFriend sfFriend = (SearchFriend) data;
            // A return code of "204" is treated as no result, shown with the same panel as an
            // empty successful search; other failures show the server message.
            if ("204".equals(sfFriend.getRet())) {
                mSearchContentTv.setText(mSearchtext.getText().toString());
                mSearchResultLy.setVisibility(View.VISIBLE);
            } else {
                ToastUtil.showToast(aty, sfFriend.getMessage(), Toast.LENGTH_LONG);
            }
        }
        // Returning false is the value every failure path here gives back to the caller.
        return false;
    }

    @Override
    public void onClick(View v) {
        final int code = v.getId();
        switch (code) {
            case R.id.myfriend_recommend_iv_search:
                // 添加友盟事件统计
                UMengClickAgent.onEvent(aty, R.string.umeng_key_main_fri_recmd_search);
                searchFriend();
                break;
            case R.id.login_invite_tv:
                Intent intent = new Intent(aty, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.search_friend_change:
                // 添加友盟事件统计
                UMengClickAgent.onEvent(aty, R.string.umeng_key_main_fri_recmd_search_change);
                // The change link reloads recommendations through getData, with the same login
                // check as pull-down.
                getData();
                break;
            case R.id.myfriend_recommend_search_clear:
                // Clearing the text fires onTextChanged, which hides the no-result panel and
                // restores the recommendation adapter before the buttons are hidden here.
                mSearchtext.setText("");
                mSearchClear.setVisibility(View.GONE);
                mIvSearch.setVisibility(View.GONE);
                break;
            case R.id.myfriend_recommend_searchtext:
                // Tapping the field brings back the search button hidden by the clear action.
                mIvSearch.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void searchFriend() {
        String content = mSearchtext.getText().toString();
        // An empty query only shows a toast; no request is sent and no dialog opens.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(aty, R.string.tv_input_search_content, 
                    Toast.LENGTH_SHORT);
        } else {
            showProgressDialog();
            SearchFriend sf = new SearchFriend(content);
            NetManager.getInstance().requestByTask(sf, this);
        }
    }

    @Override
    public void onUpdate() {
        // Pull-down refresh; getData ends the refresh itself when logged out, and otherwise the
        // response callbacks end it.
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyProgressDialog();
    }

    private void showProgressDialog() {
        // Built lazily and set to null on dismiss, so each search gets a new dialog; cancelling
        // only hides it, and the response is still handled.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogUtils(aty, getString(R.string.in_load_now),
                    new DialogInterface.OnCancelListener() {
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

}
