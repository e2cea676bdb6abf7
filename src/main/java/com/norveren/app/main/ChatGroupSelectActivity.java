/*
 * Lists the route groups offered for the start and end places in the launching intent, and lets
 * the user join one and open its group chat. onCreate wires the title bar, the matched-group
 * header and the list, then loadData sends a GetGroupList request. A successful response is kept
 * in mGetGroupList: its match fills the header and its fuzzy list feeds ChatGroupSameRoutAdapter.
 * Tapping the header or a row calls joinGroup, whose JoinGroup response leads to goToChatActivity,
 * which saves the member as JSON in settings and starts ChatNewActivity. The choose-group
 * controls, the left button and the back key lead to SetWayActivity, and the right text button
 * leads to MapMainActivity.
 */
package com.norveren.app.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.dialog.SearchProgressDialog;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.tools.SettingPreferences;

import com.norveren.app.CTBApplication;
import com.norveren.app.SetWayActivity;
import com.norveren.app.group.ChatNewActivity;
import com.google.gson.Gson;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.chatgroup.GetGroupList;
import com.velnovex.net.protocal.model.chatgroup.GetGroupList.GroupMember;
import com.velnovex.net.protocal.model.chatgroup.JoinGroup;

import java.util.ArrayList;

/**
 * Serves as its own click and item-click listener, so every button is handled in one switch in
 * onClick and every list row in onItemClick.
 */
