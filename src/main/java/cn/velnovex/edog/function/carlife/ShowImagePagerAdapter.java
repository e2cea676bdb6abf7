/*
 * Each page is a new ImageView, never reused. instantiateItem builds and adds it and returns the
 * view itself as the page's key; destroyItem removes it again.
 */
package cn.velnovex.edog.function.carlife;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/** The pages of the image viewer: one image per url, loaded with the viewer's options. */
class ShowImagePagerAdapter extends PagerAdapter {
	private final ShowImageForData activity;
	/**
	 * The list is held as passed in, not copied, so a caller that changes it must then call
	 * notifyDataSetChanged.
	 */
	private final List<String> urls;

	ShowImagePagerAdapter(ShowImageForData activity, List<String> urls) {
		this.activity = activity;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(activity);
		// FIT_CENTER shows the whole image, scaled to fit with its proportions kept.
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setTag(urls.get(position));
		activity.imageLoader.displayImage(urls.get(position), image, activity.displayOptions);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
