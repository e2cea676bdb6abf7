/*
 * Renders one row of a chat conversation. setData takes a PushMessage and places it on the right
 * (own message) or the left (received message). It also sets the sending and failed indicators,
 * the time header, the avatar, and either the message text or a voice-length label. Placement is
 * done by change, which reads the stored pushMessage, so setData stores the message before calling
 * it. Resend and voice playback go back to the owner through ResendListener, using the message and
 * position the row holds when tapped.
 */
package cydelor.group.beanItem;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.utils.Utils;
import cydelor.group.view.RoundImageView;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.chat.PushMessage;
import com.velnovex.db.chat.Recent;

public class ChatItem extends RelativeLayout implements View.OnClickListener {

    private ProgressBar progressSending; // 发送中
    private Button buttonSendFailed; // 发送失败
    private TextView textTime; // 时间

    private RoundImageView imageviewUpic;
    private View layoutContent;
    private TextView textContent;
    private View chat_item_new;
    private View text_item_bg;

    /**
     * Message bound by the last setData; change and the retry click handler both read this field,
     * so it must be set before either runs.
     */
    private PushMessage pushMessage;
    /**
     * Row index from setData; the voice click handler reads this field at tap time, so a reused
     * row reports its current position rather than the one it had when the listener was made.
     */
    private int position;
    private Context context;

    /**
     * Callback owned by the list: doResend receives the failed message when the retry button is
     * tapped, playVoice receives the row position when a voice bubble is tapped.
     */
    public interface ResendListener {
        public void doResend(PushMessage pushMessage);

        public void playVoice(int position);
    }

    /**
     * Only stores the context; the child views used by every other method are bound by the
     * single-argument constructor.
     */
    public ChatItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ChatItem(Context context) {
        super(context);
        this.context = context;
        // Inflates the row layout with this view as parent and attaches it, so findViews can
        // locate the children.
        LayoutInflater.from(context).inflate(R.layout.view_chat_item2, this,
                true);
        findViews();
    }

    private void findViews() {
        textTime = (TextView) findViewById(R.id.text_time);

        imageviewUpic = (RoundImageView) findViewById(R.id.imageview_upic);
        layoutContent = findViewById(R.id.layout_content);
        text_item_bg = findViewById(R.id.text_item_bg);
        textContent = (TextView) findViewById(R.id.text_content);

        progressSending = (ProgressBar) findViewById(R.id.progress_sending);
        buttonSendFailed = (Button) findViewById(R.id.button_send_failed);
        chat_item_new = findViewById(R.id.chat_item_new);
    }

    /**
     * isme true anchors avatar and bubble to right_brick, false to left_brick. Fresh LayoutParams
     * are built on each call, so rules from the other side do not linger when a row is reused. The
     * avatar keeps its previous width and height. Reads pushMessage, so setData must have stored
     * it first.
     */
    public void change(boolean isme) {
        LayoutParams oprams = (LayoutParams) imageviewUpic.getLayoutParams();

        if (isme) {// put on right
            LayoutParams params = new LayoutParams(oprams.width, oprams.height);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.right_brick);
            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.right_brick);
            imageviewUpic.setLayoutParams(params);

            LayoutParams ntp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            ntp.addRule(RelativeLayout.LEFT_OF, R.id.right_brick);
            ntp.addRule(RelativeLayout.ALIGN_TOP, R.id.right_brick);
            // -1 is RelativeLayout.TRUE, which turns the rule on without an anchor view.
            ntp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            layoutContent.setLayoutParams(ntp);


            text_item_bg.setBackgroundResource(R.drawable.bg_chat_right);
            textContent.setTextColor(Color.WHITE);


