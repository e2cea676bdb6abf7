/*
 * Shows one group row in a list: the Activity constructor inflates a fixed layout into this
 * RelativeLayout and caches its child views, bind copies one GroupBeanItem's fields into them and
 * wires the join button, and reset clears them before the row is reused. Both bind overloads fill
 * the views the same way and differ only in whether they keep a GroupListAdapter or a
 * GroupClickListener. Tapping the join button hands the group's cid to requestJoin, which starts a
 * JoinGroupTask with this row.
 */
package cn.velnovex.edog.myautopia;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.model.GroupBeanItem;
import com.velnovex.appdata.CurrentUserData;
import cydelor.group.utils.Utils;
import cydelor.group.view.RoundImageView;

public class MyGroupNearItem extends RelativeLayout {
    Activity activity;
    private RoundImageView avatarView;
    private TextView nameView;
    private TextView descriptionView;
    private TextView timeView;
    TextView joinButton;
    private TextView nicknameView;
    private TextView memberCountView;
    private RoundImageView portraitView;
    GroupBeanItem groupItem;
    GroupListAdapter adapterListener;
    GroupClickListener itemListener;
    int position;
    /**
     * Parsed from the item's isin string on each bind: 1 shows the joined label on green, 0 the
     * join label on orange, and any other number leaves the button's text and background as they
     * were.
     */
    private int joinState;
    ProgressBar progressBar;

    public MyGroupNearItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor stores the Activity and inflates the views; bind reads activity for
     * drawables, and both bind and reset use the cached views.
     */
    public MyGroupNearItem(Activity activity) {
        super(activity);
        this.activity = activity;
        initViews();
    }

    public void initViews() {
        // attachToRoot is true, so the layout's children are added under this row and the returned
        // view is this row itself; the findViewById calls below search it.
        View view = LayoutInflater.from(activity).inflate(
                R.layout.near_group_joined_item, this, true);
        avatarView = (RoundImageView) view
                .findViewById(R.id.item_group_avatar_imageview);
        nameView = (TextView) view.findViewById(R.id.item_group_name_textview);
        descriptionView = (TextView) view
                .findViewById(R.id.item_group_description_textview);
        joinButton = (TextView) view.findViewById(R.id.item_group_join_button);
        portraitView = (RoundImageView) view
                .findViewById(R.id.item_group_user_portrait);
        nicknameView = (TextView) view
                .findViewById(R.id.item_group_user_nickname);
        timeView = (TextView) view.findViewById(R.id.item_group_reply_time);
        memberCountView = (TextView) view
                .findViewById(R.id.item_group_member_count);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
    }