public class ChatGroupSelectActivity extends CTBActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Public static and not final. It is passed to SettingPreferences.setIntoMapFromWhere before
     * the map opens, recording this screen as the one the map was entered from.
     */
    public static String TagGroup = "ChatGroupSelectActivity";
    private View id_same_route_group_main, id_same_route_group_able, id_ll_choose_group, id_chat_group_same_route_no_persion_ll;
    private ListView id_same_route_group_list;
    private Button id_btn_choose_group;
    private TextView text_title;
    private ImageButton imagebutton_right, imagebutton_left;
    private TextView id_tv_mine_group_flag, id_tv_mine_group_name, id_tv_mine_group_num;
    /**
     * Set from the launching intent in loadData and forwarded as last_from_where when the user
     * goes to choose another group.
     */
    private String from_where;

    /**
     * Header container for the matched group; it stays hidden until a GetGroupList response
     * arrives.
     */
    private LinearLayout id_chat_group_select_sv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Asks the application for an IM signature only when isLoginIm reports false; nothing here
        // waits for that call before going on.
        if (!CTBApplication.getInstance().isLoginIm()) {
            CTBApplication.getInstance().getIMSig();
        }
        setContentView(R.layout.activity_chat_group_select);

        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText("一路同行");

        // Right ImageButton
        imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
        imagebutton_right.setOnClickListener(this);

        // Both right-side buttons get this class as listener, but only imagebutton_right_text has
        // a case in onClick; the hidden image button would fall through to default.
        Button imagebutton_right_text = (Button) findViewById(R.id.imagebutton_right_text);
        imagebutton_right_text.setOnClickListener(this);
        imagebutton_right_text.setVisibility(View.VISIBLE);
        imagebutton_right_text.setText("地图");
        imagebutton_right.setVisibility(View.GONE);

        imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
        imagebutton_left.setOnClickListener(this);

        id_chat_group_select_sv = (LinearLayout) findViewById(R.id.id_chat_group_select_sv);
        id_chat_group_select_sv.setVisibility(View.GONE);

        id_same_route_group_main = findViewById(R.id.id_same_route_group_main);
        id_same_route_group_main.setOnClickListener(this);

        id_tv_mine_group_flag = (TextView) findViewById(R.id.id_tv_mine_group_flag);
        id_tv_mine_group_name = (TextView) findViewById(R.id.id_tv_mine_group_name);
        id_tv_mine_group_num = (TextView) findViewById(R.id.id_tv_mine_group_num);

        id_ll_choose_group = findViewById(R.id.id_ll_choose_group);
        id_ll_choose_group.setOnClickListener(this);
        id_btn_choose_group = (Button) findViewById(R.id.id_btn_choose_group);
        id_btn_choose_group.setOnClickListener(this);

        id_same_route_group_able = findViewById(R.id.id_same_route_group_able);

        id_chat_group_same_route_no_persion_ll = findViewById(R.id.id_chat_group_same_route_no_persion_ll);
        // Empty-state view; shown only when a response carries no fuzzy groups.
        id_chat_group_same_route_no_persion_ll.setVisibility(View.GONE);

        id_same_route_group_list = (ListView) findViewById(R.id.id_same_route_group_list);
        id_same_route_group_list.setOnItemClickListener(this);

        // The request is sent once per onCreate, so the list is not refreshed when the activity is
        // resumed.
        loadData();
    }

    /**
     * Takes the route extras from the intent (each may be null when the caller omitted it), builds
     * a GetGroupList from them and sends it through NetManager; the response is expected as a
     * GetGroupList again in onSuccess.
     */
    private void loadData() {
        SearchProgressDialog.showProgressDialog(this, "正在加载中...", true);
        Intent intent = getIntent();
        if (intent != null) {
            String start_place = intent.getStringExtra("start_place");
            String end_place = intent.getStringExtra("end_place");
            String start_city_code = intent.getStringExtra("start_city_code");
            String end_city_code = intent.getStringExtra("end_city_code");
            from_where = intent.getStringExtra("from_where");
            // The choose-group button is shown before the response, so the user can pick another
            // route even when the request fails.
            id_btn_choose_group.setVisibility(View.VISIBLE);
            GetGroupList getGroupList = new GetGroupList(start_place, end_place, start_city_code, end_city_code);
            NetManager.getInstance().requestByTask(getGroupList, new RespListener() {

                @Override
                public void onSuccess(BaseData data) {
                    if (SearchProgressDialog.isShowing()) {
                        SearchProgressDialog.cancelProgressDialog();
                    }
                    // Only a GetGroupList response updates the screen; any other BaseData just
                    // closes the dialog and leaves the group views hidden.
                    if (data instanceof GetGroupList) {
                        id_chat_group_select_sv.setVisibility(View.VISIBLE);
                        // Kept in a field because onClick and onItemClick later read match and
                        // fuzzy from it.
                        mGetGroupList = (GetGroupList) data;
                        GroupMember member = mGetGroupList.match;
                        // With a null match the header is still made visible but keeps its layout
                        // text, and a tap on it is ignored by the check in onClick.
                        if (member != null) {
                            id_tv_mine_group_flag.setText(member.place_abbreviation);
                            id_tv_mine_group_name.setText(member.group_name);
                            int member_num = 0;
                            // If the conversion throws, member_num stays 0. For example a total of
                            // 12 shows "12人同路", while 0, a negative value or an unparsable one
                            // hides the count.
                            try {
                                member_num = Integer.valueOf(member.member_total);
                            } catch (Exception e) {
                            }
                            if (member_num > 0) {
                                id_tv_mine_group_num.setVisibility(View.VISIBLE);
                                id_tv_mine_group_num.setText(member_num + "人同路");
                            } else {
                                id_tv_mine_group_num.setVisibility(View.GONE);
                            }
                        }

                        ArrayList<GroupMember> fuzzyList = mGetGroupList.fuzzy;
                        // The section for other groups is shown for every response; the branch
                        // below only chooses between the list and the empty-state view.
                        id_same_route_group_able.setVisibility(View.VISIBLE);
                        if (fuzzyList != null && fuzzyList.size() > 0) {
                            id_same_route_group_list.setVisibility(View.VISIBLE);
                            id_chat_group_same_route_no_persion_ll.setVisibility(View.GONE);
                            // The adapter holds the same list object as mGetGroupList.fuzzy, so a
                            // row position in onItemClick indexes the same element.
                            id_same_route_group_list.setAdapter(new ChatGroupSameRoutAdapter(fuzzyList));
                        } else {
                            id_same_route_group_list.setVisibility(View.GONE);
                            id_chat_group_same_route_no_persion_ll.setVisibility(View.VISIBLE);
                        }

                    }
                }

                @Override
                public void onNetError(BaseData data) {
                    if (SearchProgressDialog.isShowing()) {
                        SearchProgressDialog.cancelProgressDialog();
                    }
                    // Network errors and request failures show the same toast and leave the screen
                    // in its loading layout.
                    Toast.makeText(ChatGroupSelectActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }

                @Override
                public boolean onFailed(BaseData data) {
                    if (SearchProgressDialog.isShowing()) {
                        SearchProgressDialog.cancelProgressDialog();
                    }
                    Toast.makeText(ChatGroupSelectActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    return false;
                }
            });
        }
    }

    /**
     * isSameGroupAble is true for the matched group and false for a fuzzy row; it becomes "Y" or
     * "N" and is sent both inside the saved JSON and as the gpsActive extra.
     */
    private void goToChatActivity(GroupMember member, boolean isSameGroupAble) {
        if (SearchProgressDialog.isShowing()) {
            SearchProgressDialog.cancelProgressDialog();
        }
        Gson gson = new Gson();
        String gpsActiveValue = "Y";
        if (!isSameGroupAble) {
            gpsActiveValue = "N";
        }
        // Writes into the GroupMember held by mGetGroupList, so that object keeps this gpsActive
        // value after the user comes back.
        member.gpsActive = gpsActiveValue;
        String jsonMember = gson.toJson(member);
        // Every join stores the chosen member under the same KEYJSONMEMBER key, replacing the one
        // saved before.
        SettingPreferences.setSettingValue(this, SettingPreferences.KEYJSONMEMBER, jsonMember);

        if (member != null) {
            // The chat screen gets its IDs, names and route city codes and names from the chosen
            // member, not from this activity's launching intent.
            Intent intent = new Intent(this, ChatNewActivity.class);
            intent.putExtra("chatType", ChatNewActivity.CHATTYPE_GROUP);
            intent.putExtra("groupIDByIm", member.tx_group_id);
            intent.putExtra("groupID", member.group_id);
            intent.putExtra("groupName", member.group_name);
            intent.putExtra("start_city_code", member.start_city_code);
            intent.putExtra("start_city_name", member.start_place);
            intent.putExtra("end_city_code", member.end_city_code);
            intent.putExtra("end_city_name", member.end_place);
            intent.putExtra("gpsActive", gpsActiveValue);
            startActivity(intent);
        } else {
            Toast.makeText(this, "参数非法", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends a JoinGroup for the current user with both the group id and the IM group id; member
     * and isSameGroupAble are final so the callback can pass them on.
     */
    private void joinGroup(final GroupMember member, final boolean isSameGroupAble) {
        SearchProgressDialog.showProgressDialog(this, "正在加载中...", true);
        JoinGroup data = new JoinGroup(CurrentUserData.getInstance().uid, member.group_id, member.tx_group_id);
        NetManager.getInstance().requestByTask(data, new RespListener() {

            @Override
            public void onSuccess(BaseData data) {
                // Only a JoinGroup response opens the chat; goToChatActivity is where the progress
                // dialog is then closed.
                if (data instanceof JoinGroup) {
                    goToChatActivity(member, isSameGroupAble);
                }
            }

            @Override
            public void onNetError(BaseData data) {
                if (SearchProgressDialog.isShowing()) {
                    SearchProgressDialog.cancelProgressDialog();
                }
                // On either error path the user stays on this screen with a toast and can tap
                // again to retry.
                Toast.makeText(ChatGroupSelectActivity.this, "参数非法", Toast.LENGTH_LONG).show();
            }

            @Override
            public boolean onFailed(BaseData data) {
                if (SearchProgressDialog.isShowing()) {
                    SearchProgressDialog.cancelProgressDialog();
                }
                Toast.makeText(ChatGroupSelectActivity.this, "参数非法", Toast.LENGTH_LONG).show();
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 一路同行配对
            case R.id.id_same_route_group_main:
                // A tap on the header does nothing until a response with a non-null match has been
                // loaded.
                if (mGetGroupList != null && mGetGroupList.match != null) {
                    joinGroup(mGetGroupList.match, true);
                }
                break;
            case R.id.id_ll_choose_group:
            // Both choose-group views open SetWayActivity, passing this class's simple name as
            // from_where and the value received from the caller as last_from_where.
            case R.id.id_btn_choose_group:
                Intent intent = new Intent(this, SetWayActivity.class);
                intent.putExtra("from_where", getClass().getSimpleName());
                intent.putExtra("last_from_where", from_where);
                startActivity(intent);
                break;

            case R.id.imagebutton_left:
                // The left button behaves the same as the back key.
                specialFinish();
                break;

            case R.id.imagebutton_right_text: {
                // Records this screen as the map's origin, then opens the map with
                // FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an existing
                // MapMainActivity in the task, and finishes this screen.
                SettingPreferences.setIntoMapFromWhere(getApplicationContext(), TagGroup);
                Intent in = new Intent(this, MapMainActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();
                break;
            }
            default:
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checks the position against the current fuzzy list; for example with 3 groups, positions
        // 0 to 2 join and position 3 shows the toast.
        if (mGetGroupList != null && mGetGroupList.fuzzy != null && mGetGroupList.fuzzy.size() > position) {
            joinGroup(mGetGroupList.fuzzy.get(position), false);
        } else {
            Toast.makeText(this, "参数非法", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Adapter over the fuzzy groups; it is built only with a non-empty list, and item IDs are
     * simply row positions.
     */
    class ChatGroupSameRoutAdapter extends BaseAdapter {
        private ArrayList<GroupMember> mData;

        public ChatGroupSameRoutAdapter(ArrayList<GroupMember> data) {
            this.mData = data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // View-holder pattern: a row layout is inflated only when no recycled view is given,
            // and its child views are cached in the tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatGroupSelectActivity.this).inflate(R.layout.item_chat_group_select_same_route, null);
                holder = new ViewHolder();
                holder.id_iv_rank = (ImageView) convertView.findViewById(R.id.id_iv_rank);
                holder.id_tv_mine_group_flag = (TextView) convertView.findViewById(R.id.id_tv_mine_group_flag);
                holder.id_tv_mine_group_name = (TextView) convertView.findViewById(R.id.id_tv_mine_group_name);
                holder.id_tv_mine_group_num = (TextView) convertView.findViewById(R.id.id_tv_mine_group_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Reset on every bind because a recycled row may still show the icon from an earlier
            // group.
            holder.id_iv_rank.setVisibility(View.INVISIBLE);
            GroupMember member = mData.get(position);
            int total_num = 0;
            try {
                total_num = Integer.valueOf(member.member_total);
            } catch (Exception e) {
            }

            // The rank icon appears at 100 or more members, so 100 shows it and 99 does not.
            // Unlike the header, the count text is shown even when it is 0.
            if (total_num >= 100) {
                holder.id_iv_rank.setVisibility(View.VISIBLE);
            }

            holder.id_tv_mine_group_num.setText(total_num + "人同路");
            holder.id_tv_mine_group_flag.setText(member.place_abbreviation);
            holder.id_tv_mine_group_name.setText(member.group_name);

            return convertView;
        }

        class ViewHolder {
            ImageView id_iv_rank;
            TextView id_tv_mine_group_flag;
            TextView id_tv_mine_group_name;
            TextView id_tv_mine_group_num;
        }
    }

    /**
     * Null until the first successful GetGroupList response; the click handlers check for this.
     */
    private GetGroupList mGetGroupList;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            specialFinish();
            // Returning true consumes the back key, so the default finish is replaced by
            // specialFinish.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Opens SetWayActivity with not_need_get_location set and then finishes this screen. Unlike
     * the choose-group path, it passes no last_from_where.
     */
    private void specialFinish(){
        // 跳转到setway
        Intent intent = new Intent(this, SetWayActivity.class);
        intent.putExtra("from_where", getClass().getSimpleName());
        intent.putExtra("not_need_get_location", true);
        startActivity(intent);
        finish();
    }

}
