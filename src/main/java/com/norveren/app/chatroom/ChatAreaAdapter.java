/*
 * Shows each ChatAreaItem as one text row. A checked item gets a highlight background and white
 * text; an unchecked item is drawn without a background in dark grey.
 */
package com.norveren.app.chatroom;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.velnovex.edog.R;

import java.util.List;

public class ChatAreaAdapter extends ArrayAdapter<ChatAreaItem>{
	private LayoutInflater mInflater;
	public ChatAreaAdapter(Context context, int resource,
			List<ChatAreaItem> objects) {
		super(context, resource, objects);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatAreaItem areaItem = getItem(position);
		// The inflater is created on first use from the adapter's context and kept for later rows.
		if(mInflater == null){
			mInflater = LayoutInflater.from(getContext());
		}
		ViewHolder viewHolder;
		// A new row stores its TextView in a ViewHolder tag, so a recycled row skips findViewById.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.layout_chatarea_item,parent,false);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.city_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The background is set again on every bind because a recycled row may have had it cleared
		// while showing an unchecked item.
		viewHolder.tv_name.setBackgroundResource(cydelor.group.R.drawable.bg_city_item);
		viewHolder.tv_name.setText(areaItem.name);
		boolean ischeck = areaItem.isCheck;
		if(ischeck){
			viewHolder.tv_name.setTextColor(Color.parseColor("#ffffff"));
		}else{
			viewHolder.tv_name.setBackgroundDrawable(null);
			viewHolder.tv_name.setTextColor(Color.parseColor("#3a3a3a"));
		}
		return convertView;
	}
	class ViewHolder{
		public TextView tv_name;
	}

}
