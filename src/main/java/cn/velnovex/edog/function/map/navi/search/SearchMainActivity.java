/*
 * Runs the destination search screen: keywords typed or spoken are sent to a POI search, and one
 * list shows either the saved keyword history or the search results through a single shared
 * PoiAdapter. Below the search bar, four fixed rows (home, company and two shortcuts) are rebuilt
 * from AppStore records each time the screen resumes, and the record of a chosen type can be
 * deleted. The three lists searchResults, keywordHistory and recentRecords are shared by the view
 * code, the context menu and the record code. onCreate must create those lists and bind the views
 * before onResume clears and refills them, and buildRecordItems must always run before
 * updateItemsFromRecords.
 */
package cn.velnovex.edog.function.map.navi.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.account.AccountManager;
import cn.velnovex.edog.callback.PoiCallback;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.common.BaseActivity;
import cn.velnovex.edog.function.MainActivity;
import cn.velnovex.edog.function.map.navi.favorite.FavoritesActivity;
import cn.velnovex.edog.function.map.navi.histroy.DestHistoryActivity;
import cn.velnovex.edog.function.map.other.PoiAdapter;
import cn.velnovex.edog.function.map.other.PoiCategoryActivity;
import cn.velnovex.edog.geo.GeoCoder;
import cn.velnovex.edog.model.FavoriteInfo;
import cn.velnovex.edog.model.FavoritePoi;
import cn.velnovex.edog.model.ItemRow;
import cn.velnovex.edog.model.PoiResult;
import cn.velnovex.edog.utils.AppSettings;
import cn.velnovex.edog.utils.DialogUtil;
import cn.velnovex.edog.utils.Logger;
import cn.velnovex.edog.utils.ProgressUtil;
import cn.velnovex.edog.utils.ToastUtil;
import cn.velnovex.edog.widget.UITableView;

import com.amap.mapapi.core.GeoPoint;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig.RATE;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the three navigation layouts and as the listener that receives
 * the speech recognizer's results.
 */
public class SearchMainActivity extends BaseActivity implements View.OnClickListener, RecognizerDialogListener {

