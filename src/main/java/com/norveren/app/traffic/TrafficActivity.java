/*
 * Shows live traffic for the user's current position. onCreate builds the image header page and
 * wires the views, then loadData sends a TrafficGetPoints request whose answer comes back through
 * the RespListener callbacks. On success the flipper shows the content, up to five tab buttons
 * take the returned tab names, and ContentPagerAdapter builds one list page per tab with the image
 * header on page 0; on error or failure the flipper shows child 0. Tabs and pages follow each
 * other through MyOnCheckedChangeListener and the page-change listener. ImageTask downloads each
 * image, caches it in FileCache under the MD5 of its URL and shows it; the zoom icon opens that
 * cached copy in TrafficHorContentActivity.
 */
package com.norveren.app.traffic;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cydelor.group.utils.ProgressDialogUtils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.net.NET;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.autonavi.rtt.EventPoint;
import com.norveren.app.main.MapMainActivity;
import com.norveren.app.table.EventTypeRawData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnovex.app.file.FileCache;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.traffic.TrafficGetPoints;
import com.velnovex.net.protocal.model.traffic.TrafficGetPoints.ImageInfo;
import com.velnovex.net.protocal.model.traffic.TrafficGetPoints.TrafficInfo;
import com.velnovex.net.protocal.model.traffic.TrafficGetPoints.TrafficPointInfo;
import com.velnovex.net.protocal.utils.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrafficActivity extends CTBActivity implements RespListener {
	public static final int LARGE_PIC = 200;

	/**
	 * Posted by changeSize with a 50 ms delay, so each run shrinks the image header one more step
	 * until its height reaches zero.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			changeSize();
		}

	};

	/**
	 * A message sent here also runs one shrink step; the repeated steps after it go through
	 * runnable.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			changeSize();
		}
	};

	/**
	 * Base for the shrink step in changeSize: each step takes a tenth of this value off the header
	 * height.
	 */
	private int mHeight;
	/**
	 * Child 2 is shown from findViews until a response arrives, child 1 holds the loaded content,
	 * child 0 the message shown on error or failure.
	 */
	private ViewFlipper mViewFliper;
	private TextView TrafficImgTitle;
	private TextView noCityTv;
	private ProgressDialogUtils progressDialog;
	private View trafficContentLayout;
	/**
	 * Inflated once in initImageViews and reused as the list header of content page 0, so it is
	 * removed from that list when the response has no images.
	 */
	private View trafficImgPagerLayout;
	private ViewPager trafficContentViewpager;
	private ViewPager trafficImgViewPager;
	private ListView allListView;
	/**
	 * Null until the first successful response; onPageSelected reads it safely only because pages
	 * exist once showInfoView has filled it and set the adapter.
	 */
	private ArrayList<RadioButton> tabbuttonList;
	private ContentPagerAdapter contentPageAdapter;
	/**
	 * Disabled while an ImageTask is preparing and enabled again when any task finishes, so a tap
	 * cannot open a page whose image is not yet loaded.
	 */
	private ImageView mTrafficZoomIv;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic);
		// loadData runs last because its callbacks use the flipper, pager and text views found by
		// findViews.
		initImageViews();
		findViews();
		loadData();
	}

	private void loadData() {
		showProgressDialog();
		// Coordinates are sent as integers scaled by 100000 and truncated, e.g. a latitude of
		// 39.909236 becomes "3990923".
		TrafficGetPoints trafficinfo = new TrafficGetPoints(""
				+ (int) (getCurrentUser().currentLat * 100000), ""
				+ (int) (getCurrentUser().currentLng * 100000));

		// The answer arrives through onSuccess, onNetError or onFailed of this activity.
		NetManager.getInstance().requestByTask(trafficinfo, this);
	}

	private void showProgressDialog() {
		// The dialog is built once and reused until destroyProgressDialog clears it, so repeated
		// calls show a single dialog.
		if (progressDialog == null) {
			progressDialog = new ProgressDialogUtils(this,
					getString(R.string.in_load_now),
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
		}
		progressDialog.show();
	}

	private void destroyProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the reference makes the next showProgressDialog build a fresh dialog
			// instead of reusing a dismissed one.
			progressDialog = null;
		}
	}

	@SuppressWarnings("deprecation")
	private void findViews() {
		mViewFliper = (ViewFlipper) findViewById(R.id.view_flipper);
		mViewFliper.setDisplayedChild(2);
		trafficContentViewpager = (ViewPager) findViewById(R.id.traffic_content_viewpager);
		trafficContentViewpager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// The content pager gets one page per returned tab but only five buttons
						// exist, so pages past the fifth have no button to check.
						if (position < tabbuttonList.size()) {
							tabbuttonList.get(position).setChecked(true);
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		trafficContentLayout = findViewById(R.id.traffic_content_layout);

		ImageButton backButton = (ImageButton) findViewById(R.id.imagebutton_left);
		ImageButton closeButton = (ImageButton) findViewById(R.id.imagebutton_right);
		TextView title = (TextView) findViewById(R.id.text_title);
		title.setText("实时路况");
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		backButton.setOnClickListener(onClickListener);

		// CLEAR_TOP returns to an existing MapMainActivity in the task and finishes the activities
		// above it.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TrafficActivity.this, MapMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		noCityTv = (TextView) findViewById(R.id.traffic_city_no_tv);

	}

	private void initImageViews() {
		trafficImgPagerLayout = View.inflate(this,
				R.layout.view_traffic_image, null);
		TrafficImgTitle = (TextView) trafficImgPagerLayout
				.findViewById(R.id.viewpageTv);
		TrafficImgTitle.setText("全市路况");
		mTrafficZoomIv = (ImageView) trafficImgPagerLayout.findViewById(R.id.viewpageIv);
		// Stays disabled until an ImageTask finishes, which enables it in onPostExecute.
		mTrafficZoomIv.setEnabled(false);
		mTrafficZoomIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openLargePic();
			}
		});
		trafficImgViewPager = (ViewPager) trafficImgPagerLayout
				.findViewById(R.id.traffic_img_viewpager);
		trafficImgViewPager.setCurrentItem(0);
	}

	/**
	 * Works on the page the image pager last marked primary. If its image view already holds a
	 * bitmap, the full-size screen opens with the MD5 of that image URL, the same name
	 * cacheTrafficBmp saved it under; otherwise the image is downloaded again into that page.
	 */
	public void openLargePic() {
		TrafficImgAdapter adapter = (TrafficImgAdapter) trafficImgViewPager.getAdapter();
		View currentView = adapter.getPrimaryItem();
		ImageView imageView = (ImageView)currentView.findViewById(R.id.contentIv);
		BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
		
		int index = trafficImgViewPager.getCurrentItem();
		String url = adapter.getImages().get(index).url;
		if (drawable != null && drawable.getBitmap() != null) {
			Intent intent = new Intent(this,TrafficHorContentActivity.class);
			intent.putExtra("file_name", MD5.hexdigest(url));
			startActivity(intent);
		}else {
			new ImageTask(currentView,url).execute();
		}
	}

	@Override
	public void onSuccess(BaseData baseData) {
		// Responses that arrive after the activity began finishing are dropped without touching
		// its views.
		if (isFinishing())
			return;

		destroyProgressDialog();
		if (baseData instanceof TrafficGetPoints) {
			TrafficGetPoints data = (TrafficGetPoints) baseData;
			mViewFliper.setDisplayedChild(1);
			showInfoView(data);
			showImgView(data);
		}
	}

	private void showImgView(TrafficGetPoints b) {
		ArrayList<ImageInfo> bord_info = b.image;
		// With no images the header is taken out of the page-0 list, but only if that page has
		// been built and set allListView.
		if (bord_info != null && !bord_info.isEmpty()) {
			trafficImgViewPager.setAdapter(new TrafficImgAdapter(bord_info));
		} else {
			if (allListView != null) {
				allListView.removeHeaderView(trafficImgPagerLayout);
			}
		}
	}

	/**
	 * Rebuilds the tab button list on each call. The visible count is the smaller of the tab count
	 * and five, e.g. three tabs show buttons 0 to 2. All buttons are hidden first; INVISIBLE keeps
	 * the unused ones taking up their space.
	 */
	private void showInfoView(TrafficGetPoints trafficProtocol) {
		tabbuttonList = new ArrayList<RadioButton>();
		tabbuttonList.add((RadioButton) findViewById(R.id.traffic_tab_btn1));
		tabbuttonList.add((RadioButton) findViewById(R.id.traffic_tab_btn2));
		tabbuttonList.add((RadioButton) findViewById(R.id.traffic_tab_btn3));
		tabbuttonList.add((RadioButton) findViewById(R.id.traffic_tab_btn4));
		tabbuttonList.add((RadioButton) findViewById(R.id.traffic_tab_btn5));
		int len = 0;
		if (trafficProtocol != null && trafficProtocol.traffic != null) {
			if (trafficProtocol.traffic.size() <= tabbuttonList.size()) {
				len = trafficProtocol.traffic.size();
			} else {
				len = tabbuttonList.size();
			}
		}
		for (RadioButton radioButton : tabbuttonList) {
			radioButton.setVisibility(View.INVISIBLE);
		}
		for (int i = 0; i < len; i++) {
			TrafficInfo traffic = trafficProtocol.traffic.get(i);
			final RadioButton radioButton = tabbuttonList.get(i);
			radioButton.setText(traffic.tab_name);
			radioButton.setOnCheckedChangeListener(new MyOnCheckedChangeListener(i));
			radioButton.setVisibility(View.VISIBLE);
		}
		// Checking the first button runs its MyOnCheckedChangeListener when one was attached
		// above, which selects page 0.
		tabbuttonList.get(0).setChecked(true);
		// The adapter receives the full tab list, so it may hold more pages than there are
		// buttons.
		contentPageAdapter = new ContentPagerAdapter(trafficProtocol.traffic);
		trafficContentViewpager.setAdapter(contentPageAdapter);
	}

	@Override
	public void onNetError(BaseData baseData) {
		if (isFinishing())
			return;

		destroyProgressDialog();
		noCityTv.setText("网络失败，稍后重试");
		mViewFliper.setDisplayedChild(0);
	}

	@Override
	public boolean onFailed(BaseData baseData) {
		if (isFinishing())
			return false;

		destroyProgressDialog();

		mViewFliper.setDisplayedChild(0);
		return false;
	}

    /**
     * Downloads synchronously and is called from ImageTask.doInBackground, off the main thread. An
     * empty body, any exception or an OutOfMemoryError all yield null; on the memory error the
     * image loader's memory cache is cleared first.
     */
    private Bitmap requestTrafficImg(String url)
    {
        byte[] buf;
        Bitmap bitmap = null;
        try
        {
            buf = NET.getSyncWithBinary(false, 0, url, null);
            if (buf == null || buf.length == 0)
            {
            	return null;
            }
      	
            bitmap = BitmapFactory.decodeByteArray(buf,0,buf.length);
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch(OutOfMemoryError error)
        {
        	ImageLoader.getInstance().clearMemoryCache();
        	bitmap = null;
        }
        return bitmap;
    }


	/**
	 * The MD5 hex of the URL is the file name; openLargePic passes the same value to
	 * TrafficHorContentActivity under "file_name".
	 */
	private void cacheTrafficBmp(Bitmap b,String url) {
        if (b==null)
        {
            return ;
        }
	
		FileCache.getInstance().saveBmpDataByName(MD5.hexdigest(url), b);
	}

	/**
	 * Row views kept in the row's tag so recycled rows skip the findViewById lookups.
	 */
	class ViewHoler {
		public TextView info;
		public TextView road;
		public TextView time;
		public ImageView iv;
	}
	
	/**
	 * One page per ImageInfo; each page starts its own ImageTask as soon as it is instantiated.
	 */
	class TrafficImgAdapter extends PagerAdapter{
		/**
		 * The page last set as primary item, i.e. the one currently shown.
		 */
		private View mCurrentView;
		
		private ArrayList<ImageInfo> images;

		public TrafficImgAdapter(ArrayList<ImageInfo> bord_info) {
			this.images = bord_info;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final ImageInfo info = images.get(position);
			View view = View.inflate(getApplicationContext(),
					R.layout.view_imageloadlayout, null);
			new ImageTask(view,info.url).execute();
			container.addView(view);
			return view;
		}
		
		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// Recorded for openLargePic, which needs the page the user is looking at.
			mCurrentView = (View) object;
		}
		
		public View getPrimaryItem() {
			return mCurrentView;
		}
		
		public ArrayList<ImageInfo> getImages() {
			return images;
		}
	}

	/**
	 * One page per TrafficInfo, each holding a ListView of its points; a null list gives no pages.
	 */
	class ContentPagerAdapter extends PagerAdapter {
		private List<TrafficInfo> viewList;

		public ContentPagerAdapter(List<TrafficInfo> viewList) {
			this.viewList = viewList;
		}

		@Override
		public int getCount() {
			return viewList == null ? 0 : viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.view_trafficcontent_pageitem, null);
			final ListView trafficLv = (ListView) view
					.findViewById(R.id.listView_traffic);
			// Only page 0 carries the image header, and allListView points at it so showImgView
			// can remove the header later.
			if (position == 0) {
				trafficLv.addHeaderView(trafficImgPagerLayout);
				allListView = trafficLv;
			}
			AllTrafficAdapter allTrafficAdapter = new AllTrafficAdapter(
					viewList.get(position).points);
			trafficLv.setAdapter(allTrafficAdapter);
			if (viewList.get(position).points != null
					&& !viewList.get(position).points.isEmpty()) {
				// No click handler is attached when the list is empty, since its only row is the
				// placeholder.
				trafficLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// With a header added, parent's adapter wraps AllTrafficAdapter, so a tap
						// on the header row yields null and is ignored.
						TrafficPointInfo point = (TrafficPointInfo) parent
								.getAdapter().getItem(position);
						if (point == null) {
							return;
						}
						EventPoint ep = new EventPoint();
						// The point fields are parsed as integers; a non-numeric value throws
						// NumberFormatException here.
						ep.lat = Integer.valueOf(point.lat);
						ep.lng = Integer.valueOf(point.lng);
						ep.eventType = Integer.valueOf(point.type);
						Intent intent = new Intent();
						intent.setClass(TrafficActivity.this,
								TrafficPointInfoActivity.class);
						intent.putExtra("traffic_event", ep);
						startActivity(intent);
					}
				});
			}

			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			if (position == 0) {
				// Clears the reference so showImgView does not act on a list that has left the
				// pager.
				allListView = null;
			}
		}

	}

	private class AllTrafficAdapter extends BaseAdapter {
		private List<TrafficPointInfo> allTrafficInfo;
		private ViewHoler holder;

		public AllTrafficAdapter(List<TrafficPointInfo> allTrafficInfo) {
			this.allTrafficInfo = allTrafficInfo;
		}

		@Override
		public int getCount() {

			// An empty or null list still reports one row, which getView fills with the
			// placeholder text.
			return ((allTrafficInfo == null || allTrafficInfo.isEmpty()) ? 1
					: allTrafficInfo.size());
		}

		@Override
		public TrafficPointInfo getItem(int location) {
			return (allTrafficInfo == null || allTrafficInfo.isEmpty()) ? null
					: allTrafficInfo.get(location);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHoler();
				convertView = View.inflate(TrafficActivity.this,
						R.layout.view_traffic_item, null);
				TextView post = (TextView) convertView
						.findViewById(R.id.trafficTv);
				TextView road = (TextView) convertView
						.findViewById(R.id.trafficRoad);
				TextView time = (TextView) convertView
						.findViewById(R.id.trafficTime);
				ImageView iv = (ImageView) convertView
						.findViewById(R.id.traffic_icon);
				holder.info = post;
				holder.road = road;
				holder.time = time;
				holder.iv = iv;
				convertView.setTag(holder);
			} else {
				holder = (ViewHoler) convertView.getTag();
			}

			if (allTrafficInfo != null && !allTrafficInfo.isEmpty()) {
				TrafficPointInfo info = allTrafficInfo.get(position);
				holder.info.setText(info.post);
				holder.time.setText(getTime(info.time));
				holder.road.setText(info.road);
				// The icon comes from map first; otherwise from column 2 of row type-1 in
				// EventTypeRawData when type is between 1 and that table's length, e.g. type 3
				// uses row 2; any other type clears the icon.
				int type = Integer.parseInt(info.type);
				TrafficState trafficState = map.get(type);
				if (trafficState != null) {
					holder.iv.setImageResource(trafficState.getResId());
				} else {
					EventTypeRawData eventData = new EventTypeRawData(
							TrafficActivity.this);
					if (type < 1 || type > eventData.eventTypeRawData.length) {
						holder.iv.setImageDrawable(null);
					} else {
						holder.iv
								.setImageResource(eventData.eventTypeRawData[type - 1][2]);
					}
				}

				// Odd rows get a light grey background and even rows white, so alternate rows
				// stand apart.
				if (position % 2 == 1) {
					convertView.setBackgroundColor(Color.parseColor("#FFF1F1F1"));
				} else {
					convertView.setBackgroundColor(Color.WHITE);
				}

			} else {
				// Only the text is set on the placeholder row; the icon, road and time keep
				// whatever the view already held.
				holder.info.setText("哦!没数据....");
			}

			return convertView;
		}

	}

	/**
	 * The constructor shows the page's progress bar at once on the creating thread; the background
	 * step downloads and caches the image and the post step shows it.
	 */
	class ImageTask extends AsyncTask<Void, Void, Bitmap>{
		private View view;
		private String url;
		private ProgressBar progress;
		
		public ImageTask(View view,String bid) {
			this.view = view;
			this.url = bid;
			progress = ((ProgressBar)view.findViewById(
					R.id.group_add_progressbar));
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPreExecute() {
			mTrafficZoomIv.setEnabled(false);
			super.onPreExecute();
		}
		
		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = requestTrafficImg(url);
			if (bitmap == null) {
				return null;
			}else {
				cacheTrafficBmp(bitmap,url);
				return bitmap;
			}
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			// Re-enabled and the progress bar hidden even when the download failed.
			mTrafficZoomIv.setEnabled(true);
			progress.setVisibility(View.GONE);
			
			ImageView trafficImag = (ImageView) view.findViewById(R.id.contentIv);
			// A null result leaves the image view empty, so openLargePic downloads again on the
			// next tap.
			trafficImag.setImageBitmap(result);
		}
		
	}
	
	/**
	 * 事件对应的图标
	 */
	private static Map<Integer, TrafficState> map = new HashMap<Integer, TrafficState>();
	static {
		// Fills map once at class load: each code in an array maps to the TrafficState passed with
		// it to setArrayToSet, and a code listed twice would keep the later state. Codes not
		// listed fall back to EventTypeRawData in getView.
		byte[] yongdu = { 8, 12, 55, 56, 57 };
		byte[] jincha = { 6, 7, 21, 58 };
		byte[] shigu = { 22, 23, 24 };
		byte[] weixian = { 5, 14, 25, 26, 27, 28, 29, 30, 32, 34, 35, 36, 37,
				38, 39, 59, 60, 61 };
		byte[] shigong = { 9 };
		byte[] jishui = { 20 };
		byte[] huozai = { 33 };
		byte[] guchangche = { 31 };
		byte[] guanzhi = { 13, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54 };
		setArrayToSet(TrafficState.YONGDU, yongdu);
		setArrayToSet(TrafficState.JINCHA, jincha);
		setArrayToSet(TrafficState.SHIGU, shigu);
		setArrayToSet(TrafficState.WEIXIAN, weixian);
		setArrayToSet(TrafficState.SHIGONG, shigong);
		setArrayToSet(TrafficState.JISHUI, jishui);
		setArrayToSet(TrafficState.HUOZAI, huozai);
		setArrayToSet(TrafficState.GUZHANGCHE, guchangche);
		setArrayToSet(TrafficState.GUANZHI, guanzhi);
	}

	/**
	 * Ties a tab button to the content page at the same index.
	 */
	class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		private int position;

		public MyOnCheckedChangeListener(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Calls with isChecked false are ignored, so only the newly checked button acts.
			if (isChecked) {
				updateEvent();
				// Selecting the page fires onPageSelected, which checks this same button again;
				// setChecked on a button already checked does not call back, so there is no loop.
				trafficContentViewpager.setCurrentItem(position);
			}
		}

		private void updateEvent() {
			// Logs one analytics event per tab index from 0 to 4; other positions log nothing.
			switch (position) {
			case 0:
				UMengClickAgent.onEvent(
						TrafficActivity.this,
						getString(cydelor.group.R.string.umeng_key_mv_L_tfc0));
				break;
			case 1:
				UMengClickAgent.onEvent(
						TrafficActivity.this,
						getString(cydelor.group.R.string.umeng_key_mv_L_tfc1));
				break;
			case 2:
				UMengClickAgent.onEvent(
						TrafficActivity.this,
						getString(cydelor.group.R.string.umeng_key_mv_L_tfc2));
				break;
			case 3:
				UMengClickAgent.onEvent(
						TrafficActivity.this,
						getString(cydelor.group.R.string.umeng_key_mv_L_tfc3));
				break;
			case 4:
				UMengClickAgent.onEvent(
						TrafficActivity.this,
						getString(cydelor.group.R.string.umeng_key_mv_L_tfc4));
			}
		}
	}

	private static void setArrayToSet(TrafficState state, byte[] array) {
		int length = array.length;
		for (int i = 0; i < length; i++) {
			// Each byte code is widened to an int key; every listed code fits in the byte range.
			int type = array[i];
			map.put(type, state);
		}
	}

	/**
	 * Formats a timestamp in seconds as a time relative to now.
	 */
	private String getTime(String timeString) {
		// Parses the value as a number of seconds; a non-numeric string throws
		// NumberFormatException.
		long time = Long.valueOf(timeString);
		long current = System.currentTimeMillis() / 1000;
		// A timestamp now or in the future gives zero or fewer minutes and keeps the default text.
		// Worked numbers: 45 minutes shows 45 minutes, 125 minutes shows 2 hours, and 3600 minutes
		// goes to the day branch, giving 3600 / 1440 = 2 days.
		int min = (int) ((current - time) / 60);
		String result = "刚刚";
		if (min > 0) {
			if (min < 60) {
				result = min + "分钟前";
			} else if (min < 3600) {
				result = min / 60 + "小时前";
			} else {
				result = min / (60 * 24) + "天前";
			}
		}
		return result;
	}
	
	/**
	 * Each step subtracts mHeight / 10 from the header height, clamps it at zero and stops there,
	 * otherwise reposts itself after 50 ms. With mHeight 300 and a 300-pixel header the height
	 * drops by 30 per step, reaching zero after ten steps.
	 */
	private void changeSize() {
		ViewGroup.LayoutParams layout = trafficImgPagerLayout.getLayoutParams();

		layout.height -= (mHeight / 10);
		
		if (layout.height <= 0) {
			layout.height = 0;
			trafficImgPagerLayout.setLayoutParams(layout);
		}else {
			trafficImgPagerLayout.setLayoutParams(layout);
			handler.postDelayed(runnable, 50);
		}

	}

}
