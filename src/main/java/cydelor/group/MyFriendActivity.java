/*
 * Hosts four friend pages in a ViewPager under a row of four tab titles; by the code's own
 * numbering these are 0 nearby, 1 messages, 2 all friends and 3 recommended. The starting page
 * comes from the FRIEND_TAG extra. When that extra is absent and the database holds unread items,
 * the messages page opens instead. Tab taps, page swipes and the initial setup all go through
 * show(), which highlights one title, sets the right title-bar button's icon and visibility, and
 * moves the pager. A receiver registered in onCreate and removed in onDestroy refreshes the unread
 * badge and the messages page when a push broadcast arrives.
 */
package cydelor.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cydelor.group.adapter.FragmentSwitchAdapter;
import cydelor.group.fragment.AllFriendFragment;
import cydelor.group.message.MessageFragment;
import cydelor.group.utils.Contant;
import cydelor.group.view.OrangeTextView;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.velnovex.db.DataBaseHelper;

public class MyFriendActivity extends CTBActivity implements View.OnClickListener {

    /**
     * Intent extra key for the starting page index. Values outside 0..3 fall back to 0.
     */
    public static final String FRIEND_TAG = "friend_tag";

    private TextView tv_all_friend_title, tv_comment_friend_title,
            tv_nearfriend_title, tv_message_title;
    private OrangeTextView tv_message_num;
    private ViewPager viewpager;

    private FragmentSwitchAdapter mFragmentSwitchAdapter;

    private ImageButton ib_new_left_titlebar;
    private ImageButton ib_new_right_titlebar;
    private TextView tv_new_center_title;

    private LinearLayout ll_mask;

