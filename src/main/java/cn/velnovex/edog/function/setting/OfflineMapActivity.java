/*
 * Offline map screen with two tabs whose containers switchTab swaps: a city list backed by
 * MapDataStore with a search box, and a download list backed by the shared OfflineDownloadManager.
 * onCreate initialises MapConstants, gives the manager a Handler built on
 * OfflineMapHandlerCallback, builds both adapters in setupViews and starts on the map tab. Tab
 * buttons switch the visible container, and the download, pause and delete buttons call the
 * manager directly without arguments.
 */
package cn.velnovex.edog.function.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.model.MapDataStore;
import cn.velnovex.edog.utils.MapConstants;
import cn.velnovex.edog.widget.IndexableListView;

public class OfflineMapActivity extends Activity implements OnClickListener {

	private Button mapTabButton = null;
	private Button listTabButton = null;

	private Button downloadButton = null;
	private Button pauseButton = null;
	private Button deleteButton = null;

	private RelativeLayout mapLayout = null;
	private RelativeLayout listLayout = null;

	private View searchContainer;
	private ListView offlineListView = null;

	IndexableListView cityList = null;
	OfflineMapAdapter cityAdapter = null;
	OfflineMapAdapter offlineAdapter = null;
	private EditText searchInput = null;

	/**
	 * Shared instance from getInstance; onCreate points it at this activity's handler.
	 */
	private OfflineDownloadManager downloadManager = null;

	/**
	 * True while the map tab is showing; written only by switchTab.
	 */
	private boolean mapMode = false;

	/**
	 * Created during construction, so OfflineMapHandlerCallback runs on the looper of the thread
	 * that constructs the activity.
	 */
	private Handler handler = new Handler(new OfflineMapHandlerCallback(this));

	private TextWatcher searchWatcher = new SearchTextWatcher(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setupViews, which reads MapConstants.mode.
		MapConstants.init(App.appContext);

		setContentView(R.layout.offlinemapfragment);

		downloadManager = OfflineDownloadManager.getInstance();
		// The handler is set before setupViews builds the download adapter from the manager.
		downloadManager.setHandler(handler);

		setupViews();

		switchTab(true);

	}

	private void setupViews() {

		Button backButton = (Button) findViewById(R.id.offlinemapfragment_title_back);
		backButton.setOnClickListener(new OfflineMapBackListener(this));

		mapTabButton = (Button) findViewById(R.id.offlinemapfragment_tabs_map);
		listTabButton = (Button) findViewById(R.id.offlinemapfragment_tabs_list);
		downloadButton = (Button) findViewById(R.id.offlinemapfragment_action_download);
		pauseButton = (Button) findViewById(R.id.offlinemapfragment_action_pause);
		deleteButton = (Button) findViewById(R.id.offlinemapfragment_action_delete);

		downloadButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		mapLayout = (RelativeLayout) findViewById(R.id.offlinemapfragment_mapviewcontainer);
		listLayout = (RelativeLayout) findViewById(R.id.offlinemapfragment_listviewcontainer);

		offlineListView = (ListView) findViewById(R.id.offlinemapfragment_offlinemaplistview);

		cityList = (IndexableListView) findViewById(R.id.offlinemapfragment_citylistview);

		this.mapTabButton.setOnClickListener(this);
		this.listTabButton.setOnClickListener(this);

		// The filter is reset to null before getCities supplies the city adapter's data.
		MapDataStore.getInstance().setFilter(null);
		cityAdapter = new OfflineMapAdapter(this, MapDataStore.getInstance().getCities());
		cityList.setAdapter(cityAdapter);
		cityList.setFastScrollEnabled(true);

		searchContainer = findViewById(R.id.offlinemapfragment_search);

		searchInput = (EditText) searchContainer
				.findViewById(R.id.view_hub_list_title_search_text);
		searchInput.addTextChangedListener(searchWatcher);

		cityList.setOnItemClickListener(new CityItemClickListener(this));

		offlineListView
				.setOnItemClickListener(new DownloadItemClickListener(this));

		offlineAdapter = new OfflineMapAdapter(this,
				downloadManager.getDownloads());
		// Both lists use OfflineMapAdapter; setDownloadMode is called only on this one.
		offlineAdapter.setDownloadMode();
		offlineListView.setAdapter(offlineAdapter);
		offlineListView.setFastScrollEnabled(true);

		TextView reportLink = (TextView) this
				.findViewById(R.id.offlinemapfragment_maplisttitleextrareportlink);

		// The report link is shown for every mode except 4.
		if (MapConstants.mode != 4) {
			reportLink.setVisibility(View.VISIBLE);
		} else {
			reportLink.setVisibility(View.GONE);
		}
	}

	private void switchTab(boolean mapMode) {

		// The two tab buttons and the two containers are always set as opposites, so one tab is
		// selected and one container visible; INVISIBLE keeps the hidden container's layout space.
		this.mapMode = mapMode;

		listTabButton.setSelected(!mapMode);
		mapTabButton.setSelected(mapMode);

		if (mapMode) {
			mapLayout.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.INVISIBLE);
		} else {
			mapLayout.setVisibility(View.INVISIBLE);
			listLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.offlinemapfragment_tabs_map:
			switchTab(true);
			break;
		case R.id.offlinemapfragment_tabs_list:
			switchTab(false);
			break;
		case R.id.offlinemapfragment_action_download:
			downloadManager.startDownload();
			break;
		case R.id.offlinemapfragment_action_pause:
			downloadManager.pauseDownload();
			break;
		case R.id.offlinemapfragment_action_delete:
			downloadManager.deleteDownload();
			break;
		}
	}

}
