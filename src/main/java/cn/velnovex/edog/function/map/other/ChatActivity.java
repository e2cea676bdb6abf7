/*
 * Shows the message thread for one camera point, with a header built from intent extras (name,
 * type, speed, time) above a list of messages. The list starts empty, and fetchMessages requests
 * the messages for pointId from the account manager, with LoadCallback receiving the result.
 * loadMessages parses a JSON array string and replaces the contents of the same list the adapter
 * holds. pointId is static, so all instances share it and it holds the last opened point.
 */
package cn.velnovex.edog.function.map.other;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.api.AccountManager;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.common.BaseActivity;
import cn.velnovex.edog.model.CameraInfo;
import cn.velnovex.edog.model.ChatMessage;
import cn.velnovex.edog.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity {

    public static int pointId;
    public int speed;
    public int pointType;
    public String pointName = "";
    public String pointTime = "";

    private ListView messageList;

    private ArrayList<ChatMessage> messages;
    private ChatAdapter chatAdapter;

    private CameraInfo pointInfo = null;

    private TextView nameView;
    private TextView titleView;
    private TextView timeView;
    private ImageView iconView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.other_camera_chat);
        initToolbar();
        // -1 marks a missing extra, and fetchMessages then skips the request.
        pointId = getIntent().getIntExtra("pid", -1);
        pointType = getIntent().getIntExtra("type", -1);
        speed = getIntent().getIntExtra("speed", -1);
        pointName = getIntent().getStringExtra("name");
        pointTime = getIntent().getStringExtra("time");
        // Has to run before the text setters below because it assigns the header views and
        // messageList.
        initHeaderView();
        nameView.setText(pointName);
        // A fixed prefix plus the type name from AppStore, which depends on both type and speed.
        String desc = "添加" + AppStore.getCameraTypeName(pointType, speed, true);
        titleView.setText(desc);
        timeView.setText(TimeUtil.formatTime(pointTime));
        iconView.setImageDrawable(AppStore.getCameraIcon(getResources(), pointType, speed));

        chatAdapter = new ChatAdapter(ChatActivity.this);
        messages = new ArrayList<ChatMessage>();
        // The adapter gets the same list object that loadMessages later clears and refills.
        chatAdapter.setMessages(messages);
        messageList.setAdapter(chatAdapter);
        fetchMessages();
    }

    private void initToolbar() {
        this.setTitleRes(R.string.other_camera_message);
        this.showLeftButton();
        this.setLeftButtonText(R.string.cancel);
        this.setLeftButtonListener(new BackListener4(this));
        this.showRightButton();
        this.getRightButton().setText(R.string.other_send_comment);
        this.setRightButtonListener(new SendListener(this));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitWithAnimation();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initHeaderView() {
        messageList = (ListView) findViewById(R.id.message_list);
        View header = LayoutInflater.from(ChatActivity.this).inflate(R.layout.other_camera_chat_header, null);
        nameView = (TextView) header.findViewById(R.id.camera_info_name);
        titleView = (TextView) header.findViewById(R.id.camera_info_title);
        timeView = (TextView) header.findViewById(R.id.camera_info_time);
        iconView = (ImageView) header.findViewById(R.id.camera_info_icon_view);
        // The header is added before onCreate calls setAdapter, which older Android versions
        // require for list header views.
        messageList.addHeaderView(header);
    }

    public void onResume() {
        super.onResume();
    }

    private void loadMessages(String data) {
        try {
            // parseMessages stops at the first malformed element and returns what it has so far;
            // for example, two messages come back when the third lacks "uid", and those replace
            // the current list.
            List<ChatMessage> msgs = parseMessages(data);
            messages.clear();
            messages.addAll(msgs);
            chatAdapter.setMessages(messages);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchMessages() {
        if (pointId != -1) {
            AccountManager.getInstance().fetchMessages(pointId,
                                  new LoadCallback(ChatActivity.this));
        }
    }

    /**
     * Builds one ChatMessage per array element, reading uid, name, message and time; an
     * unparseable string gives an empty list.
     */
    private List<ChatMessage> parseMessages(String data) {
        List<ChatMessage> msgs = new ArrayList<ChatMessage>();
        try {
            JSONArray array = new JSONArray(data);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                ChatMessage msg = new ChatMessage();

                JSONObject object = (JSONObject) array.get(i);
                msg.setUid(object.getInt("uid"));
                // A blank name, or the text "null" that org.json returns for a JSON null, is
                // replaced by the localized user label.
                msg.setName(object.getString("name") == null || "".equals(object.getString("name")) || "null".equals(object.getString("name")) ? getString(R.string.other_user_label) : object.getString("name"));
                msg.setMessage(object.getString("message"));
                // The time is formatted while parsing, so messages keep only the display form.
                msg.setTime(TimeUtil.formatTime(object.getString("time")));
                msgs.add(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgs;
    }


}
