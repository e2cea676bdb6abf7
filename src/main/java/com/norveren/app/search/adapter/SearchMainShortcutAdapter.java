/*
 * Adapter for the shortcut list on the search main page. Rows hold home, company, shortCut and
 * other favorite entries, recycled through a ViewHolder like the favorites adapter. Each bind
 * first resets every optional view to hidden, then the branch for the item's type shows the ones
 * it needs. For home, company and shortCut, a set location puts the address in the remind line and
 * shows the detail button; an unset one shows placeholder text. Other types use the address line
 * instead.
 */
package com.norveren.app.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;

import com.norveren.android.maps.model.LatLng;
import com.norveren.app.search.api.SearchAPI;
import com.velnovex.db.favorite.FavoriteTable;

import java.util.List;

/**
 * @Description:搜索服务主页--快捷方式列表Adapter
 */
public class SearchMainShortcutAdapter extends ArrayAdapter<FavoriteTable>{
	/**
	 * The list also given to ArrayAdapter; getCount and getItem read it directly.
	 */
	private List<FavoriteTable> mData;
	private int resource;
	private Context context;
	private OnItemDetailClickListener onItemDetailClickListener;

	public final class ViewHolder {
		public ImageView  iv_shortcut_type;
		public TextView   tv_title;
		public TextView   tv_address;
		public TextView   tv_remind;
		public ImageView  iv_detail;
		public View      v_shortcut_divider_bottom_line;
		public View      v_shortcut_bottom_line;
		public LinearLayout v_shortcut_divid_line;
	}


	public SearchMainShortcutAdapter(Context context, int resource,List<FavoriteTable> data,OnItemDetailClickListener onItemDetailClickListener) {
		super(context, resource, data);
		this.context = context;
		this.mData = data;
		this.resource = resource;

		this.onItemDetailClickListener = onItemDetailClickListener;
	}
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public FavoriteTable getItem(int position) {
		// Positions past the end return null, which skips every type branch and leaves the reset
		// defaults showing.
		return mData.size() > position ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// All rows share id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(resource, null);
			holder.iv_shortcut_type = (ImageView) convertView.findViewById(R.id.iv_shortcut_type);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_remind = (TextView) convertView.findViewById(R.id.tv_remind);
			holder.iv_detail = (ImageView) convertView.findViewById(R.id.iv_detail);
			holder.v_shortcut_divider_bottom_line= convertView.findViewById(cydelor.group.R.id.v_shortcut_divider_bottom_line);
			holder.v_shortcut_bottom_line= convertView.findViewById(R.id.v_shortcut_bottom_line);
			holder.v_shortcut_divid_line = (LinearLayout) convertView.findViewById(R.id.v_shortcut_divid_line);

			final View listItemView = convertView;
			// Built once per inflated row; it reads the position from the button's tag when
			// clicked.
			holder.iv_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onItemDetailClickListener!=null){
						onItemDetailClickListener.onItemDetailClick(v, listItemView, (Integer) v.getTag());
					}
				}
			});
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// Refreshed on each bind so a recycled detail button reports its current row.
		holder.iv_detail.setTag(position);
		FavoriteTable favorite = getItem(position);


		// Resets every optional view before the type branches run, because a recycled row may
		// still show another type's lines. The branches below only switch views on or change their
		// text.
		holder.v_shortcut_divid_line.setVisibility(View.GONE);
		holder.tv_address.setVisibility(View.GONE);
		holder.tv_remind.setVisibility(View.GONE);
		holder.iv_detail.setVisibility(View.INVISIBLE);
		holder.v_shortcut_divider_bottom_line.setVisibility(View.VISIBLE);
		holder.v_shortcut_bottom_line.setVisibility(View.GONE);
		
		if (favorite != null) {
			LatLng location = favorite.getLocation();
			String title = SearchAPI.getInstance(context).getFavoriteAlias(favorite);
			String type = favorite.getType();

			String address = favorite.getAddress();
			if (TextUtils.isEmpty(address)) {
				address = "";
			}
			
			// Null-safe type test; a null or unknown type goes to the final branch.
			if ("home".equals(type)) {
				holder.iv_shortcut_type.setImageResource(cydelor.group.R.drawable.ic_search_new_home);
				// Only the home row turns the divider layout on among the fixed types.
				holder.v_shortcut_divid_line.setVisibility(View.VISIBLE);

				// A location counts as set only when both latitude and longitude are non-zero. A
				// home at (0, 0) shows the "not set" placeholder with the detail button invisible.
				// At (31.2, 121.5) it shows its address and the button.
				if (location.latitude != 0f && location.longitude != 0f ) {
					holder.tv_remind.setVisibility(View.VISIBLE);
					holder.tv_remind.setText(address);
					holder.iv_detail.setVisibility(View.VISIBLE);
				} else {
					holder.tv_remind.setVisibility(View.VISIBLE);
					holder.tv_remind.setText("未设置");
					holder.iv_detail.setVisibility(View.INVISIBLE);
				}
				
			} else if ("company".equals(type)) {
				holder.iv_shortcut_type.setImageResource(cydelor.group.R.drawable.ic_search_new_company);

				if (location.latitude != 0f && location.longitude != 0f) {
					holder.tv_remind.setVisibility(View.VISIBLE);
					holder.tv_remind.setText(address);
					holder.iv_detail.setVisibility(View.VISIBLE);
				} else {
					holder.tv_remind.setVisibility(View.VISIBLE);
					holder.tv_remind.setText("未设置");
					holder.iv_detail.setVisibility(View.INVISIBLE);
					holder.tv_remind.setVisibility(View.VISIBLE);
				}
				
			} else if ("shortCut".equals(type)) {
				holder.iv_shortcut_type.setImageResource(cydelor.group.R.drawable.ic_search_new_shortcuts);
				// A shortCut row hides the divider bottom line from the reset. It shows the full
				// bottom line only when the list holds exactly three items.
				holder.v_shortcut_divider_bottom_line.setVisibility(View.GONE);
				if(getCount()==3){
					holder.v_shortcut_bottom_line.setVisibility(View.VISIBLE);
				}

				if (location.latitude != 0f && location.longitude != 0f) {
					holder.tv_remind.setVisibility(View.VISIBLE);
					holder.tv_remind.setText(address);
					holder.iv_detail.setVisibility(View.VISIBLE);
				} else {
					holder.tv_remind.setVisibility(View.VISIBLE);
					// An unset shortCut prompts the user to tap and add one, rather than saying
					// "not set".
					holder.tv_remind.setText("点击添加");
					holder.iv_detail.setVisibility(View.INVISIBLE);
				}
				
			} else {
				// In the final branch, a row at position 3 also shows the divider layout; at any
				// other position it stays hidden from the reset.
				if(position==3){
					holder.v_shortcut_divid_line.setVisibility(View.VISIBLE);
				}
				holder.iv_shortcut_type.setImageResource(cydelor.group.R.drawable.ic_search_new_history_destination);
				
				// The address line is shown only for a set location, though its text is written
				// below in both cases.
				if (location.latitude != 0f && location.longitude != 0f) {
					holder.tv_address.setVisibility(View.VISIBLE);
					holder.iv_detail.setVisibility(View.VISIBLE);
				}  else {
					holder.iv_detail.setVisibility(View.INVISIBLE);
				}
				holder.tv_address.setText(address);
			}
			holder.tv_title.setText(title);
		}
		return convertView;
	}


	/**
	 * Receives the clicked detail button, the whole row view and the row's position.
	 */
	public interface OnItemDetailClickListener{
		public void onItemDetailClick(View view, View listItemView, int position);
	}


}
