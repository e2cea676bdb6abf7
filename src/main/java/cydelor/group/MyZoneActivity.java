/*
 * Lists the current user's own reported events page by page and lets them comment on, like, share,
 * delete or play the voice clip of each one. loadData sends a GetEvents request for the next page,
 * and onSuccess, onFailed and onNetError are the shared callbacks for every request this screen
 * sends, branching on the response type. Item actions record the tapped position in mPosition, and
 * the response handlers later resolve that position through getOperateItem to update the affected
 * item and refresh the adapter. Scrolling to the footer reveals LoadMoreView, whose loadMore
 * callback fetches the next page.
 */
package cydelor.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cydelor.group.adapter.OtherZoneEventAdapter;
import cydelor.group.adapter.OtherZoneEventAdapter.OnSubItemClick;
import cydelor.group.sharelogin.fragment.SnsShareFragment;
import cydelor.group.sharelogin.model.DialogUtils;
import cydelor.group.sharelogin.model.DialogUtils.OnDialogSelectId;
import cydelor.group.sharelogin.model.ShareWindowManager;
import cydelor.group.utils.GroupVoiceCache;
import cydelor.group.utils.GroupVoiceCache.PlayStateListener;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.view.LoadMoreView;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.point.DeleteEvent;
import com.velnovex.net.protocal.model.point.EventEvaluate;
import com.velnovex.net.protocal.model.point.GetEvents;
import com.velnovex.net.protocal.model.point.GetEvents.EventInfo;
import com.velnovex.net.protocal.model.point.GetEvents.MsgInfo;
import com.velnovex.net.protocal.model.point.ShareEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的个人空间
 */
