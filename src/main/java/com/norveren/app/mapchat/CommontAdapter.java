package com.norveren.app.mapchat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cydelor.group.UserAutopiaActivity;
import cydelor.group.utils.Utils;
import cydelor.group.view.RoundImageView;

import cn.velnovex.edog.R;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.model.point.GetPointInfo;

public class CommontAdapter extends BaseAdapter {

	Context context;
	GetPointInfo.PointInfo pd;
	public CommontAdapter(Context context){
		this.context = context;
	}
	
	public void setData(GetPointInfo.PointInfo pd){
		this.pd = pd;
	}
	@Override
	public int getCount() {
		return pd != null && pd.messages != null? pd.messages.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_msgbox_dynamic_comment_item, null);
			holder = new ViewHolder();
			holder.round_upic = (RoundImageView) convertView.findViewById(R.id.round_upic);
			holder.text_uname = (TextView) convertView.findViewById(R.id.text_uname);
			holder.text_content = (TextView) convertView.findViewById(R.id.text_content);
			holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.reset();
		GetPointInfo.Message msg = pd.messages.get(position);
		final GetPointInfo.User user = getUser(msg.uid);
		holder.setData(msg, user);
		
		holder.round_upic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( user != null && !user.user_id.equals(CurrentUserData.getInstance().uid)){
					Intent intent = new Intent(context, UserAutopiaActivity.class);
					intent.putExtra("other_uid", user.user_id);
					intent.putExtra("other_uname", user.nick_name);
					intent.putExtra("other_upic", user.portrait);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		RoundImageView round_upic;
		TextView text_uname;
		TextView text_content;
		TextView text_time;

		public void reset() {
			round_upic.setImageResource(R.drawable.upic_default);
			text_uname.setText("");
			text_content.setText("");
			text_time.setText("");
		}

		public void setData(GetPointInfo.Message msg, GetPointInfo.User user) {
			if(msg == null || user == null){
				return;
			}
			
			String upic = user.portrait;
			if(msg.uid.equals(CurrentUserData.getInstance().uid)){
				if(TextUtils.isEmpty(upic)){
					upic = CurrentUserData.getInstance().upic;
				}
			}
			Utils.LoadImageByName(round_upic, upic);
			
			text_uname.setText(user.nick_name);
			text_content.setText(msg.message);
			text_time.setText(Utils.formatDateForMsgBox(context, Long.valueOf(msg.time)*1000));
		}
	}
	
	public GetPointInfo.User getUser(String uid){
		if(uid == null){
			return null;
		}
		
		try {
			for(GetPointInfo.User user : pd.user ){
				if(uid.equals(user.user_id)){
					return user;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