    public void bind(GroupBeanItem groupItem, GroupListAdapter adapterListener, int position) {
        this.groupItem = groupItem;
        this.adapterListener = adapterListener;
        this.position = position;
        // The type string is parsed as an int to pick an icon through ResourceMapper; an empty or
        // null type keeps the current avatar, and a non-numeric one throws NumberFormatException.
        String groupType = groupItem.getType();
        if (!TextUtils.isEmpty(groupType)) {
            avatarView.setImageDrawable(activity.getResources().getDrawable(ResourceMapper.getGroupTypeIcon(Integer.parseInt(groupType))));
        }
        String name = groupItem.getName();
        String description = groupItem.getDec();
        String time = groupItem.getTime();
        String nickname = groupItem.getNickname();
        String portrait = groupItem.getPortrait();

        // A null or empty portrait becomes "", so the loader never receives null.
        Utils.LoadImageByName(portraitView, TextUtils.isEmpty(portrait) ? "" : portrait);

        // Parsed here rather than in the click handler so the listener captures a final int; a
        // non-numeric cid throws during bind.
        final int cid = Integer.parseInt(groupItem.getCid());

        String isin = groupItem.getIsin();
        if (isin != null && !"".equals(isin)) {
            joinState = Integer.parseInt(isin);
            // A non-empty isin always makes the button visible; only a logged-in user also gets
            // the state-specific text and background, and a logged-out user sees whatever text the
            // button already had.
            if (CurrentUserData.getInstance().isLogin) {
                joinButton.setVisibility(View.VISIBLE);
                if (joinState == 1)// 已加入
                {
                    joinButton.setText("已加入");
                    joinButton.setBackgroundResource(R.drawable.button_green_small);
                } else if (joinState == 0)// 未加入
                {
                    joinButton.setText("加入");
                    joinButton.setBackgroundResource(R.drawable.button_orange_small);
                }
            } else {
                joinButton.setVisibility(View.VISIBLE);
            }
        }
        nameView.setText(name);
        descriptionView.setText(description);
        nicknameView.setText(nickname);
        // time holds seconds, and multiplying by 1000 gives milliseconds, e.g. 1500000000 becomes
        // 1500000000000. An empty time or "0" leaves timeView untouched, so text from an earlier
        // bind stays unless reset ran first.
        if (!TextUtils.isEmpty(time) && !"0".equals(time)) {
            String date = Utils.formatDateForMsgBox(getContext(), Long.parseLong(time) * 1000);
            timeView.setText(date);
        }
        memberCountView.setText(getContext().getString(R.string.group_member_count_format, groupItem.getCm()));
        // Each bind replaces the previous listener, so a reused row joins the group it currently
        // shows.
        joinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestJoin(cid);
            }
        });
    }

    /**
     * Same steps as the adapter overload; it stores itemListener and leaves adapterListener as it
     * was.
     */
    public void bind(GroupBeanItem groupItem, GroupClickListener itemListener, int position) {
        this.groupItem = groupItem;
        this.itemListener = itemListener;
        this.position = position;
        String groupType = groupItem.getType();
        if (!TextUtils.isEmpty(groupType)) {
            avatarView.setImageDrawable(activity.getResources().getDrawable(ResourceMapper.getGroupTypeIcon(Integer.parseInt(groupType))));
        }
        String name = groupItem.getName();
        String description = groupItem.getDec();
        String time = groupItem.getTime();
        String nickname = groupItem.getNickname();
        String portrait = groupItem.getPortrait();

        Utils.LoadImageByName(portraitView, TextUtils.isEmpty(portrait) ? "" : portrait);

        final int cid = Integer.parseInt(groupItem.getCid());

        String isin = groupItem.getIsin();
        if (isin != null && !"".equals(isin)) {
            joinState = Integer.parseInt(isin);
            if (CurrentUserData.getInstance().isLogin) {
                joinButton.setVisibility(View.VISIBLE);
                if (joinState == 1)// 已加入
                {
                    joinButton.setText("已加入");
                    joinButton.setBackgroundResource(R.drawable.button_green_small);
                } else if (joinState == 0)// 未加入
                {
                    joinButton.setText("加入");
                    joinButton.setBackgroundResource(R.drawable.button_orange_small);
                }
            } else {
                joinButton.setVisibility(View.VISIBLE);
            }
        }
        nameView.setText(name);
        descriptionView.setText(description);
        nicknameView.setText(nickname);
        if (!TextUtils.isEmpty(time) && !"0".equals(time)) {
            String date = Utils.formatDateForMsgBox(getContext(), Long.parseLong(time) * 1000);
            timeView.setText(date);
        }
        memberCountView.setText(getContext().getString(R.string.group_member_count_format, groupItem.getCm()));
        joinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestJoin(cid);
            }
        });
    }

    /**
     * Clears the texts and hides the join button, which bind shows again only when isin is
     * non-empty; portraitView, progressBar and the click listener are left as they are.
     */
    public void reset() {
        avatarView.setImageResource(R.drawable.icon_default_square);
        nameView.setText("");
        descriptionView.setText("");
        nicknameView.setText("");
        timeView.setText("");
        memberCountView.setText("");
        joinButton.setVisibility(View.GONE);
    }
    /** join **/
    final void requestJoin(int cid) {
        // Starts a new JoinGroupTask on every call, with this row and the group's cid.
        new JoinGroupTask(this, cid).start();
    }
}