public class MyZoneActivity extends CTBActivity implements View.OnClickListener, RespListener,
        LoadMoreView.OnLoadMoreListener, OnScrollListener, OnSubItemClick, AdapterView.OnItemClickListener {

    /**
     * Child 1 is shown during setup; onFailed switches to child 0 when the first page reports no
     * data.
     */
    private ViewFlipper view_zone_flipper;

    private TextView view_nodata_text;

    private ListView listview_zone_events;

    /**
     * Built over eventInfos with the user's nickname and picture; every list change in this screen
     * goes through it.
     */
    private OtherZoneEventAdapter eventAdapter;

    // 活动事件
    private List<EventInfo> eventInfos = new ArrayList<EventInfo>();

    // 页数
    private int page = 1;

    // 一页请求多少条数据
    private int pageSize = 10;

    // 最后一条数据的下表
    private int lastItem = 0;

    private LoadMoreView footView;

    private DialogUtils dialog;

    /**
     * Position of the item the last sub-item or row tap acted on; getOperateItem reads it when a
     * response or result comes back, so it names whatever item was tapped last, not a particular
     * request.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMengClickAgent.onEvent(this, R.string.umeng_key_zone_myhome_myspc);
        setContentView(R.layout.activity_my_zone_layout);
        setUpRootView();
    }

    // 设置根布原始刷
    private void setUpRootView() {
        setTitleBar();
        // 初始化控件
        view_nodata_text = (TextView) findViewById(R.id.textview_nodata);
        // 设置无数据提示
        view_nodata_text.setText("您上报的路况会在这里展现给其他帮友\n快去上报吧！");

        view_zone_flipper = (ViewFlipper) findViewById(R.id.view_zone_flipper);

        view_zone_flipper.setDisplayedChild(1);

        listview_zone_events = (ListView) findViewById(R.id.listview_zone_events);
        listview_zone_events.setOnItemClickListener(this);
        // 底部加载进度框
        initFootView();
        // 适配器
        eventAdapter = new OtherZoneEventAdapter(this, getCurrentUser().nick_name, getCurrentUser().upic, eventInfos,
                this);
        // 加载事件
        listview_zone_events.addFooterView(footView);
        // The footer is added before setAdapter, because ListView on older platforms accepts
        // footers only before an adapter is set.
        listview_zone_events.setAdapter(eventAdapter);
        listview_zone_events.setOnScrollListener(this);
        loadData();
    }

    // 底部加载进度框
    private void initFootView() {
        footView = new LoadMoreView(this, this);
        // Starts in the idle state; loadData switches it to loading.
        footView.load(false);
    }

    private void loadData() {
        footView.load(true);
        // 10e4 is 100000, so the coordinate is scaled by 1e5 and truncated toward zero: a latitude
        // of 31.2345678 becomes 3123456.
        String lat = ((int) (getCurrentUser().currentLat * 10e4)) + "";
        String lng = ((int) (getCurrentUser().currentLng * 10e4)) + "";
        // Asks for page number page with pageSize rows; page advances only in onSuccess after a
        // non-empty page, so an empty or failed request repeats the same page on the next
        // loadMore.
        GetEvents icms = new GetEvents(CurrentUserData.getInstance().uid, "0", String.valueOf(page),
                String.valueOf(pageSize), lat, lng);
        NetManager.getInstance().requestByTask(icms, this);
    }

    /**
     * 标题栏
     */
    private void setTitleBar() {
        ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
        TextView text_title = (TextView) findViewById(R.id.text_title);
        ImageButton imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
        // 左按钮
        imagebutton_left.setOnClickListener(this);
        // 右按钮
        imagebutton_right.setOnClickListener(this);
        text_title.setText(R.string.myautopia_myreport);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.imagebutton_left) {// 左按钮
            TitleBarUtils.leftEvent(this);
        } else if (viewId == R.id.imagebutton_right) {// 右按钮
            TitleBarUtils.rightEnent(this);
        }

    }

    @Override
    public void onSuccess(BaseData data) {

        // Callbacks are ignored once the inherited isDestory flag is set, so no view is touched
        // after that.
        if (!isDestory) {
            if (data instanceof GetEvents) {
                GetEvents icms = (GetEvents) data;
                List<EventInfo> list = icms.list;
                if (list != null && list.size() > 0) {
                    // Advanced only when rows arrived; null entries are skipped but do not stop
                    // the page from advancing.
                    page++;
                    for (EventInfo item : list) {
                        if (item != null) {
                            eventAdapter.add(item);
                        }
                    }
                    footView.load(false);
                    footView.setVisibility(View.GONE);

                }

                // Once the adapter holds as many rows as the server's total, the footer is removed
                // from the list to end paging; for example, a total of 23 is reached after pages
                // of 10, 10 and 3.
                if (eventAdapter.getCount() == icms.total) {
                    listview_zone_events.removeFooterView(footView);
                }
            } else if (data instanceof EventEvaluate) {
                ToastUtil.showToast(this, "评论成功", 3000);
                EventInfo mInfo = getOperateItem();
                if (mInfo != null) {
                    mInfo.is_liked = 1;
                    mInfo.pos += 1;
                    eventAdapter.notifyDataSetChanged();
                }
            } else if (data instanceof DeleteEvent) {
                ToastUtil.showToast(this, "删除成功", 3000);
                // Removes the item at mPosition as it stands when the response arrives.
                eventAdapter.remove(getOperateItem());
            } else if (data instanceof ShareEvent) {
                EventInfo mInfo = getOperateItem();
                if (mInfo != null) {
                    mInfo.shares += 1;
                    eventAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    // 返回当前操作的对象
    private EventInfo getOperateItem() {
        // Returns null for a negative position or one at or beyond the adapter count, for example
        // mPosition 5 with 5 rows loaded.
        EventInfo mInfo = null;
        if (mPosition >= 0 && eventAdapter.getCount() > mPosition) {
            mInfo = eventAdapter.getItem(mPosition);
        }
        return mInfo;
    }

    @Override
    public void onNetError(BaseData data) {

        if (!isDestory) {
            if (data instanceof GetEvents) {
                // A failed page load only hides the spinner; page is unchanged, so the next
                // loadMore repeats the same request.
                footView.load(false);
                footView.setVisibility(View.GONE);
            }
            ToastUtil.showToast(this, R.string.request_net_err, Toast.LENGTH_LONG);
        }
    }

    @Override
    public boolean onFailed(BaseData data) {

        if (!isDestory) {
            String ret = data.ret;
            if (!TextUtils.isEmpty(ret)) {
                if (data instanceof GetEvents) {
                    // 204 on a page request means there are no more rows: with nothing loaded the
                    // flipper shows child 0, otherwise the footer is removed to end paging.
                    if (ret.equals("204")) {
                        if (eventInfos.size() == 0) {
                            view_zone_flipper.setDisplayedChild(0);
                        } else {
                            listview_zone_events.removeFooterView(footView);
                        }
                    }
                } else if (data instanceof EventEvaluate) {
                    // 409 on a like is treated as already liked: the flag is set but pos is left
                    // unchanged, unlike the success path.
                    if (ret.equals("409")) {
                        EventInfo mInfo = getOperateItem();
                        if (mInfo != null) {
                            mInfo.is_liked = 1;
                            eventAdapter.notifyDataSetChanged();
                        }
                    }

                } else if (data instanceof DeleteEvent) {
                    if (ret.equals("404")) {
                        ToastUtil.showToast(this, "删除失败", 3000);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void loadMore() {
        loadData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Compares against eventInfos, the list handed to the adapter: with 10 entries,
        // firstVisibleItem 4 and 7 visible rows give lastItem 10, the row after the tenth entry,
        // so the footer is shown once scrolling stops there.
        if (lastItem == eventInfos.size() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            footView.load(false);
            footView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Stores the index of the last visible row, footer included, for onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 滚动到最后1条
        lastItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onSubItemClick(View v, final int position) {
        // Stored before anything else so getOperateItem and the later response handlers resolve
        // the same row.
        mPosition = position;
        EventInfo mInfo = getOperateItem();
        if (mInfo != null) {
            final String pid = mInfo.pid;
            int viewId = v.getId();
            if (viewId == R.id.layout_comment_item) {// 评论
                UMengClickAgent.onEvent(this, R.string.umeng_key_zone_hisspc_dscs);
                Intent i = new Intent();
                i.setClassName(MyZoneActivity.this, "com.norveren.app.mapchat.ChatActivity");
                i.putExtra("pid", mInfo.pid);
                i.putExtra("type", mInfo.type);
                i.putExtra("location", mInfo.location);
                i.putExtra("cmsg", mInfo.msg);
                i.putExtra("dir", mInfo.dir);
                i.putExtra("pos", mInfo.pos);
                i.putExtra("showSoftInput", true);
                // Request code 1110 is shared with onItemClick; onActivityResult updates the item
                // at mPosition from the returned extras.
                startActivityForResult(i, 1110);
            } else if (viewId == R.id.layout_assist_item) {// 顶一下
                UMengClickAgent.onEvent(this, R.string.umeng_key_zone_hisspc_good);
                // source is 0 while the current user's isGuiding is set and 1 otherwise.
                Integer source = 1;
                if (getCurrentUser().isGuiding) {
                    source = 0;
                }

                EventEvaluate evaluate = new EventEvaluate(mInfo.pid, String.valueOf(1), String.valueOf(mInfo.type),
                        String.valueOf(source));
                NetManager.getInstance().requestByTask(evaluate, this);
            } else if (viewId == R.id.layout_shared_item) {// 分享
                UMengClickAgent.onEvent(this, R.string.umeng_key_zone_hisspc_sprd);
                ShareWindowManager swm = ShareWindowManager.getInstance(this);
                // The listener sends a ShareEvent only after the share succeeds, and onSuccess
                // then counts it.
                swm.setShareListener(new ShareSuccListener());
                swm.showShareGravityView(view_zone_flipper, Gravity.BOTTOM, 0, 0, "share_event_zone", mInfo);
            } else if (viewId == R.id.event_item_delete) {// 删除
                UMengClickAgent.onEvent(this, R.string.umeng_key_zone_myspc_del);
                // Button 0 only dismisses; button 1 deletes using the pid captured at tap time,
                // while the success handler removes the item at mPosition.
                dialog = new DialogUtils(this, getString(R.string.m_alert),
                        getString(R.string.myzone_dialog_delete), new OnDialogSelectId() {

                            @Override
                            public void onClick(int whichButton) {
                                switch (whichButton) {
                                    case 0:
                                        dialog.dismiss();
                                        break;
                                    case 1:
                                        DeleteEvent deleteEvent = new DeleteEvent(pid);
                                        NetManager.getInstance().requestByTask(deleteEvent, MyZoneActivity.this);
                                        dialog.dismiss();
                                        break;
                                    default:
                                        break;
                                }

                            }
                        }, 0);
                dialog.show();
            } else if (viewId == R.id.event_item_voice) {// 播放
                UMengClickAgent.onEvent(this, R.string.umeng_key_carfriendSpace_Playingvoice);
                String url = "http://voice.example/ctb_test/index.php?c=util&m=download&file=" + mInfo.voice;
                // 正在播放
                if (mInfo.isPlaying) {
                    // 停止播放
                    GroupVoiceCache.getInstance().stopPlay();
                    // 改变播放状态
                    changePlayState(false, position);
                } else {
                    // Playback callbacks read mPosition when they fire rather than the tapped
                    // position, and changePlayState clears every other item's flag, so at most one
                    // item shows as playing.
                    GroupVoiceCache.getInstance().playVoice(url, new PlayStateListener() {
                        @Override
                        public void onPlayStart() {
                            changePlayState(true, mPosition);
                        }

                        @Override
                        public void onPlayFinished() {
                            changePlayState(false, mPosition);
                        }

                        @Override
                        public void onPlayFailed(Throwable e) {
                            changePlayState(false, mPosition);
                            ToastUtil.showToast(MyZoneActivity.this, "语音播放错误", 3000);
                        }
                    });
                }
            }
        }
    }

    /**
     * Sets isPlaying only on position and only when isStart is true, clearing it on every other
     * item; with isStart false every item ends up not playing, whatever position is passed. For
     * example, 3 items, position 1 and a start give flags false, true, false.
     */
    private void changePlayState(Boolean isStart, int position) {
        for (int i = 0; i < eventAdapter.getCount(); i++) {

            if (position == i && isStart) {
                eventAdapter.getItem(i).isPlaying = true;
            } else {
                eventAdapter.getItem(i).isPlaying = false;
            }

        }
        eventAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The result code is not consulted; any returned Intent updates the item.
            case 1110: {
                if (data != null) {
                    EventInfo mInfo = getOperateItem();
                    if (mInfo != null) {
                        // msgsnum replaces the comment count, defaulting to 0 when absent, and the
                        // returned message is appended as a MsgInfo, with the list created on
                        // first use.
                        mInfo.msg = data.getIntExtra("msgsnum", 0);
                        MsgInfo msg = new MsgInfo();
                        msg.message = data.getStringExtra("message");
                        msg.portrait = data.getStringExtra("portrait");
                        msg.uname = data.getStringExtra("name");
                        if (mInfo.msg_info == null) {
                            mInfo.msg_info = new ArrayList<MsgInfo>();
                        }
                        mInfo.msg_info.add(msg);
                        eventAdapter.notifyDataSetChanged();
                    }
                }

            }
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点黑条
        EventInfo mInfo = null;
        // Positions at or past the adapter count, such as the footer row, are ignored.
        if (position >= 0 && eventAdapter.getCount() > position) {
            mInfo = eventAdapter.getItem(position);
        }
        if (mInfo != null) {
            final String pid = mInfo.pid;
            Intent i = new Intent();
            i.setClassName(MyZoneActivity.this, "com.norveren.app.mapchat.ChatActivity");
            i.putExtra("pid", mInfo.pid);
            i.putExtra("type", mInfo.type);
            i.putExtra("location", mInfo.location);
            i.putExtra("cmsg", mInfo.msg);
            i.putExtra("dir", mInfo.dir);
            i.putExtra("pos", mInfo.pos);
            // Set only once the item is known, so a tap on the footer leaves the current operation
            // target unchanged.
            mPosition = position;
            startActivityForResult(i, 1110);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops whenever the screen is no longer visible, so no voice keeps playing
        // behind other screens.
        GroupVoiceCache.getInstance().stopPlay();
    }

    /**
     * Registered through ShareWindowManager in onSubItemClick; reports a successful share for the
     * item at mPosition to the server, with an empty second argument.
     */
    class ShareSuccListener implements SnsShareFragment.ShareSuccListener {

        @Override
        public void shareSuccess() {

            EventInfo mInfo = getOperateItem();
            if (mInfo != null) {
                ShareEvent se = new ShareEvent(mInfo.pid, "");
                NetManager.getInstance().requestByTask(se, MyZoneActivity.this);
            }
        }
    }

}
