/*
 * Shows a titled screen that lists the members of the current chat group, one row per member with
 * an avatar, a nickname and an age badge whose background marks the member's sex. onCreate sets up
 * the title bar, with the right button hidden and the left button closing the screen, and then
 * binds the inner adapter to the list view. The adapter reads the list held by the
 * UserInfoManagerNew singleton directly, so the rows reflect whatever that list contains when the
 * list view asks for them.
 */
package com.norveren.app.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cydelor.group.utils.Utils;
import cydelor.group.view.RoundImageView;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;

import com.velnovex.net.protocal.model.chatgroup.GetGroupUserList;

import java.util.List;

public class ChatGroupNumberActivity extends CTBActivity implements View.OnClickListener {
    private ImageButton imagebutton_left, imagebutton_right;
    private TextView text_title;
    private ListView id_same_route_group_list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_number);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText("同路的人");
        imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
        imagebutton_right.setVisibility(View.GONE);
        imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
        imagebutton_left.setOnClickListener(this);
        id_same_route_group_list=(ListView)findViewById(R.id.id_same_route_group_list);
        // The adapter is given the manager's own list object rather than a copy, so getCount and
        // getView read its current contents; an empty list simply shows no rows.
        ChatGroupNumbersAdapter adapter = new  ChatGroupNumbersAdapter(UserInfoManagerNew.getInstance().getContactsList());
        id_same_route_group_list.setAdapter(adapter);
    }
    @Override
    public void onClick(View v) {
        // Only the left title button has this listener registered, so this is the only case
        // handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.imagebutton_left:
                finish();
            break;
        }
    }
    class ChatGroupNumbersAdapter extends BaseAdapter {
        private List<GetGroupUserList.GroupUser> mData;
        public ChatGroupNumbersAdapter(List<GetGroupUserList.GroupUser> data) {
            this.mData = data;
        }
        @Override
        public int getCount() {
            // With the list from UserInfoManagerNew this is never null, because the manager
            // creates the list in its constructor and only clears and refills it afterwards.
            return mData.size();
        }
        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }
        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids are not stable if the list contents
            // change.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when there is no recycled view; the holder is stored in the
            // tag so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatGroupNumberActivity.this).inflate(R.layout.layout_chat_group_number_item, null);
                holder = new ViewHolder();
                holder.iv_avatar = (RoundImageView) convertView.findViewById(R.id.number_item_iv_avatar);
                holder.tv_nickname = (TextView) convertView.findViewById(R.id.number_item_tv_nickname);
                holder.tv_age = (TextView) convertView.findViewById(R.id.number_item_tv_age);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GetGroupUserList.GroupUser member = mData.get(position);
            // The default icon is set first so that a recycled row does not keep the previous
            // member's picture before the load below replaces it.
            holder.iv_avatar.setImageResource(R.drawable.btn_my_friend_near_user_icon);
            Utils.LoadImageByName(holder.iv_avatar, member.portrait, 2309);
            holder.tv_nickname.setText(member.nick_name);
            String age = member.age;
            // An empty or "0" age shows blank text, e.g. "25" shows "25" but "0" shows "".
            if (TextUtils.isEmpty(age) || age.equals("0")) {
                holder.tv_age.setText("");
            } else {
                holder.tv_age.setText(member.age);
            }
            String sex = member.sex;
            // Only the value "0" selects the female badge; any other value, including null or
            // empty, falls through to the male badge, e.g. "1" shows male.
            if (!TextUtils.isEmpty(sex)&&sex.equals("0")) {
                holder.tv_age.setBackgroundResource(cydelor.group.R.drawable.icon_chat_female);
            } else {
                holder.tv_age.setBackgroundResource(cydelor.group.R.drawable.icon_chat_male);
            }
            return convertView;
        }
        class ViewHolder {
            RoundImageView iv_avatar;
            TextView tv_nickname;
            TextView tv_age;
        }
    }
}
