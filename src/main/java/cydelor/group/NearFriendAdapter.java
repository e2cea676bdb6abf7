/*
 * Binds nearby-user records to list rows and forwards taps on a row's three clickable parts to an
 * OnSubNearItemClick listener. getView reuses recycled rows through a ViewHolder stored in the
 * view tag. It fills avatar, level, name, gender icon, car model and distance, and attaches a
 * fresh ViewItemOnClick carrying the row position to each clickable view. With the three-argument
 * constructor no listener is set and taps are ignored.
 */
package cydelor.group;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.utils.Utils;
import cydelor.group.view.RoundImageView;

import cn.velnovex.edog.maps.commons.CTBUitls;

import com.velnovex.net.protocal.model.point.GetNearUser;
import com.velnovex.net.protocal.model.user.Topic;

import java.util.List;

/**
 * 附近车友Adapter
 * 
 */
public class NearFriendAdapter extends ArrayAdapter<GetNearUser.NearUserInfo> {
	/**
	 * Created on the first getView call from the adapter's context.
	 */
	private LayoutInflater mInflater;
	private OnSubNearItemClick mSubNearItemClick;

	/**
	 * Receives the tapped view and its row position; the view's id tells which part of the row was
	 * tapped.
	 */
	public interface OnSubNearItemClick {
		public void subItemClick(View view, int position);
	}

	public NearFriendAdapter(Context context, int resource,
			List<GetNearUser.NearUserInfo> objects) {
		super(context, resource, objects);
	}

	public NearFriendAdapter(Context context, int resource,
			List<GetNearUser.NearUserInfo> objects, OnSubNearItemClick subNearItemClick) {
		this(context, resource, objects);
		this.mSubNearItemClick = subNearItemClick;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (mInflater == null)
			mInflater = LayoutInflater.from(getContext());
		ViewHolder holder = null;
		GetNearUser.NearUserInfo nearUserInfo = getItem(position);
		// A row is inflated only when no recycled view is offered; its child views are looked up
		// once and kept in the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.layout_item_near_friends, null);
			holder.rl_myfriend_near_item = (RelativeLayout) convertView
					.findViewById(R.id.rl_myfriend_near_item);
			holder.item_avatar = (RoundImageView) convertView
					.findViewById(R.id.nearfriend_avatar);

			holder.item_name = (TextView) convertView
					.findViewById(R.id.nearfriend_name);
			holder.item_sex = (ImageView) convertView
					.findViewById(R.id.nearfriend_sex);
			holder.item_carname = (TextView) convertView
					.findViewById(R.id.nearfriend_carname);
			holder.nearfriend_grade = (TextView) convertView
					.findViewById(R.id.nearfriend_grade);
			holder.item_distance = (TextView) convertView
					.findViewById(R.id.nearfriend_distance);
			holder.item_didi = (ImageButton) convertView
					.findViewById(R.id.near_friend_didi);
			holder.item_msg = (ImageButton) convertView
					.findViewById(R.id.near_friend_message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The placeholder is set in both branches, so a recycled row starts from it before
		// LoadImageByName sets this user's portrait.
		if (TextUtils.isEmpty(nearUserInfo.portrait)) {
			holder.item_avatar.setImageResource(R.drawable.btn_my_friend_near_user_icon);
		} else {
			holder.item_avatar
					.setImageResource(R.drawable.btn_my_friend_near_user_icon);
			Utils.LoadImageByName(holder.item_avatar, nearUserInfo.portrait,
					2309);
		}
		holder.nearfriend_grade.setText("等级：" + nearUserInfo.level);
		holder.item_name.setText(nearUserInfo.nick_name);
		int sexRes = 0;
		// Gender 0 shows the female icon; any other value shows the male icon.
		if (nearUserInfo.gender == 0) {
			sexRes = R.drawable.btn_my_friend_near_user_sex_female;
		} else {
			sexRes = R.drawable.btn_my_friend_near_user_sex_male;
		}
		holder.item_sex.setImageResource(sexRes);

		// An empty or null car model shows a fallback message instead of a blank.
		if (TextUtils.isEmpty(nearUserInfo.car_model_name)) {
			holder.item_carname.setText("车友忘记填车型了!");
		} else {
			holder.item_carname.setText(nearUserInfo.car_model_name);
		}

		// 设置距离的字符串格式
		Spannable spannable = CTBUitls.getRemainDistance(getContext(),
				nearUserInfo.distance, (int) getContext().getResources()
						.getDimension(R.dimen.nearfriend_distance_textsize));
		// Only the plain text of the formatted distance is set on the view.
		holder.item_distance.setText(spannable.toString());

		// 显示的话题字符串
		List<Topic> topics = nearUserInfo.topic;
		StringBuilder topicBuilder = new StringBuilder();
		if(topics != null){
			for(Topic topic : topics){
				topicBuilder.append(topic.content).append("\t");
			}
		}
		// Listeners are replaced on every bind so a recycled row reports its current position, not
		// the one it was first inflated for.
		holder.item_didi.setOnClickListener(new ViewItemOnClick(position));
		holder.item_msg.setOnClickListener(new ViewItemOnClick(position));
		holder.rl_myfriend_near_item
				.setOnClickListener(new ViewItemOnClick(position));
		return convertView;
	}

	/**
	 * Holds the row position from bind time and passes it with the clicked view to the listener,
	 * if one is set.
	 */
	class ViewItemOnClick implements View.OnClickListener {
		private int position;

		public ViewItemOnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (mSubNearItemClick != null)
				mSubNearItemClick.subItemClick(v, position);

		}

	}

	/**
	 * Stored in the row's tag so later binds of a recycled row skip the findViewById calls.
	 */
	class ViewHolder {
		public RelativeLayout rl_myfriend_near_item;
		public RoundImageView item_avatar;
		public TextView item_name;
		public ImageView item_sex;
		public TextView item_carname;
		public TextView item_distance;
		public TextView nearfriend_grade;
		// 撩一下
		public ImageButton item_didi;
		// 发送消息
		public ImageButton item_msg;

	}

}