            // The text view's existing params are edited in place: a voice bubble gets a fixed
            // 100dp width, a text bubble wraps its content.
            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) textContent.getLayoutParams();
            // Own voice message: icon on the right edge, unread dot shown while isread is 0, and a
            // separate background while it is playing.
            if (!TextUtils.isEmpty(pushMessage.voice_url)) {
                textParams.width = Utils.dip2px(context, 100f);
                textContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_chat_white_voice, 0);
                textContent.setGravity(Gravity.LEFT);
                FrameLayout.LayoutParams itemParams = (FrameLayout.LayoutParams) chat_item_new.getLayoutParams();
                itemParams.gravity = Gravity.LEFT;
                if (pushMessage.isread == 0) {
                    chat_item_new.setVisibility(View.VISIBLE);
                } else {
                    chat_item_new.setVisibility(View.GONE);
                }
                if (pushMessage.isPlaying) {
                    text_item_bg.setBackgroundResource(R.drawable.bg_chat_right_play);
                } else {
                    text_item_bg.setBackgroundResource(R.drawable.bg_chat_right);
                }
            } else {
                textParams.width = LayoutParams.WRAP_CONTENT;
                textContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textContent.setGravity(Gravity.LEFT);
                chat_item_new.setVisibility(View.GONE);
            }

        } else {// put on left
            LayoutParams params = new LayoutParams(oprams.width, oprams.height);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.left_brick);
            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.left_brick);
            imageviewUpic.setLayoutParams(params);

            LayoutParams ntp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            ntp.addRule(RelativeLayout.RIGHT_OF, R.id.left_brick);
            ntp.addRule(RelativeLayout.ALIGN_TOP, R.id.left_brick);
            ntp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            layoutContent.setLayoutParams(ntp);

            text_item_bg.setBackgroundResource(R.drawable.bg_chat_left);
            textContent.setTextColor(Color.parseColor("#3c3c3c"));

            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) textContent.getLayoutParams();
            if (!TextUtils.isEmpty(pushMessage.voice_url)) {
                textParams.width = Utils.dip2px(context, 100f);
                // Received voice messages mirror the own-side case, with the icon on the left and
                // the text and unread dot pushed to the right.
                textContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_chat_green_voice, 0, 0, 0);
                textContent.setGravity(Gravity.RIGHT);
                FrameLayout.LayoutParams itemParams = (FrameLayout.LayoutParams) chat_item_new.getLayoutParams();
                itemParams.gravity = Gravity.RIGHT;
                if (pushMessage.isread == 0) {
                    chat_item_new.setVisibility(View.VISIBLE);
                } else {
                    chat_item_new.setVisibility(View.GONE);
                }
                if (pushMessage.isPlaying) {
                    text_item_bg.setBackgroundResource(R.drawable.bg_chat_left_play);
                } else {
                    text_item_bg.setBackgroundResource(R.drawable.bg_chat_left);
                }
            } else {
                textParams.width = LayoutParams.WRAP_CONTENT;
                textContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textContent.setGravity(Gravity.LEFT);
                chat_item_new.setVisibility(View.GONE);
            }
        }

    }


    /**
     * These three methods leave at most one of the progress spinner and the failed button visible.
     */
    public void showProgress() {
        progressSending.setVisibility(View.VISIBLE);
        buttonSendFailed.setVisibility(View.GONE);
    }

    public void showFailImage() {
        progressSending.setVisibility(View.GONE);
        buttonSendFailed.setVisibility(View.VISIBLE);
    }

    public void hideFailed() {
        progressSending.setVisibility(View.GONE);
        buttonSendFailed.setVisibility(View.GONE);
    }

    /**
     * issend picks the side and indicator: 0 received, 1 sent, 3 sending, 4 failed. Any other
     * value matches no case and leaves side and indicators as they were. Nothing happens when
     * pushMessage is null. recent is read only for received messages; currentUser may be null.
     */
    public void setData(Recent recent, CurrentUserData currentUser, PushMessage pushMessage, final ResendListener resender, long lastItemTime, int position) {
        if (pushMessage != null) {
            this.pushMessage = pushMessage;
            this.position = position;
            int issend = pushMessage.issend;
            switch (issend) {
                case 0: {// 别人发的消息
                    change(false);
                }
                break;
                case 1: {// 发送成功的消息
                    change(true);
                }
                break;
                case 3: {// 发送中
                    showProgress();
                    change(true);
                }
                break;
                // Only the failed state wires the retry button, and only when a listener is given.
                case 4: {// 发送失败
                    showFailImage();
                    change(true);
                    if (resender != null) {
                        doResend(resender);
                    }
                }
                break;
            }
            // time holder
            if (0L != pushMessage.getTime() && !TextUtils.isEmpty("" + pushMessage.getTime())) {
                // Times are in seconds, since they are multiplied by 1000 for formatting. The
                // header shows only when more than 1800 s (30 minutes) passed since the previous
                // item. Example: previous 1000 and this 2900 gives 1900, shown; this 2500 gives
                // 1500, hidden.
                if (pushMessage.time - lastItemTime > 30 * 60) {
                    textTime.setVisibility(View.VISIBLE);
                } else {
                    textTime.setVisibility(View.GONE);
                }
                textTime.setText(Utils.formatDateForMsgBox(context, pushMessage.getTime() * 1000L));
            } else {
                // A zero time shows the fixed history label; this branch does not change the
                // header's visibility.
                textTime.setText("历史消息");
            }


            // icon holder
            if (issend == 0) {
                // Received messages show the partner's portrait from recent; all others show the
                // current user's picture, or an empty name when no user is given.
                Utils.LoadImageByName(imageviewUpic, recent.portrait, 2309);
            } else {
                Utils.LoadImageByName(imageviewUpic, currentUser == null ? "" : currentUser.upic, 2309);
            }

            // content holder

            if (!TextUtils.isEmpty(pushMessage.voice_url)) {
                // Voice messages show only their length followed by two apostrophes, e.g.
                // voice_len 5 shows 5''.
                textContent.setText(pushMessage.voice_len + "''");
                textContent.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (resender != null) {
                            resender.playVoice(ChatItem.this.position);
                        }
                    }
                });
            } else {
                // Types 1 and 2 both show the message text; any other type keeps the previous
                // text, which reset clears to empty.
                if (pushMessage.type == 1) {
                    textContent.setText(pushMessage.getMsg());
                } else if (pushMessage.type == 2) {
                    textContent.setText(pushMessage.getMsg());
                }
                // Clearing the listener stops a row that used to hold a voice message from still
                // triggering playback.
                textContent.setOnClickListener(null);
            }
        }
    }

    /**
     * Use before rebinding a reused row: cases 0 and 1 in setData do not touch the progress and
     * failed indicators, so they show whatever this method left.
     */
    public void reset() {
        textContent.setText("");
        imageviewUpic.setImageResource(R.drawable.btn_my_friend_near_user_icon);
        hideFailed();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The click reads the message stored on the row at tap time and passes it to the listener.
     */
    public void doResend(final ResendListener resender) {
        buttonSendFailed.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (resender != null) {
                    resender.doResend(ChatItem.this.pushMessage);
                }
            }
        });
    }

}
