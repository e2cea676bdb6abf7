/*
 * Feeds an AdapterView with menu rows built from MoreBean items, each showing a title, an icon
 * picked by the item's type code and a right arrow. setData replaces the list and triggers a
 * redraw, and until it is called the adapter reports no rows. getView recycles row views through a
 * ViewHolder stored as the view's tag, so every property it sets must be set again on each bind.
 */
package com.norveren.app.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;

import com.norveren.app.settings.model.MoreBean;

import java.util.List;

public class MoreAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Null until setData is called. The caller's list is held by reference, so later changes to it
	 * need another setData or notifyDataSetChanged call.
	 */
	private List<MoreBean> mData;

	public MoreAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return mData != null && !mData.isEmpty() ? mData.size() : 0;
	}

	@Override
	public MoreBean getItem(int position) {
		// Returns null rather than throwing for positions at or past the end, or when no data has
		// been set.
		return mData != null && mData.size() > position ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are only positions, so they do not stay with an item across setData calls.
		return position;
	}

	public void setData(List<MoreBean> data) {
		this.mData = data;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the inflater does not apply the row root's layout
			// parameters from XML.
			convertView = ((LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
					.inflate(R.layout.view_item_search_main_shortcut, null);
			holder.iv_shortcut_type = (ImageView) convertView.findViewById(R.id.iv_shortcut_type);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_remind = (TextView) convertView.findViewById(R.id.tv_remind);
			holder.iv_detail = (ImageView) convertView.findViewById(R.id.iv_detail);
			holder.v_shortcut_divider_bottom_line = convertView
					.findViewById(cydelor.group.R.id.v_shortcut_divider_bottom_line);
			holder.v_shortcut_divid_line = (LinearLayout) convertView.findViewById(R.id.v_shortcut_divid_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MoreBean item = getItem(position);

		// A recycled row may still show the divider, reminder or address from an earlier row, so
		// all three are hidden first. Only types 1, 2 and 8 turn the divider back on.
		holder.v_shortcut_divid_line.setVisibility(View.GONE);
		holder.tv_remind.setVisibility(View.GONE);
		holder.tv_address.setVisibility(View.GONE);

		if (item != null) {
			String titleResStr = item.getTitle();
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.iv_shortcut_type.setVisibility(View.VISIBLE);
			holder.iv_detail.setVisibility(View.VISIBLE);
			holder.v_shortcut_divider_bottom_line.setVisibility(View.VISIBLE);
			holder.iv_detail.setImageResource(cydelor.group.R.drawable.ic_new_search_to_right_in);
			holder.tv_title.setText(titleResStr);

			// The type code picks the icon, and types 1, 10 and 11 also hide the bottom line. A
			// type 2 row therefore shows both the top divider and the bottom line, while a type 10
			// row shows neither.
			switch (item.getType()) {
			case 1:
				holder.v_shortcut_divid_line.setVisibility(View.VISIBLE);
				holder.iv_shortcut_type.setImageResource(cydelor.group.R.drawable.ic_new_more_seting);
				holder.v_shortcut_divider_bottom_line.setVisibility(View.GONE);
				break;
			case 2:
				holder.v_shortcut_divid_line.setVisibility(View.VISIBLE);
				holder.iv_shortcut_type.setImageResource(cydelor.group.R.drawable.ic_new_more_mall);
				break;
			case 3:
				holder.iv_shortcut_type.setImageResource(cydelor.group.R.drawable.ic_new_more_service);
				break;
			case 4:
				holder.iv_shortcut_type.setImageResource(cydelor.group.R.drawable.ic_new_more_traffic);
				break;
			case 5:
				holder.iv_shortcut_type.setImageResource(cydelor.group.R.drawable.ic_new_more_illegal);
				break;
			case 6:
				holder.iv_shortcut_type.setImageResource(cydelor.group.R.drawable.ic_new_more_offline_map);
				break;
			case 7:
				holder.iv_shortcut_type.setImageResource(cydelor.group.R.drawable.ic_new_more_activity);
				break;
			case 8:
				holder.v_shortcut_divid_line.setVisibility(View.VISIBLE);
				holder.iv_shortcut_type.setImageResource(cydelor.group.R.drawable.ic_new_more_feedback);
				break;
			case 9:
				holder.iv_shortcut_type.setImageResource(cydelor.group.R.drawable.ic_new_more_praise);
				break;
			case 10:
				holder.iv_shortcut_type.setImageResource(cydelor.group.R.drawable.ic_new_more_aboout);
				holder.v_shortcut_divider_bottom_line.setVisibility(View.GONE);
				break;
			case 11:
				holder.iv_shortcut_type.setImageResource(cydelor.group.R.drawable.ic_new_more_community);
				holder.v_shortcut_divider_bottom_line.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

		return convertView;
	}

	/**
	 * Holds a row's child views so getView looks them up once per inflated row rather than on
	 * every bind.
	 */
	public final class ViewHolder {
		public ImageView iv_shortcut_type;
		public TextView tv_title;
		public TextView tv_address;
		public TextView tv_remind;
		public ImageView iv_detail;
		public View v_shortcut_divider_bottom_line;
		public LinearLayout v_shortcut_divid_line;

	}
}
