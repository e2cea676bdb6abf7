/*
 * Adapts nearby-user records into recycled list rows and forwards taps on the avatar, ping and
 * message views to an OnSubNearItemClick listener along with the row position. getView inflates a
 * row once and caches its child views in a ViewHolder stored as the view tag. It then fills in the
 * name, gender icon, car model, distance, topics and dynamic text. ViewItemOnClick carries the
 * position and calls the listener only when the four-argument constructor supplied one.
 */
package com.norveren.app.nearfriend;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cydelor.group.utils.Utils;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.CTBUitls;

import com.velnovex.net.protocal.model.point.GetNearUser;
import com.velnovex.net.protocal.model.user.Topic;

import java.util.List;

public class NearFriendAdapter extends ArrayAdapter<GetNearUser.NearUserInfo> {

	/**
	 * Created lazily on the first getView from the adapter's context.
	 */
	private LayoutInflater mInflater;
	/**
	 * Null when the three-argument constructor is used, in which case sub-view clicks do nothing.
	 */
	private OnSubNearItemClick mSubNearItemClick;

	public NearFriendAdapter(Context context, int resource,
			List<GetNearUser.NearUserInfo> objects) {
		super(context, resource, objects);
	}

	public NearFriendAdapter(Context context, int resource,
			List<GetNearUser.NearUserInfo> objects, OnSubNearItemClick subAllItemClick) {
		this(context, resource, objects);
		this.mSubNearItemClick = subAllItemClick;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mInflater == null) {
			mInflater = LayoutInflater.from(getContext());
		}
		GetNearUser.NearUserInfo nearUserInfo = getItem(position);
		ViewHolder holder = null;
		// A new row is inflated and its views are looked up once. A recycled row gets them back
		// from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.layout_item_near_friends, null);
			holder.item_avatar = (ImageView) convertView
					.findViewById(R.id.nearfriend_avatar);
			holder.item_name = (TextView) convertView
					.findViewById(R.id.nearfriend_name);
			holder.item_sex = (ImageView) convertView
					.findViewById(R.id.nearfriend_sex);
			holder.item_carname = (TextView) convertView
					.findViewById(R.id.nearfriend_carname);
			holder.item_distance = (TextView) convertView
					.findViewById(R.id.nearfriend_distance);
			holder.item_topic = (TextView) convertView
					.findViewById(R.id.nearfriend_topic);
			holder.item_dymaic = (TextView) convertView
					.findViewById(R.id.nearfriend_dymaic);
			holder.item_didi = convertView
					.findViewById(R.id.near_friend_didi);
			holder.item_msg = convertView
					.findViewById(R.id.near_friend_message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (TextUtils.isEmpty(nearUserInfo.portrait)) {
			holder.item_avatar.setImageResource(R.drawable.default_avatar);
		} else {
			// The default image is set first so a recycled row does not keep the previous user's
			// picture if the load does not replace it.
			holder.item_avatar.setImageResource(R.drawable.default_avatar);
			Utils.LoadImageByName(holder.item_avatar, nearUserInfo.portrait);
		}
		holder.item_name.setText(nearUserInfo.nick_name);
		int sexRes = R.drawable.icon_female;
		// Gender 0 shows the female icon; any other value shows the male icon.
		if (nearUserInfo.gender == 0) {
			sexRes = R.drawable.icon_female;
		} else {
			sexRes = R.drawable.icon_male;
		}
		holder.item_sex.setBackgroundResource(sexRes);
		if (TextUtils.isEmpty(nearUserInfo.car_model_name)) {
			// Fallback text shown when the car model name is empty.
			holder.item_carname
					.setText("\u8f66\u53cb\u5fd8\u8bb0\u586b\u8f66\u578b\u4e86!");
		} else {
			holder.item_carname.setText(nearUserInfo.car_model_name);
		}
		
		// getRemainDis formats the distance with a text size, but toString keeps only the plain
		// text, not the spans.
		Spannable spannable = CTBUitls.getRemainDis(getContext(), nearUserInfo.distance, (int) getContext().getResources().getDimension(R.dimen.nearfriend_distance_textsize));
		holder.item_distance.setText(spannable.toString());
		
		List<Topic> topics = nearUserInfo.topic;
		StringBuilder topicBuilder = new StringBuilder();
		// Each topic's content is followed by a tab, e.g. "a" and "b" give "a\tb\t". A null or
		// empty topic list yields an empty string and the fallback text.
		if (topics != null) {
			for (Topic topic : topics) {
				topicBuilder.append(topic.content).append("\t");
			}
		}
		if (TextUtils.isEmpty(topicBuilder.toString())) {
			holder.item_topic.setText("TA\u8fd8\u6ca1\u6709\u9009\u62e9\u8bdd\u9898!");
		} else {
			holder.item_topic.setText(topicBuilder.toString());
		}

		holder.item_dymaic.setText(nearUserInfo.dynamic);

		// New listeners are created on every bind so a recycled row reports the position it
		// currently shows.
		holder.item_avatar.setOnClickListener(new ViewItemOnClick(position));
		
		holder.item_didi.setOnClickListener(new ViewItemOnClick(position));
		holder.item_msg.setOnClickListener(new ViewItemOnClick(position));
		return convertView;
	}

	class ViewHolder {
		public ImageView item_avatar;
		public TextView item_name;
		public ImageView item_sex;
		public TextView item_carname;
		public TextView item_distance;
		public TextView item_topic;
		public TextView item_dymaic;
		public View item_didi;
		public View item_msg;

	}

	/**
	 * Holds the position captured when the row was bound and passes it with the tapped view.
	 */
	class ViewItemOnClick implements View.OnClickListener {
		private int position;

		public ViewItemOnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (mSubNearItemClick != null) {
				mSubNearItemClick.subItemClick(v, position);
			}
		}

	}

	public interface OnSubNearItemClick {
		public void subItemClick(View v, int position);
	}

}
