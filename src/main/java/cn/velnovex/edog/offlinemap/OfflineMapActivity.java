/*
 * Runs the offline map screen, where a two-page pager shows a city list for choosing maps and a
 * list of cities being or already downloaded. Its buttons and list listeners queue, stop or update
 * city map downloads. Queued cities live in the shared static DownloadState.downloadQueue, and
 * every start first passes checkDownloadAllowed, which checks the network type and free storage
 * and shows a confirm dialog when either blocks it. An allowed city gets a status, may be inserted
 * into the download list, is handed to the map manager, and the adapters are redrawn. A
 * connectivity receiver updates the storage labels and stops the whole queue on mobile data or
 * when disconnected, and the lifecycle methods hand a nonempty queue to a background download
 * helper.
 */
package cn.velnovex.edog.offlinemap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.analytics.PageTracker;
import cn.velnovex.edog.util.ConfirmDialog;
import cn.velnovex.edog.util.DebugLog;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.util.ToastUtil;
import cn.velnovex.edog.offlinemap.loader.CityLoader;
import cn.velnovex.edog.offlinemap.loader.MapManagerFactory;
import cn.velnovex.edog.offlinemap.adapter.CityListAdapter;
import cn.velnovex.edog.offlinemap.adapter.GroupAdapter;
import cn.velnovex.edog.offlinemap.adapter.OfflineMapPagerAdapter;
import cn.velnovex.edog.offlinemap.state.DownloadState;
import cn.velnovex.edog.offlinemap.model.City;
import cn.velnovex.edog.offlinemap.model.CityDataProviter;
import cn.velnovex.edog.offlinemap.model.Group;
import cn.velnovex.edog.offlinemap.view.CityListView;
import cn.velnovex.edog.offlinemap.view.DownloadServiceHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class OfflineMapActivity extends BaseActivity {
	private ViewPager viewPager;
	private TextView cityTab,downloadTab;
	private View searchView,downloadView;
	/**
	 * Index 0 holds the city search page and index 1 the download page; onClick, setTabSelected
	 * and startTabIndex all rely on this order.
	 */
	private List<View> pageViews = new ArrayList<View>();
	CityListView cityListView;
	ListView searchResultList;
	TextView cityStorageText,downloadStorageText;
	CityListAdapter cityAdapter;
	GroupAdapter groupAdapter;
	private CityListView downloadListView;
	private CityListAdapter downloadAdapter;
	private Button downloadButton,deleteButton,updateButton;	
	private EditText searchInput;
	ImageView clearSearchButton;
	
	CityLoader mapManager;
	CityDataProviter cityDataProvider;
	/**
	 * Both are filled from CityDataProviter in loadData; addToQueue later inserts into
	 * downloadList, the same list given to downloadAdapter.
	 */
	List<Group> cityList,downloadList;
	private NetStateChangeReceiver netStateReceiver;
	/**
	 * Available storage, read once in loadData; checkDownloadAllowed compares download sizes
	 * against it and setStorageText shows it formatted as a file size.
	 */
	long freeSpace = 0;
	List<City> pendingCities = new LinkedList<City>();
	City selectedCity = null;
	private int lastPosition = -1;
	ConfirmDialog spaceDialog = null;
	private Intent serviceIntent = null;
	private SdcardReceiver sdcardReceiver;
	/**
	 * Page to open first, taken from the "indexTag" intent extra, or 0 when the extra is absent.
	 */
	private int startTabIndex = 0;
	private Handler handler = new UiHandler(this);
	ConfirmDialog mobileDataDialog = null;
	ConfirmDialog noNetworkDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.offline_map);

		DownloadState.dispatcher.setHandler(handler);
		
		startTabIndex = getIntent().getIntExtra("indexTag", 0);
		
		// The order matters: bindListeners and loadData use the views and adapters made by
		// initViews, and the receivers registered last call setStorageText and setSelectedStatus,
		// which need those views and mapManager.
		initViews();
		bindListeners();
		loadData();		
		registerReceivers();
		
		DownloadState.setListener(this.downloadListener);
	}
	
	private void registerReceivers()
	{		
		netStateReceiver = new NetStateChangeReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netStateReceiver, intentFilter);
		
		sdcardReceiver = new SdcardReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.velnovex.edog.offlinemap.sdcard_change");		
		registerReceiver(sdcardReceiver, filter);
	}
	
	private void loadData() {
		freeSpace = EdogUtils.getAvailableStorage();
		cityList = new LinkedList<Group>();
		downloadList = new LinkedList<Group>();
		
		mapManager = MapManagerFactory.getInstance(this, null);
		cityDataProvider = CityDataProviter.getInstance(this,mapManager);	
		cityList = cityDataProvider.getCityListData();
		downloadList = cityDataProvider.getDownListData();
		// The adapters already exist from initViews; here they only receive the provider's lists.
		cityAdapter.setData(cityList);
		downloadAdapter.setData(downloadList);
		setTabSelected(startTabIndex);
	}
	
	private void bindListeners() {
		cityTab.setOnClickListener(this);
		downloadTab.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		cityListView.setOnItemClickListener(new CityItemClickListener(this));
		downloadListView.setOnItemLongClickListener(new CityItemLongClickListener(this));
		clearSearchButton.setOnClickListener(this);
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
	}
		
	private void initViews() {
		
		this.setTitleText(R.string.offline_map_title);
		
		viewPager = (ViewPager)findViewById(R.id.offline_pager);
		cityTab = (TextView)findViewById(R.id.city_tab_btn);
		downloadTab =  (TextView)findViewById(R.id.download_tab_btn);
		searchView = View.inflate(this, R.layout.offline_search_view, null);
		downloadView = View.inflate(this, R.layout.offline_download_view, null);
		
		searchInput = (EditText)searchView.findViewById(R.id.search_offline_map);
		cityStorageText = (TextView)searchView.findViewById(R.id.sd_text_city);
		clearSearchButton = (ImageView)searchView.findViewById(R.id.clear_search);
		downloadStorageText = (TextView)downloadView.findViewById(R.id.sd_text_down);		
		cityListView = (CityListView)searchView.findViewById(R.id.city_list_view);
		downloadListView = (CityListView)downloadView.findViewById(R.id.download_list);
		searchResultList = (ListView)searchView.findViewById(R.id.search_result);
		deleteButton = (Button)downloadView.findViewById(R.id.batch_delete);
		downloadButton = (Button)downloadView.findViewById(R.id.batch_download);
		updateButton = (Button)downloadView.findViewById(R.id.batch_update);
		
		cityAdapter = new CityListAdapter(this);	
		downloadAdapter = new CityListAdapter(this);
		
		cityListView.setAdapter(cityAdapter);
		downloadListView.setAdapter(downloadAdapter);
		
		pageViews.add(searchView);
		pageViews.add(downloadView);
		
		viewPager.setAdapter(new OfflineMapPagerAdapter(this,pageViews));

		viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.offline_pager_margin));
		viewPager.setPageMarginDrawable(getResources().getDrawable(R.drawable.pager_margin_bg));
		viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.offline_pager_margin));
		viewPager.setPageMarginDrawable(getResources().getDrawable(R.drawable.pager_margin_bg));
		
		// This runs before bindListeners registers PageChangeListener, so the tab highlight for
		// the start page is applied separately by setTabSelected in loadData.
		viewPager.setCurrentItem(startTabIndex);
		
	}
	
	
	@Override
	public void onClick(View v) {
		// Tab clicks only change the pager page; they do not call setTabSelected here.
		switch (v.getId()) {
		case R.id.city_tab_btn:
			viewPager.setCurrentItem(0);
			break;
		case R.id.download_tab_btn:
			viewPager.setCurrentItem(1);
			break;
		case R.id.clear_search:
			// setText also fires SearchTextWatcher, so clearing the field goes through the same
			// path as typing.
			clearSearchButton.setVisibility(View.GONE);
			searchInput.setText("");
			break;
		case R.id.batch_delete:
			deleteSelected();
			break;
		case R.id.batch_download:
			downloadLoadingCity();
			break;
		case R.id.batch_update:
			updateSelected();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Collects every download-list group whose city is flagged update and queues them all
	 * together, with a toast and top insertion; with no such group nothing happens.
	 */
	private void updateSelected(){
		List<Group> updates = new LinkedList<Group>();
		for(Group group : downloadList)
		{
			if(group.city.update)
				updates.add(group);
		}
		if(updates.size() > 0)
		{
			// The UpdateCallback is both the listener that receives onStart when the check passes
			// and part of the GroupCallback mapper when it does not.
			startGroupDownload(updates, true, true, new UpdateCallback(this, updates));
		}
	}

	/**
	 * Queues whatever city the provider reports as loading, with no toast and without inserting it
	 * into the download list.
	 */
	private void downloadLoadingCity() {
		City cityToDownload = cityDataProvider.getLoadingCity();
		startDownload(cityToDownload, false, false, null);
	}

	/**
	 * Same steps as setSelectedStatus(3): every queued city is stopped by its numeric code and
	 * marked 3, then selectedCity and the queue are cleared and the lists redrawn.
	 */
	private void deleteSelected() {
		if(DownloadState.downloadQueue != null && DownloadState.downloadQueue.size() > 0)
		{
			for(City city : DownloadState.downloadQueue)
			{
				mapManager.stop(Integer.parseInt(city.code));
				city.status = 3;
			}
		}
		
		selectedCity = null;
		DownloadState.downloadQueue.clear();
		refreshUI();
	}
	
	/**
	 * Used by the network receiver to stop all queued downloads and tag them with the given
	 * status; Integer.parseInt throws NumberFormatException for a code that is not a decimal
	 * number.
	 */
	final void setSelectedStatus(int status) {
		if(DownloadState.downloadQueue != null && DownloadState.downloadQueue.size() > 0)
		{
			for(City city : DownloadState.downloadQueue)
			{
				mapManager.stop(Integer.parseInt(city.code));
				city.status = status;
			}
		}
		
		selectedCity = null;
		DownloadState.downloadQueue.clear();
		refreshUI();
	}
	
	/**
	 * 0 highlights the city tab and 1 the download tab by swapping text and background colours;
	 * any other value leaves both tabs unchanged.
	 */
	final void setTabSelected(int i) {
		switch (i) {
		case 0:
			cityTab.setTextColor(getResources().getColor(R.color.btn_text_selected));
			downloadTab.setTextColor(getResources().getColor(R.color.btn_text_normal));
			cityTab.setBackgroundColor(getResources().getColor(R.color.btn_normal_bg));
			downloadTab.setBackgroundColor(getResources().getColor(R.color.transparent));
			break;
		case 1:			
			cityTab.setTextColor(getResources().getColor(R.color.btn_text_normal));
			downloadTab.setTextColor(getResources().getColor(R.color.btn_text_selected));
			cityTab.setBackgroundColor(getResources().getColor(R.color.transparent));
			downloadTab.setBackgroundColor(getResources().getColor(R.color.btn_normal_bg));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true only when the network type is neither 2 nor -1 and the size fits in freeSpace;
	 * otherwise it shows a dialog and returns false, and only the mobile data dialog receives
	 * mapper. Example: on type 1 with freeSpace 500, a city of size 600 opens the storage dialog
	 * and returns false.
	 */
	private boolean checkDownloadAllowed(long citySize, final ResourceMapper mapper){
		int networkType = EdogUtils.getNetworkType(this);
		if(networkType == 2)
		{
			// Built on first need and then kept, so later calls show the same dialog object.
			if(mobileDataDialog == null)
			{
			mobileDataDialog = new ConfirmDialog(this, getStringRes(R.string.mobile_data_warn_title), 
				getResources().getString(R.string.mobile_data_warn_message),
				new MobileDataCallback(this, mapper), 0);
			}
			mobileDataDialog.show();	
			return false;
		}
		else if(networkType == -1)
		{
			if(noNetworkDialog == null)
			{
				noNetworkDialog = new ConfirmDialog(this, getStringRes(R.string.mobile_data_warn_title), 
						getResources().getString(R.string.mobile_network_no_network),
						new NoNetworkCallback(this), 2);
			}
			noNetworkDialog.show();
			return false;
		}
		// any other network state only needs enough free storage
		if(citySize > freeSpace)
		{
			// Unlike the two network dialogs, a new storage dialog is built for every shortfall.
			spaceDialog = new ConfirmDialog(OfflineMapActivity.this,getStringRes( R.string.storage_space_warn_title),
					getResources().getString(R.string.storage_space_warn_message),
					new SpaceCallback(OfflineMapActivity.this),2);
			spaceDialog.show();
		}
		else
		{
			return true;
		}
		return false;
	}
	
	
	/**
	 * The listener gets onStart only when the check passes, before the city is queued; when the
	 * check fails it travels inside the DownloadCallback mapper instead.
	 */
	private void startDownload(final City city, final boolean showToast, final boolean addToTop, final DownloadListener listener){
		
		ResourceMapper mapper = new DownloadCallback(this, listener, city, showToast, addToTop);

		if(checkDownloadAllowed(city.size, mapper))
		{
			if(null != listener)
				listener.onStart();
			addToQueue(city, showToast, addToTop);				
		}		
	}
	
	private void startGroupDownload(final List<Group> cityGroups, final boolean showToast, final boolean addToTop, final DownloadListener listener){
		// Sizes of all groups' cities are summed so one check covers the whole batch, e.g. cities
		// of 40, 60 and 100 need 200 free.
		int totalSize = 0;
		for(Group group : cityGroups)
		{
			totalSize += group.city.size;
		}
		
		ResourceMapper mapper = new GroupCallback(this, listener, cityGroups, showToast, addToTop);
		if(checkDownloadAllowed(totalSize, mapper))
		{
			if(null != listener)
				listener.onStart();
			for(Group group : cityGroups)
			{
				addToQueue(group.city, showToast, addToTop);
			}
		}		
	}
	

	
	/**
	 * Only children with status 0 are counted and queued. With no such child the check still runs
	 * with size 0, so a network dialog can appear even though nothing would be downloaded.
	 */
	final void downloadChildren(final City city,final boolean showToast,final boolean addToTop){
		int totalSize = 0;
		final List<City> needDown = new ArrayList<City>();
		for(City child : city.childCitys)
		{
			if(child.status == 0)
			{
				totalSize += child.size;
				needDown.add(child);
			}
		}
		
		ResourceMapper mapper = new ChildrenCallback(this, needDown, showToast, addToTop);
		if(checkDownloadAllowed(totalSize, mapper))
		{
			for(City child : needDown)
			{
				addToQueue(child, showToast, addToTop);
			}
		}
	}

	/**
	 * Returns at once, with no toast, insert or start, when this same city object is already
	 * queued, since references are compared rather than equals.
	 */
	final void addToQueue(City city, boolean showToast, boolean addToTop) {
		
		boolean isEmpty = false;
		for(City pending : DownloadState.downloadQueue)
		{
			if(pending == city)
				return;				
			// The flag ends true when the queue already held another city, which gives the new one
			// status 2; on an empty queue it gets status 1. Example: queue [A], adding B sets B to
			// 2.
			isEmpty = true;
		}
		if(isEmpty)
		{
			city.status = 2;		
		}
		else
		{
			city.status = 1;	
		}
		DownloadState.downloadQueue.add(city);
		if(showToast)
			ToastUtil.show(getResources().getString(R.string.add_to_queue) ,3);
		// The city is placed in the download list only when addToTop is set and no group already
		// holds this same city object.
		if(addToTop && !isInDownloadList(city))
		{
			if(downloadList.size() > 0)
			{
				
				int i = -1;
				Group lastGroup = downloadList.get(0);
				// insert right after the leading entries that need an update
				if(lastGroup.city.update && lastGroup.city.status == 4)
				{
					// Finds the first group that does not need an update. Example: [U1, U2, N]
					// with U1 in status 4 gives i = 2, so the new group lands between U2 and N.
					for(i=0;i<downloadList.size();i++)
					{
						if(!downloadList.get(i).city.update)
							break;
					}
					// When every group needs an update, no boundary exists and the city goes to
					// the top.
					if(i == downloadList.size())
						i = -1;
				}
				else
				{
					i = -1;
				}
				if(i == -1)
					downloadList.add(0, new Group(getStringRes(R.string.divider_downloading), city));
				else 
					downloadList.add(i, new Group(getStringRes(R.string.divider_downloading), city));
			}
			else
			{
				downloadList.add(0, new Group(getStringRes(R.string.divider_downloading), city));
			}
		}
		// The lists are redrawn before the map manager starts the city; Integer.valueOf throws
		// NumberFormatException if the code is not a decimal number.
		refreshUI();		
		mapManager.start(Integer.valueOf(city.code));
	}

	
	final String getStringRes(int id){
		return this.getResources().getString(id);
	}
	
	private boolean isInDownloadList(City city){
		for(Group group : downloadList)
		{
			if(group.city == city)
				return true;
		}
		return false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();		
		PageTracker.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		PageTracker.onResume(this);
	}
	
	/**
	 * Puts the given label in front of the formatted freeSpace and writes the result to the
	 * storage text on both pages.
	 */
	final void setStorageText(int res) {
		cityStorageText.setText(getStringRes(res) + Formatter.formatFileSize(this, freeSpace));
		downloadStorageText.setText(getStringRes(res) + Formatter.formatFileSize(this, freeSpace));
	}
	
	public void refreshUI() {
		DebugLog.d("OfflineMapActivity", "notifyChangeUI");
		cityAdapter.notifyDataSetChanged();		
		downloadAdapter.notifyDataSetChanged();
		// groupAdapter is optional, so it is notified only when set.
		if(null != groupAdapter)
			groupAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onStart() {
		// When an earlier onStop left downloads to the background, this clears the flag and calls
		// hide on the helper before the screen becomes visible.
		if(DownloadState.backgroundDownloading)
		{
			DownloadState.backgroundDownloading = false;
			DownloadServiceHelper helper = DownloadServiceHelper.getInstance(this);
			helper.hide();
		}
		super.onStart();
	}
	@Override
	protected void onStop() {
		// Only a nonempty queue is handed over: its size is saved in queueCount, the helper
		// singleton is obtained, and the flag that onStart checks is set.
		if(DownloadState.downloadQueue != null && DownloadState.downloadQueue.size() > 0 )
		{
			DownloadState.queueCount = DownloadState.downloadQueue.size();
			DownloadServiceHelper.getInstance(this);
			DownloadState.backgroundDownloading = true;
		}
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.d("OfflineMapActivity", "==================onDestroy");		
		// With queued downloads the user only gets a toast and no service is stopped; with an
		// empty queue a service is stopped only if serviceIntent was set.
		if(DownloadState.downloadQueue != null && DownloadState.downloadQueue.size() != 0)
		{
			ToastUtil.show("已在后台继续为您下载",3000);
		}
		else
		{
			if(serviceIntent != null)
			{
				stopService(serviceIntent);
				DownloadState.serviceRunning = false;
			}
		}
		// The null checks cover destruction before registerReceivers ran.
		if(null != netStateReceiver)
			unregisterReceiver(netStateReceiver);
		if(null != sdcardReceiver)
			unregisterReceiver(sdcardReceiver);
	}	

	/**
	 * Holds the activity directly so it can change its labels, dialog field and queue; it is
	 * registered in registerReceivers and unregistered in onDestroy.
	 */
	public static class NetStateChangeReceiver extends BroadcastReceiver {
	
		final OfflineMapActivity activity;

		public NetStateChangeReceiver(OfflineMapActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			if(EdogUtils.isNetworkConnected(context))
			{
				int networkType = EdogUtils.getNetworkType(context);
				// Type 1 only switches the label, type 2 also may warn and stops the queue, and
				// any other connected type changes nothing.
				switch (networkType) {
				case 1:
					activity.setStorageText(R.string.storage_space_left_wifi);
					break;

				case 2:
					activity.setStorageText(R.string.storage_space_left_mobile);
					// The warning appears only while downloads are queued, and each such broadcast
					// replaces activity.spaceDialog with a new dialog.
					if(null != DownloadState.downloadQueue && DownloadState.downloadQueue.size() > 0)
					{
						activity.spaceDialog = new ConfirmDialog(activity,activity.getStringRes( R.string.mobile_data_warn_title),
								activity.getStringRes( R.string.mobile_data_warn_message),
								new RetryCallback(this),0);
						if(!activity.spaceDialog.isShowing())
							activity.spaceDialog.show();
					}
					// Runs whether or not the dialog was shown, so on mobile data every queued
					// download is stopped and the queue emptied right away.
					activity.setSelectedStatus(1000010);
					break;
				default:
					break;
				}
			}
			else
			{
				// When disconnected, both storage labels show the disconnected text without the
				// free size, and then all queued downloads are stopped.
				activity.cityStorageText.setText(activity.getStringRes(R.string.remaining_disconnected));						
				activity.downloadStorageText.setText(activity.getStringRes(R.string.remaining_disconnected));
				activity.setSelectedStatus(1000020);
			}		
		}
	
	}
}
