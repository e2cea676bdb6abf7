/*
 * Adapter that shows the portrait of each group member in a reused row view, taking the members
 * from the list passed to the ArrayAdapter constructor.
 */
package com.norveren.app.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cydelor.group.utils.Utils;
import cydelor.group.view.RoundImageView;

import cn.velnovex.edog.R;

import com.velnovex.net.protocal.model.chatgroup.GetGroupUserList;

import java.util.List;

public class GalleryAdapter extends ArrayAdapter<GetGroupUserList.GroupUser> {

	/**
	 * Created lazily on the first getView call from the adapter's context and reused for every
	 * later row.
	 */
	private LayoutInflater mInflater;

	public GalleryAdapter(Context context, int resource,
			List<GetGroupUserList.GroupUser> objects) {
		// The list is kept by ArrayAdapter and read through getItem; the resource id is not used
		// for rows, since getView inflates its own layout.
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mInflater == null)
			mInflater = LayoutInflater.from(getContext());

		final ImageViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_item_gallery,
					parent, false);
			holder = new ImageViewHolder();
			holder.imageView = (RoundImageView) convertView
					.findViewById(R.id.iv_grallery_item);
			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
		}

		final GetGroupUserList.GroupUser item = getItem(position);
		// No placeholder is set before loading, unlike the rows of ChatGroupNumberActivity.
		Utils.LoadImageByName(holder.imageView,item.portrait,2309);

		return convertView;
	}

	class ImageViewHolder {
		private RoundImageView imageView;
	}

}