	/**
	 * Shared between two modes: showKeywordHistory and showSearchResults swap the adapter contents
	 * and the context-menu listener on this same view.
	 */
	ListView listView;
	EditText searchInput;
	private LinearLayout naviLayout;
	private LinearLayout favoritesLayout;
	private LinearLayout historyLayout;
	private Button searchButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)  {
		// The three lists and the adapter are created here, so they exist before onResume, which
		// clears and refills them on every return to the screen.
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.search_main_layout);
		initTitleBar();//初始化标题栏
		recentRecords = new ArrayList<FavoriteInfo>();
		bindViews();
		searchResults = new ArrayList<PoiResult>();
		keywordHistory = new ArrayList<FavoritePoi>();
		adapter = new PoiAdapter(this);
		listView.setAdapter(adapter);
		
		itemClickListener = new ItemClickListener(this);
		listView.setOnItemClickListener(itemClickListener);
		
		initVoice();
		naviReceiver = new NaviReceiver(this,this);
		// Registered on every create and paired with the unregister call in onDestroy.
		naviReceiver.register("com.autonavi.action.INTENT_ACTION_NAVI");
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar()
	{
		//初始化title Bar左边返回按钮... 0.公共titlebar处理
		showLeftButton();//设置左边按钮显示...
		setTitleRes(R.string.navi_main_title);//设置主标题显示
		setLeftButtonText(R.string.app_back_text);//设置左边按钮显示文字
		setLeftButtonListener(new BackClickListener(this));
	}
	
	
	/**
	 * As a field initializer this runs before onCreate, so the watcher already exists when
	 * bindViews attaches it to the input box.
	 */
	private TextWatcher textWatcher = new TextChangeWatcher(this);//输入变化监听器...
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first runs the exit animation and then still falls through to super, so the default
		// back handling also happens; other keys go straight to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitWithAnimation();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void loadKeywords() {
		// Replaces the list reference with whatever the store returns, so later adapter calls and
		// context-menu deletes work on this list.
		keywordHistory = AppStore.loadKeywordHistory();
	}
	ArrayList<PoiResult> searchResults;
	ArrayList<FavoritePoi> keywordHistory;
	private PoiAdapter adapter;
	private ItemClickListener itemClickListener;
	
	@Override
	protected void onResume() {
		// resetSearch may make the keyword history visible, but the list is hidden right after it,
		// so the screen always resumes with the list hidden.
		loadKeywords();
		resetSearch();
		listView.setVisibility(View.GONE);

		//首页列表信息
		recentRecords.clear();
		// The store may return null; the records are copied into the existing list so that the
		// field reference held by the other methods never changes.
		List<FavoriteInfo> tempRecords = AppStore.getRecords(App.getInstance());
		if (tempRecords != null)
		{
			recentRecords.addAll(tempRecords);
		}
		// buildRecordItems creates the four row objects that updateItemsFromRecords then fills, so
		// this order is required.
		buildRecordItems();
		updateItemsFromRecords();
		
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// Undoes the receiver registration from onCreate and closes any dialog still open for this
		// screen.
		naviReceiver.unregister();
		DialogUtil.dismiss();
		super.onDestroy();
	}
	
	private void resetSearch() {

		// Guards against a call before bindViews or before the lists exist. setText also fires the
		// attached TextWatcher.
		if (searchInput != null && searchResults != null 
				&& searchResults != null && adapter != null
						&& listView != null)
		{
			searchInput.setText("");
			searchResults.clear();
			if (keywordHistory.size() > 0)
				showKeywordHistory();
		}
	}
	
	final void showKeywordHistory() {
		// An empty history hides the list. Otherwise the context menu is enabled only in this
		// mode, and onContextItemSelected treats positions as indexes into keywordHistory.
		if (keywordHistory.isEmpty()) {
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
			adapter.setKeywords(keywordHistory);
			
			
			listView.setOnCreateContextMenuListener(new ContextMenuListener(this));
		}

	}

	final void showSearchResults() {
		// Removing the context-menu listener stops the keyword delete menu from opening over
		// search results.
		if (searchResults.isEmpty()) {
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
			adapter.setResults(searchResults);
			listView.setOnCreateContextMenuListener(null);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Only group 0 is handled: item 0 deletes one keyword and item 1 deletes all. Every other
		// menu item goes straight to super.
		if (item.getGroupId() == 0) {			
			Logger.log("onContext item selected " + item.getItemId());
			if (item.getItemId() == 0) {
				// 删除单个关键词
				int itemId = (int) adapter.getItemId(menuInfo.position);
				Logger.log("get item id " + itemId + "   " + menuInfo.position);
				if (itemId < keywordHistory.size()) {
					String keyword = keywordHistory.get(itemId).getKeyword();
					Logger.log("keyword " + keyword + " pos: " + itemId);
					// The in-memory entry is removed first, then the same keyword text is removed
					// from the store, and the store is saved so the delete lasts across restarts.
					keywordHistory.remove(itemId);
					adapter.setKeywords(keywordHistory);
					AppStore.removeKeyword(keyword);
					AppStore.saveKeywords();
				}
			} else if (item.getItemId() == 1) {
				// 删除所有关键词
				keywordHistory.clear();
				adapter.setKeywords(keywordHistory);
				AppStore.clearKeywords();
				AppStore.saveKeywords();
			}
			adapter.notifyDataSetChanged();
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Persists app data each time the screen leaves the foreground, before the platform pause
		// runs.
		App.saveData();
		super.onPause();
	}

	

	private void bindViews()
	{
		// Views must be bound before onCreate sets the adapter. The three layouts send their
		// clicks to this activity's onClick.
		listView = (ListView) findViewById(R.id.result_list_view);
		searchInput = (EditText) findViewById(R.id.search_input_edittext);
		searchInput.addTextChangedListener(textWatcher);
		//输入监听事件...
		searchInput.setOnEditorActionListener(new EditorActionListener(this));
		searchButton = (Button) findViewById(R.id.search_btn);
		searchButton.setOnClickListener(new SearchButtonClickListener(this));	
		searchInput.setOnFocusChangeListener(new FocusChangeListener(this));
		//添加类型按钮
		naviLayout = (LinearLayout) findViewById(R.id.navi_category_layout);
		naviLayout.setOnClickListener(this);
		//收藏夹
		favoritesLayout = (LinearLayout) findViewById(R.id.navi_favorite_layout);
		favoritesLayout.setOnClickListener(this);
		//目的地历史
		historyLayout = (LinearLayout) findViewById(R.id.navi_history_layout);
		historyLayout.setOnClickListener(this);
	}

	/**
	 * Found once and then reused; buildRecordItems clears it on every later call.
	 */
	private UITableView resultTable;
	//导航记录
	private ItemRow homeItem = null;
	private ItemRow companyItem = null;
	private ItemRow shortcut1Item = null;
	private ItemRow shortcut2Item = null;
	//是否有记录
	boolean hasHome = false;
	boolean hasCompany = false;
	boolean hasShortcut1 = false;
	boolean hasShortcut2 = false;
	
	ArrayList<FavoriteInfo> recentRecords;
	
	private void buildRecordItems()
	{
		// On repeat calls (every onResume), the old rows are removed from the table before fresh
		// ones are made.
		if (resultTable != null)
		{
			//清空
			resultTable.clear();

			homeItem = null;
			companyItem = null;
			shortcut1Item = null;
			shortcut2Item = null;
		}
	
		//导航记录
		if (resultTable == null)
		resultTable = (UITableView) findViewById(R.id.navi_result_table);//记录列表
		
		// Each row starts with the "点击添加" placeholder subtitle and a default icon;
		// updateItemsFromRecords overwrites the subtitle only for types it finds.
		homeItem = new ItemRow(getString(R.string.home_record_title), "点击添加");
		companyItem = new ItemRow(getString(R.string.company_record_title), "点击添加");
		shortcut1Item = new ItemRow(getString(R.string.shortcut1_record_title), "点击添加");
		shortcut2Item = new ItemRow(getString(R.string.shortcut2_record_title), "点击添加");
		
		homeItem.setIcon(R.drawable.home_icon);
		companyItem.setIcon(R.drawable.company_icon);
		shortcut1Item.setIcon(R.drawable.shortcut1_no_record_icon);
		shortcut2Item.setIcon(R.drawable.shortcut2_no_record_icon);
	}
		
	private void updateItemsFromRecords()
	{
		// Records are matched by position: type 1 only at index 0, type 2 at index 0 or 1, type 3
		// at index 0 to 2, and type 4 at index 0 to 3. For example, records [type 2, type 4] fill
		// company from index 0 and shortcut 2 from index 1, while home and shortcut 1 keep their
		// placeholders.
		if (recentRecords != null)
		{
			//家
			if (recentRecords.size() > 0 && recentRecords.get(0).getType() == 1)
			{
				// The subtitle is the POI name, or the address when the name is the empty string.
				homeItem.setSubtitle("".equals(recentRecords.get(0).getPoi().getName()) ? recentRecords.get(0).getPoi().getAddress() : recentRecords.get(0).getPoi().getName());
				hasHome = true;
			}
			else
			{
				hasHome = false;
			}
			
			//公司
			if (recentRecords.size() > 0 && recentRecords.get(0).getType() == 2)
			{
				companyItem.setSubtitle("".equals(recentRecords.get(0).getPoi().getName()) ? recentRecords.get(0).getPoi().getAddress() : recentRecords.get(0).getPoi().getName());
				hasCompany = true;
			}
			else if (recentRecords.size() > 1 && recentRecords.get(1).getType() == 2)
			{
				companyItem.setSubtitle("".equals(recentRecords.get(1).getPoi().getName()) ? recentRecords.get(1).getPoi().getAddress() : recentRecords.get(1).getPoi().getName());
				hasCompany = true;
			}
			else
			{
				hasCompany = false;
			}
			
			//快捷点1
			if (recentRecords.size() > 0 && recentRecords.get(0).getType() == 3)
			{
				// Shortcut rows also take the record's trimmed title, falling back to the default
				// shortcut title string when that title is blank.
				shortcut1Item.setTitle("".equals(recentRecords.get(0).getTitle().toString().trim()) ? getString(R.string.shortcut1_record_title) : recentRecords.get(0).getTitle().toString().trim());
				shortcut1Item.setSubtitle("".equals(recentRecords.get(0).getPoi().getName()) ? recentRecords.get(0).getPoi().getAddress() : recentRecords.get(0).getPoi().getName());
				hasShortcut1 = true;
			}
			else if (recentRecords.size() > 1 && recentRecords.get(1).getType() == 3)
			{
				shortcut1Item.setTitle("".equals(recentRecords.get(1).getTitle().toString().trim()) ? getString(R.string.shortcut1_record_title) : recentRecords.get(1).getTitle().toString().trim());
				shortcut1Item.setSubtitle("".equals(recentRecords.get(1).getPoi().getName()) ? recentRecords.get(1).getPoi().getAddress() : recentRecords.get(1).getPoi().getName());
				hasShortcut1 = true;
			}
			else if (recentRecords.size() > 2 && recentRecords.get(2).getType() == 3)
			{
				shortcut1Item.setTitle("".equals(recentRecords.get(2).getTitle().toString().trim()) ? getString(R.string.shortcut1_record_title) : recentRecords.get(2).getTitle().toString().trim());
				shortcut1Item.setSubtitle("".equals(recentRecords.get(2).getPoi().getName()) ? recentRecords.get(2).getPoi().getAddress() : recentRecords.get(2).getPoi().getName());
				hasShortcut1 = true;
			}
			else
			{
				hasShortcut1 = false;
			}
			
			//快捷点2
			if (recentRecords.size() > 0 && recentRecords.get(0).getType() == 4)
			{
				shortcut2Item.setTitle("".equals(recentRecords.get(0).getTitle().toString().trim()) ? getString(R.string.shortcut2_record_title) : recentRecords.get(0).getTitle().toString().trim());
				shortcut2Item.setSubtitle("".equals(recentRecords.get(0).getPoi().getName()) ? recentRecords.get(0).getPoi().getAddress() : recentRecords.get(0).getPoi().getName());
				hasShortcut2 = true;
			}
			else if (recentRecords.size() > 1 && recentRecords.get(1).getType() == 4)
			{
				shortcut2Item.setTitle("".equals(recentRecords.get(1).getTitle().toString().trim()) ? getString(R.string.shortcut2_record_title) : recentRecords.get(1).getTitle().toString().trim());
				shortcut2Item.setSubtitle("".equals(recentRecords.get(1).getPoi().getName()) ? recentRecords.get(1).getPoi().getAddress() : recentRecords.get(1).getPoi().getName());
				hasShortcut2 = true;
			}
			else if (recentRecords.size() > 2 && recentRecords.get(2).getType() == 4)
			{
				shortcut2Item.setTitle("".equals(recentRecords.get(2).getTitle().toString().trim()) ? getString(R.string.shortcut2_record_title) : recentRecords.get(2).getTitle().toString().trim());
				shortcut2Item.setSubtitle("".equals(recentRecords.get(2).getPoi().getName()) ? recentRecords.get(2).getPoi().getAddress() : recentRecords.get(2).getPoi().getName());
				hasShortcut2 = true;
			}
			else if (recentRecords.size() > 3 && recentRecords.get(3).getType() == 4)
			{
				shortcut2Item.setTitle("".equals(recentRecords.get(3).getTitle().toString().trim()) ? getString(R.string.shortcut2_record_title) : recentRecords.get(3).getTitle().toString().trim());
				shortcut2Item.setSubtitle("".equals(recentRecords.get(3).getPoi().getName()) ? recentRecords.get(3).getPoi().getAddress() : recentRecords.get(3).getPoi().getName());
				hasShortcut2 = true;
			}
			else
			{
				hasShortcut2 = false;
			}
		}
		else
		{
			hasHome = false;
			hasCompany = false;
			hasShortcut1 = false;
			hasShortcut2 = false;
		}
		
		//导航记录
		//家
		if (hasHome)
		{
			// The four flags are copied into the rows so each row can show whether it holds a
			// record.
			homeItem.setHasRecord(true);
		}
		else
		{
			homeItem.setHasRecord(false);
		}
			
		//公司
		if (hasCompany)
		{
			companyItem.setHasRecord(true);
		}
		else
		{
			companyItem.setHasRecord(false);
		}
		
		//快捷点1
		if (hasShortcut1)
		{
			shortcut1Item.setHasRecord(true);
		}
		else
		{
			shortcut1Item.setHasRecord(false);
		}
		
		//快捷点2
		if (hasShortcut2)
		{
			shortcut2Item.setHasRecord(true);
		}
		else
		{
			shortcut2Item.setHasRecord(false);
		}

		//刷新UI填充数据	
		resultTable.addItem(homeItem);
		resultTable.addItem(companyItem);
		resultTable.addItem(shortcut1Item);
		resultTable.addItem(shortcut2Item);


		//设置记录列表点击事件监听
		ItemClickHandler itemClickHandler = new ItemClickHandler(this);
		resultTable.setClickListener(itemClickHandler);//记录列表点击事件
		resultTable.setClickChevronListener(new ChevronClickListener(this));
		//长按监听
		resultTable.setOnLongClick(new LongClickListener(this));

		//提交修改
		if (resultTable != null)
			resultTable.commit();
	}
	

	final void confirmDelete(int position)
	{
		// Positions 0 to 3 map to record types 1 to 4 and the label shown in the dialog. A row
		// with no record returns without showing a dialog.
		int parameter = 5;
		String recordName = "";
		
		switch (position)
		{
			case 0:
				parameter = 1;
				recordName = "家";
				if (!hasHome)
					return;
				break;
			case 1:
				parameter = 2;
				recordName = "公司";
				if (!hasCompany)
					return;
				break;
			case 2:
				parameter = 3;
				recordName = "快捷点1";
				if (!hasShortcut1)
					return;
				break;
			case 3:
				parameter = 4;
				recordName = "快捷点2";
				if (!hasShortcut2)
					return;
				break;

			default:
				break;
		}
		
		//删除记录
		DialogUtil.showConfirmDialog(this, "提示", "是否要删除" + recordName + "吗？", "取消",  "确定", 
					  null, new DeleteConfirmListener(this, parameter), 0);
	}

	//删除指定类型的记录
	final void deleteRecords(int type)
	{
		// Each matching record is deleted both from the store and from the in-memory list.
		for (int i = 0; i < recentRecords.size(); i++)
		{
			if (recentRecords.get(i).getType() == type)
			{
				AppStore.deleteRecord(recentRecords.get(i));
				recentRecords.remove(i);
			}
		}
		
		App.saveData();
		// Calls onResume directly to reload the records and rebuild the four rows from the updated
		// store.
		onResume();
	}

	@Override
	public void onClick(View v) {
		// Each of the three layouts opens its own activity through startIntent; other ids are
		// ignored.
		switch (v.getId()) {

		case R.id.navi_category_layout: {
			Intent intent = new Intent(this, PoiCategoryActivity.class);
			startIntent(intent);
			break;
		}
		case R.id.navi_favorite_layout: {
			//收藏夹
			Intent intent = new Intent(this, FavoritesActivity.class);
			startIntent(intent);
			break;
		}
		case R.id.navi_history_layout: {
			// 历史记录
			Intent intent = new Intent(this, DestHistoryActivity.class);
			startIntent(intent);
			break;
		}

		default:
			break;
		}

	}

	//fetch申请 搜索
	private boolean fetchSuggestions(String keywords) {
		// The request is asynchronous and delivers tips to SearchCallback, so the method returns
		// true without waiting for them.
		GeoCoder.getInstance().requestTips(keywords, new SearchCallback(this));
		return true;
	}
	
	
	private boolean searchPoi(String keywords, boolean result) {
		boolean res = true;
		// Null or empty keywords show a toast and return false, and no request is sent.
		if (keywords == null || "".equals(keywords)) {
			ToastUtil.show("搜索内容不能为空", Toast.LENGTH_SHORT);
			res = false;
		} else {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			if (!ProgressUtil.isShowing())
			ProgressUtil.show(this, "正在搜索...");
			// The keyword is added to the history before the request, so it is recorded even if
			// the search fails.
			AppStore.addKeyword(keywords);
			// Asks for the first page (page 0) of up to 10 results around the current point, and
			// passes the keywords on to the callback.
			int currentPage = 0;
			int pageSize = 10;
			AccountManager.getInstance().searchPoi(keywords, AppStore.getCurrentPoint(), currentPage,
					pageSize, "city", false, new SearchResultCallback(this, keywords));
		}
		return res;
	}
	
	
	// **********语音识别部分***********//
	// 语音CallBack
	private PoiCallback voiceCallback = new SearchPoiCallback(this);
	// 语音识别结果
	private String voiceText;
	// 语音识别对象
	private RecognizerDialog voiceDialog;


	/**
	 * 初始化语音识别
	 */
	public void initVoice() {
		// Called once from onCreate. It builds the recognizer with the app id from resources,
		// makes this activity its listener, and sets the "poi" engine and 16 kHz sampling.
		voiceText = "";
		voiceDialog = new RecognizerDialog(this, "appid=" + getString(R.string.iflytek_appid));
		voiceDialog.setListener(this);
		voiceDialog.setEngine("poi", null, null);
		voiceDialog.setSampleRate(RATE.rate16k);
	}

	/**
	 * 开始语音识别
	 */
	public void startVoice() {
		// Clearing the text before each session keeps onResults from appending to an earlier
		// utterance.
		voiceText = "";
		voiceDialog.show();
	}
	
	@Override
	public void onEnd(SpeechError error) {

	}

	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		// Batches build up in voiceText until isLast. The punctuation 。，、 is then removed and the
		// whole text is searched; for example, batches "北京" and "西站。" search "北京西站".
		StringBuilder sb = new StringBuilder();
		for (RecognizerResult result : results) {
			sb.append(result.text);
		}
		voiceText += sb.toString();
		if (isLast) {
			voiceText = voiceText.replaceAll("。|，|、", "");
			searchPoi(voiceText, true);
		}
	}
	/**
	 * 路径规划失败
	 * @param type
	 */
	public void showRouteError(int type) 
	{
		// The progress dialog is dismissed first. Type 1 returns to the main screen, types 2 to 11
		// choose a message, and unknown types keep "网络失败".
		ProgressUtil.dismiss();
		if (type == 1) 
		{
			returnToMain();
		} else {
			String errorStr = "网络失败";

			switch (type) 
			{
			case 2://NAVI错误码
				errorStr = "网络超时";
				break;
			case 3:
				errorStr = "网络失败";
				break;
			case 4:
				errorStr = "请求参数错误";
				break;
			case 5:
				errorStr = "返回数据格式错误";
				break;
			case 6:
				errorStr = "起点周围没有道路";
				break;
			case 7:
				errorStr = "起点在步行街";
				break;
			case 8:
				errorStr = "终点周围没有道路";
				break;
			case 9:
				errorStr = "终点在步行街";
				break;
			case 10:
				errorStr = "途经点周围没有道路";
				break;
			case 11:
				errorStr = "途经点在步行街";
				break;
			default:
				break;
			}
			DialogUtil.showMessage(this, "路径计算失败", errorStr, 0);
		}
	}
	
	/**
	 * 返回主流程
	 */
	public void returnToMain() 
	{
		Intent backToMain = new Intent();
		backToMain.setClass(this, MainActivity.class);
		// CLEAR_TOP brings an existing MainActivity to the front and finishes the activities above
		// it.
		backToMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startIntent(backToMain);
	}
	
	//导航
	private void navigateTo(GeoPoint gp, String titleName) {
		// The destination name and point are given to the navigation manager before any route
		// request.
		App.getNaviManager().SetDestNameAndLL(titleName,  gp);
		   
		// Both values are divided by 1e6; for example, 39900000 becomes 39.9.
		double[] destination = {gp.a()/1e6, gp.b()/1e6};
		// Preferences above 4 are capped at 4; for example, 6 becomes 4.
		int prefer_ruared = AppSettings.getInstance().getRoutePreference();
		if (prefer_ruared >= 5) {
			prefer_ruared = 4;
		}
		
		//判断起终点距离
		float distance = AppStore.getDistance(AppStore.getCurrentPoint(), gp);
		// A distance under 50, in the units getDistance returns, shows a 3-second message and
		// sends no route request.
		if (distance < 50)
		{
			DialogUtil.showMessage(this, "提示", "起终点距离不足1公里，建议步行前往。", 3000);
		}
		else
		{
			if (AppStore.getDistance(AppStore.getCurrentPoint(), gp) < 50)
			{
				DialogUtil.showMessage(this, "提示", "起终点距离不足1公里，建议步行前往。", 2000);
			}
			else
			{
				// The route request is sent first, and the "正在计算" progress is shown only if no
				// progress dialog is already on screen.
				App.getRouteEngine().requestRoute(prefer_ruared, 1, destination);	
				if (!ProgressUtil.isShowing())
				ProgressUtil.show(this, "正在计算");
			}
		}
	}
	
}
