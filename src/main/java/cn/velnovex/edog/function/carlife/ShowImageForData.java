/*
 * Shows one or more images by URL in a ViewPager on a title-less screen, with a row of dot
 * indicators. The caller passes either one URL as "singleImageUrl" or a list as "imgStrings" with
 * a starting "position". addIndicators builds one dot per image with view ids 0 to n-1, and
 * selectIndicator highlights the dot whose id matches the current page. ShowImagePagerAdapter
 * supplies the pages from the URL list.
 */
package cn.velnovex.edog.function.carlife;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.velnovex.edog.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShowImageForData extends Activity {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	@SuppressWarnings("unused")
	private GridView imageGrid;
	ViewPager imagePager;
	DisplayImageOptions displayOptions;
	private LinearLayout indicatorContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_show_image);
		Bundle extras = getIntent().getExtras();
		imagePager = (ViewPager) findViewById(R.id.activity_show_image_pager);
		// The start position is used only in the "imgStrings" case and defaults to 0.
		int position = extras.getInt("position", 0);
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_decoration)
				.cacheOnDisk(true).build();

		// 构造指示器
		indicatorContainer = (LinearLayout) this
				.findViewById(R.id.activity_show_image_indicator);
		// 传入单张图片url
		if (getIntent().getStringExtra("singleImageUrl") != null) {
			ArrayList<String> urlList = new ArrayList<String>();
			urlList.add(getIntent().getStringExtra("singleImageUrl"));

			addIndicators(urlList.size());
			imagePager.setAdapter(new ShowImagePagerAdapter(this, urlList));

			updateHandler.sendEmptyMessage(0);
		} 
		
		
		// 传过来图片url的Arraylist
			if(getIntent().getExtras().getStringArrayList("imgStrings")!=null){
				addIndicators(getIntent().getExtras().getStringArrayList("imgStrings").size());
				imagePager.setAdapter(new ShowImagePagerAdapter(this, getIntent()
						.getExtras().getStringArrayList("imgStrings")));
				
				// The pager is moved and the dot highlighted before the listener is attached, so
				// this first selection is set by hand rather than through onPageSelected.
				imagePager.setCurrentItem(position);
				selectIndicator(position);
				updateHandler.sendEmptyMessage(0);
				imagePager.setOnPageChangeListener(new OnPageChangeListener() {

					public void onPageSelected(int selectedPosition) {
						selectIndicator(selectedPosition);
					}

					public void onPageScrolled(int scrolledPosition, float positionOffset, int positionOffsetPixels) {
					}

					public void onPageScrollStateChanged(int state) {
					}
				});

			}
	}

	Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}

	};

	public void addIndicators(int count) {

		for (int i = 0; i < count; i++) {
			ImageView img = new ImageView(this);
			// The ids 0 to count-1 are the keys that selectIndicator uses to find each dot.
			img.setId(i);
			// 设置容器的图片
			if (i == 0) {

				img.setImageResource(R.drawable.icon_slidingbar);
			} else {
				// 非选中状态
				img.setImageResource(R.drawable.icon_slidingbar_normal);
			}

			// 下面表示图片在容器中的布局
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					20, 20);
			indicatorContainer.setGravity(Gravity.CENTER);
			indicatorContainer.offsetTopAndBottom(-5);
			img.setPadding(0, 5, 3, 0);
			indicatorContainer.addView(img, params);
		}
	}

	// 更改指示器状态
	final void selectIndicator(int index) {
		// Each dot is found by its id, and only the one equal to index is highlighted; for
		// example, index 2 with four dots highlights the dot with id 2 and resets ids 0, 1 and 3.
		indicatorContainer = (LinearLayout) this
				.findViewById(R.id.activity_show_image_indicator);
		int count = indicatorContainer.getChildCount();
		for (int j = 0; j < count; j++) {
			ImageView dot = (ImageView) indicatorContainer.findViewById(j);
			if (dot != null) {
				if (j == index) {
					dot.setImageResource(R.drawable.icon_slidingbar);
				} else {
					dot.setImageResource(R.drawable.icon_slidingbar_normal);
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		// The references are dropped and a garbage collection is requested before the base class
		// finishes destruction.
		imageGrid = null;
		imagePager = null;
		imageLoader = null;
		System.gc();
		super.onDestroy();
	}

}
