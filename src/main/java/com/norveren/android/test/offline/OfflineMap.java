/*
 * Runs an offline-map download screen with two ViewPager pages: a catalogue of provinces and their
 * cities, and a page of in-progress and finished downloads. Callbacks from CTBOfflineMap (update
 * check, update success, progress) are wrapped in Messages and sent to the Handler, which rebuilds
 * the catalogue adapter or updates loadingList and downloadedList. Download buttons in the
 * catalogue queue items in loadingList and start downloads. Progress messages move finished cities
 * into downloadedList, and delete buttons on the downloads page stop, delete and drop entries.
 * onCreateView must run first, because it creates offlineMap and the list views, and it starts the
 * update check that fills the catalogue.
 */
package com.norveren.android.test.offline;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.velnovex.edog.R;

import com.norveren.android.maps.offline.CTBOfflineListener;
import com.norveren.android.maps.offline.CTBOfflineMap;
import com.norveren.android.maps.offline.CityItem;
import com.norveren.android.test.UiBase.BaseView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen controller that receives its own offline-map callbacks and also handles clicks on the
 * tabs and on the delete control.
 */
public class OfflineMap extends BaseView implements OnClickListener,
		CTBOfflineListener {
	/**
	 * Handler message codes. handleMessage branches on these three values of Message.what.
	 */
	private static final int OFFLINE_DOWNLOAD_UPDATE = 0;
	private static final int OFFLINE_DOWNLOAD_CHECKUPDATE = 1;
	private static final int OFFLINE_DOWNLOAD_UPDATESUCCESS = 2;
	/**
	 * Replaced from offlineMap.getProvinceList() at several points. ExCityAdapter indexes it by
	 * position each time it draws, so replacing the array changes what the catalogue shows.
	 */
	private CityItem[] provinceList = null;
	/**
	 * Finished cities shown in group 1 of DownAdapter. getLoadedList rebuilds it from the isExist
	 * flags.
	 */
	private ArrayList<CityItem> downloadedList = null;
	/**
	 * Cities whose download was started here, shown in group 0 of DownAdapter. Entries leave it
	 * when a progress message reports the full size or when the user deletes them.
	 */
	private ArrayList<CityItem> loadingList = null;
	private ExpandableListView mExList = null;
	private ExpandableListView mExDownList = null;
	private ExCityAdapter mExAdapter = null;
	private DownAdapter mDownAdapter = null;
	private TextView offline_tab_city = null;
	private TextView offline_tab_down = null;
	private ViewPager mViewPager = null;
	private List<View> pageItems = new ArrayList<View>();
	private CTBOfflineMap offlineMap = null;
	private TextView tvProgress = null;
	private ProgressDialog mProgressDialog = null;
	private AlertDialog mDialog = null;
	/**
	 * City code from the most recent progress callback. The pause button in showProgress stops
	 * that city.
	 */
	private int code = 0;

	public OfflineMap() {
		super();
		m_iLayoutID = R.layout.activity_area;
		// Both lists are created here, so the handler and adapters can read them before any
		// download starts.
		downloadedList = new ArrayList<CityItem>();
		loadingList = new ArrayList<CityItem>();
	}

	@Override
	public boolean onCreateView(View view) {
		super.onCreateView(view);
		m_Main.setContentView(R.layout.activity_area);
		m_View.findViewById(cydelor.group.R.string.type_limit_number)
				.setOnClickListener(this);
		mViewPager = (ViewPager) m_View.findViewById(cydelor.group.R.string.type_traffic_control);
		offline_tab_city = (TextView) m_View
				.findViewById(cydelor.group.R.string.type_over_speed_120);
		offline_tab_city.setOnClickListener(this);
		offline_tab_down = (TextView) m_View
				.findViewById(cydelor.group.R.string.type_parking_line);
		offline_tab_down.setOnClickListener(this);
		View offline_map_city_list = View.inflate(m_Context,
				R.layout.activity_attention_topic, null);
		View offline_map_down_list = View.inflate(m_Context,
				R.layout.activity_autopia_webrowser, null);
		// Page order matters: index 0 is the catalogue and index 1 is the downloads page, matching
		// switchTab and the tab clicks in onClick.
		pageItems.add(offline_map_city_list);
		pageItems.add(offline_map_down_list);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// mExList is looked up before checkUpdate is called, because the reply to the check ends
		// with an adapter being set on this list.
		mExList = (ExpandableListView) offline_map_city_list
				.findViewById(cydelor.group.R.string.type_non_motorized);
		offlineMap = new CTBOfflineMap(this);
		offlineMap.checkUpdate();
		mExDownList = (ExpandableListView) offline_map_down_list
				.findViewById(cydelor.group.R.string.type_ponding);
		mViewPager.setAdapter(new OfflineMapPagerAdapter(m_Context, pageItems));
		mViewPager.setCurrentItem(0);
		return true;
	}

	public void setProvinceList(CityItem[] province) {
		provinceList = province;
	}

	/**
	 * Restyles the two tab labels for the selected page. Selecting page 1 also rebuilds
	 * downloadedList and gives the downloads list a fresh DownAdapter whose groups are all
	 * expanded. Indexes other than 0 and 1 change nothing.
	 */
	private void switchTab(int index) {
		switch (index) {
		case 0:
			offline_tab_city.setTextColor(m_Main.getResources().getColor(
					cydelor.group.R.anim.loading));
			offline_tab_down.setTextColor(m_Main.getResources().getColor(
					cydelor.group.R.anim.loading_in));
			offline_tab_city.setBackgroundColor(m_Main.getResources().getColor(
					2130968640));
			offline_tab_down
					.setBackgroundColor(m_Main.getResources().getColor(
							cydelor.group.R.anim.car_dialog_exit));
			break;
		case 1:
			offline_tab_city.setTextColor(m_Main.getResources().getColor(
					cydelor.group.R.anim.loading_in));
			offline_tab_down.setTextColor(m_Main.getResources().getColor(
					cydelor.group.R.anim.loading));
			offline_tab_city
					.setBackgroundColor(m_Main.getResources().getColor(
							cydelor.group.R.anim.car_dialog_exit));
			offline_tab_down.setBackgroundColor(m_Main.getResources().getColor(
					2130968640));
			// Runs before the adapter is created, so group 1 counts the cities that are downloaded
			// at this moment.
			getLoadedList();
			mDownAdapter = new DownAdapter();
			mDownAdapter.notifyDataSetChanged();
			mExDownList.setAdapter(mDownAdapter);
			expandAll();
			break;
		default:
			break;
		}

	}

	/**
	 * Converts a byte count to megabytes, or to kilobytes when it is under one megabyte, with at
	 * most one decimal. For example, 1572864 gives 1.5 and "1.5M", 2097152 gives "2M" because
	 * "0.#" drops a zero decimal, and 524288 gives 0.5 MB, so it is shown as "512K". Zero gives
	 * "0K".
	 */
	public String getSize(int size) {
		String result = "";
		float formatsize = size / 1024f / 1024f;
		DecimalFormat df = new DecimalFormat("0.#");
		if (formatsize < 1) {
			formatsize = size / 1024f;
			result += df.format(formatsize) + "K";
		} else {
			result += df.format(formatsize) + "M";
		}

		return result;
	}

	/**
	 * Only onPageSelected does anything, so swiping and clicking a tab both end in switchTab.
	 */
	class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			switchTab(arg0);
		}

	}

	/**
	 * The two tab labels move the pager, which then restyles through onPageSelected. The third
	 * control deletes data through offlineMap and refreshes the catalogue.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case cydelor.group.R.string.type_over_speed_120:
			mViewPager.setCurrentItem(0);
			break;
		case cydelor.group.R.string.type_parking_line:
			mViewPager.setCurrentItem(1);
			break;
		case cydelor.group.R.string.type_limit_number:
			offlineMap.delete();
			updateList();
			break;
		}
	}

	/**
	 * Turns a progress callback into an OFFLINE_DOWNLOAD_UPDATE message. arg1 carries the
	 * downloaded size and arg2 the city code, so the list changes happen in handleMessage rather
	 * than in this callback.
	 */
	@Override
	public void onProgressUpdate(int cityCode, int downloadsize, int totalsize,
			int themeCls) {
		int RATE = 0;
		// The float cast keeps integer division from truncating the ratio to 0. For example, 512
		// of 2048 gives 0.25 and then 25. The rate is only logged.
		RATE = (int) ((float) downloadsize / totalsize * 100);
		Log.v("offline", "rate:" + RATE + "%");
		Message message = new Message();
		message.arg1 = downloadsize;
		code = cityCode;
		message.arg2 = cityCode;
		message.what = OFFLINE_DOWNLOAD_UPDATE;
		handler.sendMessage(message);
	}

	/**
	 * Shows a horizontal dialog with a 0 to 100 range. Its neutral button cancels the dialog,
	 * stops the city last seen in a progress callback, and refreshes the catalogue.
	 */
	public void showProgress() {
		mProgressDialog = new ProgressDialog(m_Context);
		mProgressDialog.setMessage("下载进度");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100);
		mProgressDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "暂停下载",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						dialog.cancel();
						offlineMap.stop(code);
						updateList();
					}
				});
		mProgressDialog.show();
	}

	/**
	 * Applies the offline-map callbacks to the lists and adapters, one case per message code.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OFFLINE_DOWNLOAD_CHECKUPDATE:
				// arg1 is 1 when onCheckDataUpdate reported a new version, and then the user is
				// asked. Otherwise the current data is loaded into the catalogue at once.
				if (msg.arg1 == 1) {
					showNormalDia();
				} else {
					provinceList = offlineMap.getProvinceList();
					mExAdapter = new ExCityAdapter();
					mExList.setAdapter(mExAdapter);
				}
				break;
			case OFFLINE_DOWNLOAD_UPDATESUCCESS:
				// Dismisses the spinner that showNormalDia's confirm button created, so this case
				// expects that dialog to exist.
				mProgressDialog.dismiss();
				provinceList = offlineMap.getProvinceList();
				mExAdapter = new ExCityAdapter();
				mExList.setAdapter(mExAdapter);
				break;
			case OFFLINE_DOWNLOAD_UPDATE:
				// Finds the loading entry with the reported city code. Codes not in loadingList
				// are ignored.
				for (int i = 0; i < loadingList.size(); i++)
					if (msg.arg2 == loadingList.get(i).cityCode) {
						loadingList.get(i).downloadedSize = msg.arg1;
						// a finished city moves from the loading list to the downloaded list
						if (msg.arg1 == loadingList.get(i).size) {
							downloadedList.add(loadingList.get(i));
							loadingList.remove(i);
						}
						if (mDownAdapter != null)
							mDownAdapter.notifyDataSetChanged();
						// Stopping after the first match keeps the loop from reading past an
						// element removed at index i.
						break;
					}
				break;
			}
		}
	};

	/**
	 * Asks whether to apply a data update. Confirming calls updateData(true) and shows a spinner,
	 * and the catalogue is rebuilt later when OFFLINE_DOWNLOAD_UPDATESUCCESS arrives. Cancelling
	 * builds the catalogue from the current data at once.
	 */
	private void showNormalDia() {
		Builder normalDia = new AlertDialog.Builder(m_Context);
		normalDia.setMessage("离线数据有更新，是否更新？");
		normalDia.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (offlineMap != null) {
					offlineMap.updateData(true);
				}
				mDialog.dismiss();
				mProgressDialog = new ProgressDialog(m_Context);
				mProgressDialog.setMessage("正在更新数据");
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.show();
			}
		});
		normalDia.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mDialog.dismiss();
				provinceList = offlineMap.getProvinceList();
				mExAdapter = new ExCityAdapter();
				mExList.setAdapter(mExAdapter);
			}
		});
		mDialog = normalDia.create();
		mDialog.show();
	}

	/**
	 * Fetches a new province array and reattaches the existing adapter, so rows redraw with the
	 * new isExist flags. If the catalogue adapter has not been built yet, only the field is
	 * updated.
	 */
	public void updateList() {
		if (offlineMap != null) {
			provinceList = offlineMap.getProvinceList();
		}
		if (mExAdapter != null) {
			mExList.setAdapter(mExAdapter);
			mExAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCheckDataUpdate(boolean findNewVersion) {
		// The boolean is sent as 1 or 0 in arg1, which the OFFLINE_DOWNLOAD_CHECKUPDATE case
		// tests.
		int isupdate = findNewVersion ? 1 : 0;
		Message message = new Message();
		message.arg1 = isupdate;
		message.what = OFFLINE_DOWNLOAD_CHECKUPDATE;
		handler.sendMessage(message);
	}

	@Override
	public void onUpdateSuccess() {
		Message message = new Message();
		message.what = OFFLINE_DOWNLOAD_UPDATESUCCESS;
		handler.sendMessage(message);
	}

	/**
	 * Expands every group of the downloads list, which means both groups for DownAdapter. The
	 * collapse listener does nothing.
	 */
	public void expandAll() {
		int size = mDownAdapter.getGroupCount();
		for (int i = 0; i < size; i++) {
			mExDownList.expandGroup(i);
		}
		mExDownList
				.setOnGroupCollapseListener(new OnGroupCollapseListener() {
					public void onGroupCollapse(int groupPosition) {
					}
				});
	}

	/**
	 * Catalogue adapter. Groups are the provinceList entries and children are their childCities,
	 * read from the field each time a row is drawn.
	 */
	public class ExCityAdapter extends BaseExpandableListAdapter {
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(m_Context,
						cydelor.group.R.layout.activity_addfriend_weibo_no, null);

			}
			TextView tvName = (TextView) convertView
					.findViewById(cydelor.group.R.string.get_friend_at);
			tvName.setText(provinceList[groupPosition].childCities[childPosition].cityName);
			TextView tvSize = (TextView) convertView
					.findViewById(cydelor.group.R.string.get_location_title);
			tvSize.setText(getSize((provinceList[groupPosition].childCities[childPosition].size))
					+ "");
			ImageView ivDown = (ImageView) convertView
					.findViewById(cydelor.group.R.string.get_sharecar_title);
			// Positions are stored on the view as tags because rows are reused. The click listener
			// reads them back instead of capturing the values from this call.
			ivDown.setTag(R.string.app_name, groupPosition);
			ivDown.setTag(cydelor.group.R.string.setting_share_report_hand, childPosition);
			TextView tvPro = (TextView) convertView
					.findViewById(R.string.account_note_exit);
			// isExist equal to 1 means already downloaded. The row then shows the status label and
			// hides the download icon.
			if (provinceList[groupPosition].childCities[childPosition].isExist == 1) {
				tvPro.setVisibility(View.VISIBLE);
				tvPro.setText("已下载");
				ivDown.setVisibility(View.GONE);
			} else {
				tvPro.setVisibility(View.GONE);
				ivDown.setVisibility(View.VISIBLE);
			}
			// The status label is stored as the plain tag, so the listener can switch it to the
			// downloading text.
			ivDown.setTag(tvPro);
			// Starts the city download and queues the item in loadingList unless an equal item is
			// already there, so repeated taps do not duplicate it.
			ivDown.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageView imageView = (ImageView) v;
					TextView tvPro = (TextView) imageView.getTag();
					int groupPos = Integer.parseInt(imageView
							.getTag(R.string.app_name).toString());
					int childPos = Integer
							.parseInt(imageView
									.getTag(cydelor.group.R.string.setting_share_report_hand)
									.toString());
					CityItem item = provinceList[groupPos].childCities[childPos];
					offlineMap.startDownLoadCity(item.cityCode);
					if (!loadingList.contains(item)) {
						loadingList.add(item);
					}
					imageView.setVisibility(View.GONE);
					tvPro.setVisibility(View.VISIBLE);
					tvPro.setText("正在下载");
				}
			});
			return convertView;
		}

		/**
		 * Children appear only when a province has more than one city. A length of 5 gives 5,
		 * while a length of 1 or a null array gives 0.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			if (provinceList[groupPosition].childCities != null) {
				int length = provinceList[groupPosition].childCities.length;
				if (length > 1)
					return length;
			}
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return provinceList != null ? provinceList[groupPosition] : null;
		}

		@Override
		public int getGroupCount() {
			return provinceList != null ? provinceList.length : 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(m_Context,
						R.layout.activity_addfriend_weixin, null);
			}
			ImageView mark = (ImageView) convertView
					.findViewById(cydelor.group.R.string.type_red_light);
			// The mark image uses the same more-than-one-child test as getChildrenCount.
			if (provinceList[groupPosition].childCities != null && provinceList[groupPosition].childCities.length > 1) {
				mark.setBackgroundResource(R.drawable.about_logo);
			} else {
				mark.setBackgroundResource(R.drawable.about_icon_weixin);
			}
			TextView tvName = (TextView) convertView
					.findViewById(cydelor.group.R.string.type_illgle_camera);
			String name = provinceList[groupPosition].cityName;
			// A null or empty name gets the nationwide package label.
			if (name == null || name.equals(""))
				name = "全国概略包";
			tvName.setText(name);
			TextView tvSize = (TextView) convertView
					.findViewById(cydelor.group.R.string.type_moving_camera);
			tvSize.setText(getSize((provinceList[groupPosition].size)) + "");
			ImageView ivDown = (ImageView) convertView
					.findViewById(cydelor.group.R.string.type_accident_usually);
			ivDown.setTag(R.string.app_name, groupPosition);
			TextView tvPro = (TextView) convertView
					.findViewById(cydelor.group.R.string.type_drinking);
			if (provinceList[groupPosition].isExist == 1) {
				tvPro.setVisibility(View.VISIBLE);
				tvPro.setText("已下载");
				ivDown.setVisibility(View.GONE);
			} else {
				tvPro.setVisibility(View.GONE);
				ivDown.setVisibility(View.VISIBLE);
			}
			ivDown.setTag(tvPro);
			// Queues the province's child cities through addProvince before starting the download.
			// The province entry itself is not added to loadingList.
			ivDown.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageView imageView = (ImageView) v;
					TextView tvPro = (TextView) imageView.getTag();
					int groupPos = Integer.parseInt(imageView
							.getTag(R.string.app_name).toString());
					addProvince(groupPos);
					// code 100000 is the nationwide package
					if (provinceList[groupPos].cityCode == 100000) {
						offlineMap.startDownLoadNation();
					} else {
						offlineMap.startDownLoadProvince(provinceList[groupPos].cityCode);
					}
					imageView.setVisibility(View.GONE);
					tvPro.setVisibility(View.VISIBLE);
					tvPro.setText("正在下载");
				}
			});
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Rebuilds downloadedList from the isExist flags of child cities only, so top-level entries
	 * are never included. offlineMap must already exist and return a non-null array. The list is
	 * cleared first, and contains blocks duplicates.
	 */
	public void getLoadedList() {
		provinceList = offlineMap.getProvinceList();
		int size = provinceList.length;
		downloadedList.clear();
		for (int i = 0; i < size; i++) {
			CityItem[] citys = provinceList[i].childCities;
			if (citys != null) {
				int length = citys.length;
				for (int j = 0; j < length; j++) {
					if (citys[j].isExist == 1
							&& !downloadedList.contains(citys[j])) {
						downloadedList.add(citys[j]);
					}
				}
			}
		}
	}

	/**
	 * Adds each child city of the province at groupPos to loadingList unless it is already
	 * present. Does nothing when the province has no child array.
	 */
	public void addProvince(int groupPos) {
		CityItem item = provinceList[groupPos];
		if (item.childCities != null) {
			int size = item.childCities.length;
			for (int j = 0; j < size; j++) {
				if (!loadingList.contains(item.childCities[j])) {
					loadingList.add(item.childCities[j]);
				}
			}
		}
	}

	/**
	 * Downloads-page adapter with two fixed groups: group 0 shows loadingList and group 1 shows
	 * downloadedList.
	 */
	public class DownAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(m_Context,
						R.layout.activity_addphonenumber, null);

			}
			TextView tvName = (TextView) convertView
					.findViewById(cydelor.group.R.string.type_illgle_parking);
			ProgressBar bar = (ProgressBar) convertView
					.findViewById(cydelor.group.R.string.type_traffice_jam);
			String strName = "";
			if (groupPosition == 0) {
				CityItem item = loadingList.get(childPosition);
				strName = item.cityName;
				bar.setVisibility(View.VISIBLE);
				// For example, 300 downloaded of 1200 gives 0.25 and then progress 25.
				int progress = (int) ((float) item.downloadedSize / item.size * 100);
				bar.setProgress(progress);
				bar.setIndeterminate(false);
			} else if (groupPosition == 1) {
				strName = downloadedList.get(childPosition).cityName;
				bar.setVisibility(View.GONE);
			}
			tvName.setText(strName);
			Button btnDelete = (Button) convertView
					.findViewById(cydelor.group.R.string.type_report_traffic);
			btnDelete.setTag(R.string.app_name, groupPosition);
			btnDelete.setTag(cydelor.group.R.string.setting_share_report_hand, childPosition);
			// Stops and deletes the city, then removes it by the position tagged when the row was
			// drawn, from whichever list the group number selects.
			btnDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Button imageView = (Button) v;
					int groupPos = Integer.parseInt(imageView
							.getTag(R.string.app_name).toString());
					int childPos = Integer
							.parseInt(imageView
									.getTag(cydelor.group.R.string.setting_share_report_hand)
									.toString());
					if (groupPos == 0) {
						offlineMap.stop(loadingList.get(childPos).cityCode);
						offlineMap
								.deleteCity(loadingList.get(childPos).cityCode);
						loadingList.remove(childPos);
					} else {
						offlineMap.stop(downloadedList.get(childPos).cityCode);
						offlineMap
								.deleteCity(downloadedList.get(childPos).cityCode);
						downloadedList.remove(childPos);
					}
					mDownAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Any group other than 0 or 1 has no children.
			return groupPosition == 0 ? loadingList.size() : groupPosition == 1 ? downloadedList.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return 2;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(m_Context,
						R.layout.activity_agreement, null);
			}
			TextView tvName = (TextView) convertView
					.findViewById(cydelor.group.R.string.type_moving_slow);
			if (groupPosition == 0) {
				tvName.setText("正在下载");
			} else if (groupPosition == 1) {
				tvName.setText("已下载");
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

}
