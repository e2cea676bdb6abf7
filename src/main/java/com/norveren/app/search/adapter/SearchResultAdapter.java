/*
 * Binds PoiObject search results to list rows showing a 1-based index, name, optional address and
 * distance. Taps on each row's navigation button go to the OnItemButtonClickListener with that
 * row's view and position. Rows are recycled through a ViewHolder kept in the view tag, so each
 * bind resets text, visibility and the click listener.
 */
package com.norveren.app.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.maps.model.PoiObject;

import com.norveren.android.maps.model.LatLng;

import java.util.List;

public class SearchResultAdapter extends ArrayAdapter<PoiObject> {

	private int resourceId;
	private Context mContext;
	private LatLng currentLocation;
	private OnItemButtonClickListener onItemButtonClickListener;
	/**
	 * Also passed to ArrayAdapter; count and items are read from it directly, so it must not be
	 * null.
	 */
	private List<PoiObject> data=null;

    public SearchResultAdapter(Context context, int resourceId , LatLng currentLocation, List<PoiObject> data, OnItemButtonClickListener onItemButtonClickListener) {
        super(context, resourceId,data);
        this.mContext = context;
        this.currentLocation = currentLocation;
        this.resourceId = resourceId;
        this.data = data;
        this.onItemButtonClickListener = onItemButtonClickListener;
    }
    
    /**
     * Affects only rows bound after this call; rows already drawn keep their old distance.
     */
    public void updateInfo(LatLng currentLocation){
    	this.currentLocation = currentLocation;
    }
    
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public PoiObject getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final View listItemView;
		final int listPosition;
		if (convertView == null) {
			// The bold paint is set once at inflation and carries over when the row is recycled.
			convertView = View.inflate(mContext, resourceId, null);
			holder = new ViewHolder();
			holder.tv_title_position = convertView.findViewById(R.id.tv_title_position);
			holder.tv_title = convertView.findViewById(R.id.tv_title);
			holder.tv_address = convertView.findViewById(R.id.tv_address);
			holder.tv_distance = convertView.findViewById(R.id.tv_distance);
			holder.tv_distance.getPaint().setFakeBoldText(true);
			holder.iv_navi = convertView.findViewById(R.id.iv_navi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		listItemView = convertView;
		listPosition = position;
		// Replaced on every bind; otherwise a recycled row's button would report the position it
		// was first bound to.
		holder.iv_navi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onItemButtonClickListener != null){
					onItemButtonClickListener.onItemNavigationClick(v, listItemView, listPosition);
				}
			}
		});
		final PoiObject mPoiObject = data.get(position);
		// Positions are zero-based, so the first row shows "1.".
		holder.tv_title_position.setText((position+1)+".");
		
		// A positive distance was stored on the POI by a radius search; otherwise it is computed
		// from the POI location and currentLocation.
		if(mPoiObject.getDistance() > 0){
		    holder.tv_distance.setText(MapUtils.getFormatByDistance(mPoiObject.getDistance()));
		}else{
		    holder.tv_distance.setText(MapUtils.getFormateDistance(mPoiObject.getLocation(), currentLocation));
		}
		
		holder.tv_title.setText(mPoiObject.getName());
		// Both branches set visibility because a recycled row may carry the previous POI's state.
		if(mPoiObject.getAddress() != null && !"".equals(mPoiObject.getAddress())){
			holder.tv_address.setVisibility(View.VISIBLE);
			holder.tv_address.setText(mPoiObject.getAddress());
		}else{
			holder.tv_address.setVisibility(View.GONE);
		}
		return convertView;
	}

	static public interface OnItemButtonClickListener{
		void onItemNavigationClick(View button, View listItemView, int position);
	}
	
	private class ViewHolder {
	    public TextView tv_title_position;
		public TextView tv_title;
		public TextView tv_address;
		public TextView tv_distance;
		public ImageView iv_navi;
	}

}
