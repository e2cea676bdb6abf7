/*
 * Reads the screen's items list on every call. The screen owns and changes that list, and changes
 * show only after it calls notifyDataSetChanged. Rows are recycled, so a reused row has every
 * field set again: content, time, picture and the picture's visibility.
 */
package cn.velnovex.edog.function.carlife;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.function.carlife.model.CarLifeComment;
import cn.velnovex.edog.utils.TimeUtil;

/** The driver's posts: text, time and picture. */
class CommentAdapter extends BaseAdapter {
	private final NewCarLifeOtherDetailActivity activity;

	CommentAdapter(NewCarLifeOtherDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.items.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.carlife_post_item, parent, false);
		CarLifeComment post = activity.items.get(position);
		((TextView) v.findViewById(R.id.carlife_post_content)).setText(post.content);
		((TextView) v.findViewById(R.id.carlife_post_time)).setText(TimeUtil.format(post.time));
		ImageView image = (ImageView) v.findViewById(R.id.carlife_post_image);
		// Visibility is set on every bind, so a recycled row does not keep showing a picture when
		// this post has none. Null and empty names both hide it.
		image.setVisibility(post.image == null || post.image.isEmpty() ? View.GONE : View.VISIBLE);
		if (image.getVisibility() == View.VISIBLE) {
			activity.imageLoader2.displayImage(AppStore.getImageUrl(post.image), image);
		}
		return v;
	}
}