    private int tag;// 跳转到相应的tab选项
    /**
     * Static, so every instance shares it and it outlives the activity. init sets it from the
     * FRIEND_ISONLOAD extra and onDestroy resets it to false.
     */
    public static boolean isNavi = false;
    public static final String FRIEND_ISONLOAD = "friend_isonload";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friend);

        init();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ctbnewnet_push_messagebox");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(baseBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering comes before viewpager is nulled below, so the receiver can never run
        // against a null pager.
        unregisterReceiver(baseBroadcastReceiver);
        super.onDestroy();
        isNavi = false;
        if (viewpager != null) {
            viewpager.destroyDrawingCache();
            viewpager = null;
        }
    }

    @SuppressWarnings("deprecation")
    private void init() {
        tag = getIntent().getIntExtra(FRIEND_TAG, 0);
        isNavi = getIntent().getBooleanExtra(FRIEND_ISONLOAD, false);
        // The range check runs before the unread override, so an out-of-range extra still counts
        // as present and keeps page 0.
        if (tag < 0 || tag > 3)
            tag = 0;
        int num = getMsgNum();

        // hasExtra is tested rather than the value, so an explicit FRIEND_TAG of 0 stays on the
        // nearby page even when there are unread items. Example: there is no extra, with 2 unread
        // conversation messages and 1 friend request, so num is 3 and the screen opens on page 1.
        if (num > 0 && (!getIntent().hasExtra(FRIEND_TAG))) {
            tag = 1;
        }
        tv_new_center_title = (TextView) findViewById(R.id.tv_new_center_title);
        tv_new_center_title.setText(R.string.share_myfriend_title);

        ib_new_left_titlebar = (ImageButton) findViewById(R.id.ib_new_left_titlebar);
        ib_new_left_titlebar.setOnClickListener(this);

        ib_new_right_titlebar = (ImageButton) findViewById(R.id.ib_new_right_titlebar);
        ib_new_right_titlebar.setVisibility(View.VISIBLE);
        ib_new_right_titlebar
                .setImageResource(R.drawable.btn_my_friend_new_add);
        ib_new_right_titlebar.setOnClickListener(this);

        tv_all_friend_title = (TextView) findViewById(R.id.tv_all_friend_title);
        tv_comment_friend_title = (TextView) findViewById(R.id.tv_comment_friend_title);
        tv_nearfriend_title = (TextView) findViewById(R.id.tv_nearfriend_title);
        tv_message_title = (TextView) findViewById(R.id.tv_message_title);
        tv_message_num = (OrangeTextView) findViewById(R.id.tv_message_num);
        // 初始化先显示 ，离我最近的
        tv_all_friend_title.setOnClickListener(this);
        tv_comment_friend_title.setOnClickListener(this);
        tv_nearfriend_title.setOnClickListener(this);
        tv_message_title.setOnClickListener(this);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        ll_mask = (LinearLayout) findViewById(R.id.ll_mask);
        mFragmentSwitchAdapter = new FragmentSwitchAdapter(
                getSupportFragmentManager(), ll_mask);
        viewpager.setAdapter(mFragmentSwitchAdapter);
        // With four pages, a limit of 4 keeps every created page attached while swiping, so
        // fragments returned by the adapter keep their state.
        viewpager.setOffscreenPageLimit(4);
        viewpager.setPageMargin(getResources().getDimensionPixelSize(
                R.dimen.page_margin));
        viewpager.setPageMarginDrawable(getResources().getDrawable(
                R.drawable.viewpage_divider));

        // The pager is moved before the page-change listener is attached, so this first move fires
        // no onPageSelected; show(tag) is called directly to apply the matching title state.
        viewpager.setCurrentItem(tag);
        show(tag);
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 获取页面切换的 ViewPager
     */
    public ViewPager getViewPager() {
        return viewpager;
    }

    /**
     * Adds unread counts from recent conversations and from new-friend requests. The database is
     * queried on every call, including each show() and each received broadcast.
     */
    public int getMsgNum() {
        DataBaseHelper dbhelper = DataBaseHelper.getInstance(this);
        int groupunReadmessage = dbhelper.getRecentDBManager()
                .getAllUnreadCout();

        int addFriendUnreadMessage = dbhelper.getNewFriendDBManager()
                .getUnreadNum();
        int num = groupunReadmessage + addFriendUnreadMessage;
        return num;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_all_friend_title) {
            // The tab titles pass their view id rather than a page index; show() accepts both.
            show(v.getId());
        } else if (v.getId() == R.id.tv_comment_friend_title) {
            show(v.getId());
        } else if (v.getId() == R.id.tv_nearfriend_title) {
            show(v.getId());
        } else if (v.getId() == R.id.tv_message_title) {
            show(v.getId());
        } else if (v.getId() == R.id.ib_new_left_titlebar) {
            finish();
        } else if (v.getId() == R.id.ib_new_right_titlebar) {
            /** 0 附近好友 1 消息 2 全部好友 3 推荐 **/
            if (viewpager != null && viewpager.getCurrentItem() != 0) {
                // Reached on any page other than index 0, where the right button acts as "add
                // friend".
                UMengClickAgent
                        .onEvent(this, R.string.umeng_key_main_fri_invite);
                UMengClickAgent.onEvent(this,
                        R.string.umeng_key_Friend_List_Add);
                Intent addFriend = new Intent(this, AddFriendActivity.class);
                startActivity(addFriend);
            } else {
                // On the nearby page the same button opens the filter screen for a result, which
                // onActivityResult forwards to page 0.
                UMengClickAgent.onEvent(this,
                        R.string.umeng_key_carfriend_Screening);
                UMengClickAgent.onEvent(this, R.string.umeng_key_Friend_Filter);
                Intent friendFilter = new Intent(this,
                        NearFriendFilterActivity.class);
                startActivityForResult(friendFilter, Contant.REQUEST_CODE_FILTER);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // viewpager 当前索引为0，当前页面为附近页面事件传递
        if (viewpager != null && viewpager.getCurrentItem() == 0) {
            // The result is forwarded only while page 0 is still current. If the user has moved to
            // another page by the time the filter screen returns, the result is not passed on.
            mFragmentSwitchAdapter.getItem(0).onActivityResult(requestCode,
                    resultCode, data);
        }
    }

    /**
     * Routes swipes through show(position), so the title colours and the right button follow the
     * page the user lands on.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @SuppressWarnings("deprecation")
        @Override
        public void onPageSelected(int position) {
            show(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /* 0 附近好友 1 消息 2 全部好友 3 推荐 */
    @SuppressWarnings("deprecation")
    public void show(int tag) {
        // Accepts either a page index 0..3 or a tab title's view id, and each branch tests both. A
        // value matching neither changes only the right button's visibility and the badge. Every
        // call makes the right button visible first, undoing the hiding done by the messages
        // branch.
        ib_new_right_titlebar.setVisibility(View.VISIBLE);
        tv_message_num.setText(getMsgNum());
        if (tag == R.id.tv_nearfriend_title || tag == 0) {
            UMengClickAgent.onEvent(this, R.string.umeng_key_Friend_Nearby);
            ib_new_right_titlebar
                    .setImageResource(R.drawable.btn_my_friend_new_filter);
            tv_nearfriend_title.setTextColor(getResources().getColor(
                    R.color.txt_color_5bcc87));
            tv_all_friend_title.setTextColor(getResources().getColor(
                    R.color.txt_color_989898));
            tv_comment_friend_title.setTextColor(getResources().getColor(
                    R.color.txt_color_989898));
            tv_message_title.setTextColor(getResources().getColor(
                    R.color.txt_color_989898));

            viewpager.setCurrentItem(0);

        } else if (tag == R.id.tv_message_title || tag == 1) {
            UMengClickAgent.onEvent(this, R.string.umeng_key_Friend_Message);
            // The badge is given 0 when the messages page is shown, and the receiver skips
            // updating it while this page is current.
            tv_message_num.setText(0);
            // Only the messages page hides the right button; every other call to show() restores
            // it at its top.
            ib_new_right_titlebar.setVisibility(View.GONE);
            tv_message_title.setTextColor(getResources().getColor(
                    R.color.txt_color_5bcc87));
            tv_all_friend_title.setTextColor(getResources().getColor(
                    R.color.txt_color_989898));
            tv_comment_friend_title.setTextColor(getResources().getColor(
                    R.color.txt_color_989898));
            tv_nearfriend_title.setTextColor(getResources().getColor(
                    R.color.txt_color_989898));
            viewpager.setCurrentItem(1);

        } else if (tag == R.id.tv_all_friend_title || tag == 2) {
            UMengClickAgent.onEvent(this, R.string.umeng_key_Friend_List);
            ib_new_right_titlebar
                    .setImageResource(R.drawable.btn_my_friend_new_add);
            tv_all_friend_title.setTextColor(getResources().getColor(
                    R.color.txt_color_5bcc87));
            tv_comment_friend_title.setTextColor(getResources().getColor(
                    R.color.txt_color_989898));
            tv_nearfriend_title.setTextColor(getResources().getColor(
                    R.color.txt_color_989898));
            tv_message_title.setTextColor(getResources().getColor(
                    R.color.txt_color_989898));
            // Each time the all-friends page is shown, its fragment is asked to handle the
            // empty-list case, provided page 2 is an AllFriendFragment.
            if (mFragmentSwitchAdapter.getItem(2) != null
                    && mFragmentSwitchAdapter.getItem(2) instanceof AllFriendFragment) {
                AllFriendFragment allFriendFramgment = (AllFriendFragment) mFragmentSwitchAdapter
                        .getItem(2);
                allFriendFramgment.processNoFriendData();
            }
            viewpager.setCurrentItem(2);
            mFragmentSwitchAdapter.getItem(2);
        } else if (tag == R.id.tv_comment_friend_title || tag == 3) {
            UMengClickAgent.onEvent(this, R.string.umeng_key_Friend_Recommend);
            ib_new_right_titlebar
                    .setImageResource(R.drawable.btn_my_friend_new_add);
            UMengClickAgent.onEvent(this, R.string.umeng_key_main_fri_recmd);
            tv_comment_friend_title.setTextColor(getResources().getColor(
                    R.color.txt_color_5bcc87));
            tv_all_friend_title.setTextColor(getResources().getColor(
                    R.color.txt_color_989898));
            tv_nearfriend_title.setTextColor(getResources().getColor(
                    R.color.txt_color_989898));
            tv_message_title.setTextColor(getResources().getColor(
                    R.color.txt_color_989898));
            viewpager.setCurrentItem(3);
        }
    }

    /**
     * Runs on the main thread for each "ctbnewnet_push_messagebox" broadcast. It reads viewpager
     * without a null check, relying on the unregister call in onDestroy happening first.
     */
    protected BroadcastReceiver baseBroadcastReceiver = new BroadcastReceiver() {
        @SuppressWarnings("deprecation")
        @Override
        public void onReceive(Context context, Intent intent) {
            /**
             * 当不为消息显示界面时 消息显示为未读消息个数 当当前无消息 时 显示消息界面 未读消息为0
             */
            if (viewpager.getCurrentItem() != 1)
                tv_message_num.setText(getMsgNum());

            // 刷新消息界面
            Fragment mFragment = mFragmentSwitchAdapter.getItem(1);
            // Only a MessageFragment at page 1 is refreshed; any other fragment there is left
            // untouched.
            if (mFragment != null && mFragment instanceof MessageFragment) {
                MessageFragment messageFragment = (MessageFragment) mFragment;
                messageFragment.updateData();
            }
        }
    };

}
