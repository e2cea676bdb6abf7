/*
 * Binds Suggest entries to list rows showing the suggestion text and a city-plus-district line,
 * each hidden when empty. The suggest flag shows or hides the row icon for every row. Rows reuse
 * their child views through a ViewHolder kept in the view tag.
 */
package com.norveren.app.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnovex.edog.R;

import com.norveren.app.search.model.Suggest;

import java.util.List;

public class SearchSuggestAdapter extends ArrayAdapter<Suggest> {

	private Context context;
	private List<Suggest> mData;
	private int resource;
	
	private boolean suggest;

	public SearchSuggestAdapter(Context context, int resource, List<Suggest> data, boolean suggest) {
		super(context, resource, data);
		this.context = context;
		this.mData = data;
		this.resource = resource;
		this.suggest = suggest;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Suggest getItem(int position) {
		// Returns null instead of throwing when position is past the end; getView then leaves the
		// row's text as it was.
		return mData.size() > position ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(resource, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Suggest item = getItem(position);
		if(item != null){
			String suggestStr = item.getSuggest();
			if(suggestStr != null && !"".equals(suggestStr)){
				holder.tv_title.setText(item.getSuggest());
				holder.tv_title.setVisibility(View.VISIBLE);
			}else{
				holder.tv_title.setVisibility(View.GONE);
			}
			// String concatenation never yields null, so only the empty check matters: the line is
			// hidden only when both parts together are an empty string.
			String suggestAddressStr = item.getCity() + item.getDistrict();
			if(suggestAddressStr != null && !"".equals(suggestAddressStr)){
				holder.tv_address.setText(suggestAddressStr);
				holder.tv_address.setVisibility(View.VISIBLE);
			}else{
				holder.tv_address.setVisibility(View.GONE);
			}
			
		}
		// Runs for every row, including null items; true hides the icon and false shows it.
		if(suggest){
			holder.iv_icon.setVisibility(View.GONE);
		}else{
			holder.iv_icon.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	public boolean isSuggest() {
		return suggest;
	}

	/**
	 * Takes effect on rows bound afterwards; the adapter does not redraw on its own.
	 */
	public void setSuggest(boolean suggest) {
		this.suggest = suggest;
	}

	public final class ViewHolder {
		public ImageView iv_icon;
		public TextView tv_title;
		public TextView tv_address;
	}
}
