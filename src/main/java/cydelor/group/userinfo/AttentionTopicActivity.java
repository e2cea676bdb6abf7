/*
 * Lets the user pick up to four followed topics from a two-level list fetched from the server, and
 * saves the choice to the user's profile. The preselected ids and contents arrive as
 * comma-separated intent extras. They are kept in two parallel lists, topicIds and topicContents,
 * which every later step reads and changes together. The topic list request and the save request
 * both report to onSuccess, which tells them apart by model type. A successful save copies the
 * returned values onto the current user and closes the screen.
 */
package cydelor.group.userinfo;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.tools.SettingPreferences;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.user.GetTopicList;
import com.velnovex.net.protocal.model.user.SetExtensionInfo;
import com.velnovex.net.protocal.model.user.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注话题
 */
public class AttentionTopicActivity extends CTBActivity implements View.OnClickListener, RespListener,
        TopicListAdapter.SubGridViewItemOnClick {

    /**
     * 选择的话题内容使用的key
     */
    public static final String EXTA_TOPIC_CONTENTS = "topic_contents";

    /**
     * 选择的话题ID使用的key
     */
    public static final String EXTA_TOPIC_IDS = "topic_ids";

    private ListView listview_topic;

    private TextView text_title;

    private TopicListAdapter mAdapter;

    /**
     * Format pattern for the title, where %s gets the number of chosen contents; two preselected
     * topics show as 修改话题(2/4).
     */
    private String title = "修改话题(%s/4)";

    /**
     * The same list instance is handed to the adapter and is read by index in
     * onSubGridViewItemOnClick, so positions reported by the adapter are resolved against this
     * list.
     */
    private List<Topic> topics = new ArrayList<Topic>();

    // 已选择话题的topic_id
    private List<String> topicIds = new ArrayList<String>();

    // 已选择话题的topic_content
    private List<String> topicContents = new ArrayList<String>();

    /**
     * Limit-reached hint view, made visible for two seconds by showToast.
     */
    private View toast_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_topic);
        setUpView();
    }

    private void setUpView() {
        setUpTitleBar();
        listview_topic = (ListView) findViewById(R.id.listview_topic);
        toast_show = findViewById(R.id.toast_show);

        // The adapter starts on the empty topics list; rows are added later in onSuccess.
        mAdapter = new TopicListAdapter(this, 0, topics);
        mAdapter.setOnSubGridViewItemOnClick(this);
        listview_topic.setAdapter(mAdapter);
        // 默认选中的话题内容,"0,1"(id)和足球,足球(内容)
        String topic_content = getIntent().getStringExtra(EXTA_TOPIC_CONTENTS);
        String topic_ids = getIntent().getStringExtra(EXTA_TOPIC_IDS);
        // Both extras must be non-empty for either to be used; e.g. ids "3,7" with contents "A,B"
        // give topicIds [3, 7] and topicContents [A, B]. Splitting keeps order, so the i-th id and
        // content stay paired only if the caller listed them in the same order.
        if (!TextUtils.isEmpty(topic_content) && !TextUtils.isEmpty(topic_ids)) {
            String[] contents = topic_content.split(",");
            for (String content : contents) {
                topicContents.add(content);
            }
            String[] ids = topic_ids.split(",");
            for (String id : ids) {
                topicIds.add(id);
            }
        }
        // Set only after parsing, so the count includes the preselected topics.
        text_title.setText(String.format(title, topicContents.size()));

        loadData();
    }

    private void setUpTitleBar() {
        ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
        ImageButton imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
        imagebutton_right.setImageResource(R.drawable.icon_right_confrim);
        imagebutton_right.setOnClickListener(this);
        imagebutton_left.setOnClickListener(this);
        text_title = (TextView) findViewById(R.id.text_title);
    }

    private void loadData() {
        GetTopicList model = new GetTopicList();
        // The response comes back to this activity through onSuccess, onNetError or onFailed.
        NetManager.getInstance().requestByTask(model, this);
    }

    @Override
    public void onSuccess(BaseData data) {
        // Both requests this screen sends report here, so the model type selects the branch.
        if (data instanceof GetTopicList) {
            GetTopicList model = (GetTopicList) data;
            List<Topic> topicList = model.list;
            // 设置选中状态
            if (topicList != null) {
                for (Topic p : topicList) {
                    if (p.sub != null) {
                        for (Topic topic : p.sub) {
                            // A sub-topic is marked checked when its content is in topicContents
                            // and its id is in topicIds; the two lists are searched separately,
                            // not as a pair. Only second-level topics in sub are marked, never the
                            // parents.
                            if (topicContents.contains(topic.content)) {
                                if (topicIds.contains(topic.id)) {
                                    topic.isCheck = true;
                                }
                            }
                        }
                    }
                }
            }

            // Flags are set before the rows are added, so the first draw already shows the
            // preselection.
            if (topicList != null) {
                for (Topic p : topicList) {
                    mAdapter.add(p);
                }
            }
        } else if (data instanceof SetExtensionInfo) {
            SetExtensionInfo userModel = (SetExtensionInfo) data;
            // Stores the values returned by the server, not the local lists, on the current user
            // before finishing.
            getCurrentUser().topic_ids = userModel.topic_ids;
            getCurrentUser().topic_contents = userModel.topic_contents;
            finish();
        }
    }

    @Override
    public void onNetError(BaseData data) {
        ToastUtil.showToast(this, R.string.request_net_err, 3000);
    }

    @Override
    public boolean onFailed(BaseData data) {
        ToastUtil.showToast(this, data.getMessage(), 3000);
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagebutton_left:
                TitleBarUtils.leftEvent(this);
                break;
            case R.id.imagebutton_right:
                // Converted with the same comma separator that setUpView splits the extras on.
                String topic_ids = Utils.splitListToString(topicIds, ",");
                String topic_contents = Utils.splitListToString(topicContents, ",");
                // 修改为关注话题提示,区分编辑个人话题
                SettingPreferences.setSettingValue(this, "tip_perfect_data", true);
                // Only the topic ids and contents carry values; the other fields go out as empty
                // strings or null. The screen stays open until onSuccess receives the
                // SetExtensionInfo response.
                SetExtensionInfo model = new SetExtensionInfo("", "", "", "", "", "1", topic_ids, topic_contents, null, null, "", "");
                NetManager.getInstance().requestByTask(model, this);
                break;
        }
    }

    private void showToast() {
        toast_show.setVisibility(View.VISIBLE);
        // The Handler binds to the looper of the calling thread, here the UI thread, so the hide
        // runs there after 2000 ms. Each call posts its own hide, so a second call within two
        // seconds is still hidden by the first call's timer.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                toast_show.setVisibility(View.GONE);
            }
        }, 2 * 1000);
    }

    @Override
    public void onSubGridViewItemOnClick(int parentPosition, int subPosition) {
        // Out-of-range positions are ignored; the title is still refreshed for any valid parent,
        // even one without a sub list.
        if (-1 < parentPosition && parentPosition < topics.size()) {
            Topic pTopic = topics.get(parentPosition);
            List<Topic> topic = pTopic.sub;
            if (topic != null) {
                if (-1 < subPosition && subPosition < topic.size()) {
                    // 用于改变图标,判断是否已选中
                    Topic sTopic = topic.get(subPosition);
                    boolean ischeck = sTopic.isCheck;
                    // Unchecking removes the first matching id and content. Checking is refused
                    // once topicIds holds 4 entries: with 4 chosen, a fifth tap shows the hint and
                    // returns before any flag or the title changes.
                    if (ischeck) {
                        // 移除已在拥有ID列表中的ID以及内容
                        topicIds.remove(sTopic.id);
                        topicContents.remove(sTopic.content);
                    } else {
                        // 判断选择话题的最大个数
                        if (topicIds.size() >= 4) {
                            // 提示已达到上限
                            showToast();
                            // 不能关注时不刷新页面
                            return;
                        } else {
                            // 添加选择话题的ID
                            topicIds.add(sTopic.id);
                            // 添加选择话题的内容
                            topicContents.add(sTopic.content);
                        }
                    }
                    // Flipped only after the lists are updated, so the flag and the lists agree.
                    sTopic.isCheck = !ischeck;
                    // 刷新页面
                    mAdapter.notifyDataSetChanged();
                }
            }
            text_title.setText(String.format(title, topicContents.size()));
        }
    }

}
