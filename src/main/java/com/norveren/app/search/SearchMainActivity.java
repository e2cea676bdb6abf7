/*
 * Drives the search screen, which has three parts: a list of home, company and shortcut places
 * followed by past destinations, a keyword bar with live suggestions and voice input, and a row of
 * nearby-category buttons. Tapping a place that has a location asks CTBNaviFragment for a route,
 * and the fragment reports back through mHandler. Typed, spoken, suggested and category searches
 * all pass through mainToResult, which stores the search in fields and sends a request through the
 * SearchAPI singleton. Replies arrive in update, because this activity is registered as an
 * Observer, and each reply is matched against requestCode. On no result, engine 0 is tried first
 * and then engines 1 and 2, before a no-result dialog is shown; a success opens
 * SearchResultActivity.
 */
package com.norveren.app.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.R;
import cydelor.group.dialog.SearchProgressDialog;
import cydelor.group.sharelogin.model.DialogUtils;
import cydelor.group.utils.ProgressDialogUtils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.maps.map.CTBMapBaseActivity;
import cn.velnovex.edog.maps.map.CTBNaviFragment;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.android.maps.model.LatLng;
import com.norveren.android.navi.CTBNavi;
import com.norveren.app.search.adapter.SearchMainShortcutAdapter;
import com.norveren.app.search.adapter.SearchSuggestAdapter;
import com.norveren.app.search.api.BaiduSearchImpl;
import com.norveren.app.search.api.SearchAPI;
import com.norveren.app.search.api.SearchResultData;
import com.norveren.app.search.common.Util;
import com.norveren.app.search.mapvoice.MapVoiceController;
import com.norveren.app.search.mapvoice.RecognizerResultListener;
import com.norveren.app.search.model.SearchCategory;
import com.norveren.app.search.model.SearchResultState;
import com.norveren.app.search.model.Suggest;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.favorite.FavoriteTable;
import com.velnovex.db.favorite.HistoryDestination;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SearchMainActivity extends CTBActivity implements View.OnClickListener, Observer
{
	private ImageButton btn_search_voice_back_bar_back;
	private ImageButton btn_search_voice_back_bar_right_operate;
	private Button btn_search_voice_back_bar_cancel;
	private EditText et_search_voice_back_main_serarch_bar_input;
	private RelativeLayout rl_search_voice_back_bar;
	private ListView lv_shortcut, lv_suggest;
	private SearchMainShortcutAdapter shortcutAdapter;
	private SearchSuggestAdapter suggestAdapter;
	/**
	 * Backing list of lv_shortcut. reloadData rebuilds it as three fixed rows (home, company,
	 * shortcut, in that order) followed by one row per history destination, so a click position
	 * equal to its size means the footer.
	 */
	private List<FavoriteTable> shortcutData = new ArrayList<FavoriteTable>();
	/**
	 * Backing list of lv_suggest. It holds the stored keyword history while the input is empty and
	 * is replaced by suggestion results from update once text is typed.
	 */
	private List<Suggest> suggestData = new ArrayList<Suggest>();
	/**
	 * City sent with the engine 0 request. When it is empty, a no-result reply from engine 0
	 * retries once with searchCity instead of moving on to the next engine.
	 */
	private String baiduCurrentCity;
	/**
	 * Counts requests sent since the last engine 0 request. searchKeyword resets it on engine 0
	 * and adds one on the other engines, and fallback stops once it reaches 2.
	 */
	private int searchCount;
	/**
	 * Random code of the newest keyword search. update drops keyword replies carrying a different
	 * code, so only the latest request is acted on.
	 */
	private int requestCode;
	/**
	 * True while suggestData holds engine suggestions rather than keyword history; the value is
	 * passed to the suggest adapter.
	 */
	private boolean bSuggestMode;
	private int searchKeywordSuggestionRequestCode;
	/**
	 * Time in milliseconds of the last accepted voice-button press; onVoiceBtnAction uses it to
	 * ignore presses that come within one second.
	 */
	private long clickTime;
	private ProgressDialogUtils progress;
	/**
	 * City used for keyword searches. When it is empty, the two-argument searchKeyword finds a
	 * city by reverse geocoding search_center before searching.
	 */
	private String searchCity;
	/**
	 * A keyword containing any of these entries gets a fixed single result in update instead of
	 * the engine's reply.
	 */
	private String[] titles = {"示例导航", "示例导行", "示列导航", "示列导行"};
	private boolean isFirst = true;
	private String keyword = "";
	/**
	 * Search type given by the caller of mainToResult: 0 for a keyword, 1 for a category button.
	 * update reads it to choose the keyword or nearby no-result path.
	 */
	private int searchType = 0;
	/**
	 * Centre of the current search. When no centre is given, it falls back to the user's current
	 * location.
	 */
	private LatLng search_center;
	/**
	 * Set to true by mainToResult. While it is false, a no-result reply shows the dialog instead
	 * of trying another engine.
	 */
	private boolean bAutoSearch;
	/**
	 * Categories read from category.json. Entries 0 to 6 give the labels and tags of the seven
	 * category buttons, in the order the buttons are declared.
	 */
	private List<SearchCategory> aroundData;
	/**
	 * True when the current search came from a category button. It is passed to the result screen
	 * and cleared after each result or no-result dialog.
	 */
	private boolean clickByaround = false;
	private TextView tv_search_filling_station;// 加油站
	private TextView tv_search_parking;// 停车场
	private TextView tv_search_service_area;// 服务区
	private TextView tv_search_restaurant;// 餐厅
	private TextView tv_search_fast_food;// 快餐
	private TextView tv_search_bank;// 银行
	private TextView tv_search_supermarket;// 超市
	private TextView tv_search_more;
	private DialogUtils dialogUtils;
	/**
	 * Footer shown under the history rows. It is inflated once and reused across reloads.
	 */
	private View shortcutFootView;
	SparseArray<CTBNavi.CTBPlanType> tipsIdMap = new SparseArray<CTBNavi.CTBPlanType>();
	/**
	 * Opens SearchPoiDetailActivity when a row's detail part is tapped, passing the place with its
	 * favorite type and alias. A position outside shortcutData or a null row does nothing.
	 */
	private SearchMainShortcutAdapter.OnItemDetailClickListener onItemDetailClickListener = new SearchMainShortcutAdapter.OnItemDetailClickListener()
	{
		@Override
		public void onItemDetailClick(View contentView, View listItemView, int position)
		{
			if (shortcutData != null && shortcutData.size() > position)
			{
				FavoriteTable favorite = shortcutData.get(position);
				if (favorite != null)
				{
					PoiObject poiObject = new PoiObject(favorite.getName(), favorite.getAddress(), favorite.getLocation(),
							favorite.getPhone());
					Intent intent = new Intent(SearchMainActivity.this, SearchPoiDetailActivity.class);
					intent.setAction("view_single_poi");
					intent.putExtra("poi", poiObject);
					intent.putExtra("favorite_type", favorite.getType());
					intent.putExtra("favorite_alias", favorite.getRealAlias());
					startActivity(intent);
				}
			}
		}
	};
	private AdapterView.OnItemClickListener shortcutOnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The footer sits at index shortcutData.size(), one past the last data row. For
			// example, with 3 fixed rows and 2 history rows, position 5 is the footer and offers
			// to clear history.
			if (position == shortcutData.size())
			{
				// Any dialog still open is dismissed first, so only one DialogUtils is held at a
				// time.
				if (dialogUtils != null)
				{
					dialogUtils.dismiss();
					dialogUtils = null;
				}
				dialogUtils = new DialogUtils(SearchMainActivity.this, "清空历史记录", new DialogUtils.OnDialogSelectId()
				{
					@Override
					public void onClick(int whichButton)
					{
						// Button 0 only closes the dialog. Button 1 closes it, clears stored
						// history destinations and reloads the list from the database; the footer
						// goes away once the reload finds no history.
						if (whichButton == 0)
						{
							dialogUtils.dismiss();
							dialogUtils = null;
						} else if (whichButton == 1)
						{
							dialogUtils.dismiss();
							dialogUtils = null;
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{

									UMengClickAgent.onEvent(SearchMainActivity.this,
											R.string.umeng_key_rout_history_clean);
									SearchAPI.getInstance(getApplicationContext()).clearHistoryDestination();
									reloadData();
								}
							});
						}
					}
				}, 0);
				dialogUtils.setConfirmText("立即清空");
				dialogUtils.show();
			} else
			{
				FavoriteTable favorite = shortcutData.get(position);
				// A row counts as set only if both latitude and longitude are non-zero. Rows with
				// no location, such as an unset home, company or shortcut, open
				// SearchAddPointActivity so the user can choose the place.
				if (favorite != null && favorite.getLocation().latitude != 0 && favorite.getLocation().longitude != 0)
				{
					final PoiObject poiObject = new PoiObject(favorite.getName(), favorite.getAddress(), favorite.getLocation(),
							favorite.getPhone());
					// Any earlier progress dialog is replaced. The new one is cancelled later by
					// mHandler, by startNavi when it exits early, or by onResume.
					if (progress != null)
					{
						progress.cancel();
					}
					progress = new ProgressDialogUtils(SearchMainActivity.this, "正在计算路线", null);
					progress.show();
					CTBNaviFragment naviFragment = CTBNaviFragment.getInstance();
					// If a route is already being guided, it is ended first and the new route is
					// requested 2000 ms later. onDestroy removes this pending callback if the
					// screen closes before then.
					if (naviFragment != null && naviFragment.isGuiding())
					{
						naviFragment.onEventUpdate(naviFragment.getCTBNavi(), CTBNavi.CTBNaviEvent.kCTBEventNavigationEnded);
						mHandler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								startNavi(poiObject);
							}
						}, 2000);
					} else
					{
						startNavi(poiObject);
					}
				} else
				{
					Intent intent = new Intent(SearchMainActivity.this, SearchAddPointActivity.class);
					intent.putExtra("favorite", favorite);
					startActivity(intent);
				}
				// Analytics events are logged by row type. History rows are built with an empty
				// type, so they take the last branch.
				if (favorite != null)
				{
					if ("home".equals(favorite.getType()))
					{
						UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_Navi_Go_Home);
						UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_rout_home);
					} else if ("company".equals(favorite.getType()))
					{
						UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_Navi_Go_Company);
						UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_rout_comp);
					} else if ("shortCut".equals(favorite.getType()))
					{
						UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_Navi_Go_Quick);
						UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_rout_scut);
					} else
					{
						UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_Navi_Go_History_Destination);
						UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_rout_history_clean);
					}
				}
			}
		}
	};

	/**
	 * Receives messages from the navigation fragment, which gets this handler in startNavi.
	 * NAVI_WITH_REQUEST_ROUTE_DIALOG closes this screen and CLOSE_ERROR_NAVI shows the tip text
	 * carried in obj, if any.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case CTBMapBaseActivity.MAIN_MSG_WHAT_NAVI_WITH_REQUEST_ROUTE_DIALOG:
				if (progress != null)
				{
					progress.cancel();
				}
				finish();
				break;
			case CTBMapBaseActivity.MAIN_MSG_WHAT_CLOSE_ERROR_NAVI:
				if (progress != null)
				{
					progress.cancel();
				}
				// obj is read as a String. A null or empty tip only closes the progress dialog.
				String tip = (String) msg.obj;
				if (!TextUtils.isEmpty(tip))
				{
					Toast.makeText(SearchMainActivity.this, tip, Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener suggestOnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// A position past the last suggestion only shows a toast. Any other row searches its
			// suggested keyword with that row's own city and district.
			if (position == suggestData.size())
			{
				Toast.makeText(SearchMainActivity.this, "footview", Toast.LENGTH_LONG).show();
			} else
			{
				Suggest suggest = suggestData.get(position);
				searchKeywordWithCity(suggest.getSuggest(), suggest.getCity(), suggest.getDistrict());
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(cn.velnovex.edog.R.layout.activity_search_main);
		init();
		initTitleBar();
		initView();
		// Registers for search replies before reloadData fills the lists.
		SearchAPI.getInstance(getApplicationContext()).addObserver(this);
		reloadData();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Stops receiving search replies while paused; replies sent in the meantime do not reach
		// update.
		SearchAPI.getInstance(getApplicationContext()).deleteObserver(this);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registers again after onPause removed this screen. java.util.Observable ignores an
		// observer that is already present, so the onCreate-then-onResume sequence leaves a single
		// registration.
		SearchAPI.getInstance(getApplicationContext()).addObserver(this);
		// Reloads so that places or history changed on other screens show up, then drops any route
		// progress dialog left from before the screen was left.
		reloadData();
		if (progress != null)
		{
			progress.cancel();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Removes the delayed startNavi and any queued navigation messages, so none of them run
		// after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back while the suggestion list is visible only closes the list and the keyboard, and the
		// user stays on this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && lv_suggest != null
				&& lv_suggest.getVisibility() == View.VISIBLE)
		{
			onSearchBarBtnCancelAction();
			return true;
		} else
		{
			// The return-to-map event is logged only when no dialog or progress dialog is showing;
			// normal back handling then runs.
			if ((dialogUtils == null || !dialogUtils.isShowing()) && (progress == null || !progress.isShowing()))
			{
				UMengClickAgent.onEvent(this, R.string.umeng_key_Navi_Return_To_Map_View);
			}
			return super.onKeyDown(keyCode, event);
		}
	}

	private void init()
	{

	}

	// 重新读数据
	private void reloadData()
	{
		// The list is cleared first because each init step below only appends. The order of those
		// steps fixes the row layout that the click listeners rely on.
		shortcutData.clear();
		initShortcutData();
		initAroundData();
		initHistoryDestinationData();
		lv_shortcut.setAdapter(shortcutAdapter);
		shortcutAdapter.notifyDataSetChanged();
	}

	// 更新常用地点(家，公司，快捷)数据
	private void initShortcutData()
	{
		// 家
		List<FavoriteTable> homeList = DataBaseHelper.getInstance(SearchMainActivity.this).getFavoriteDBManager()
				.getListByType("home");
		// Only the first stored entry of each type is shown. When none exist, an entry built from
		// the type alone is added, with no name or location of its own.
		if (homeList != null && homeList.size() > 0)
		{
			FavoriteTable favorite = homeList.get(0);
			shortcutData.add(favorite);
		} else
		{
			FavoriteTable favorite = new FavoriteTable("home");
			shortcutData.add(favorite);
		}

		// 公司
		List<FavoriteTable> companyList = DataBaseHelper.getInstance(SearchMainActivity.this).getFavoriteDBManager()
				.getListByType("company");
		if (companyList != null && companyList.size() > 0)
		{
			FavoriteTable favorite = companyList.get(0);
			shortcutData.add(favorite);
		} else
		{
			FavoriteTable favorite = new FavoriteTable("company");
			shortcutData.add(favorite);
		}
		// 快捷
		List<FavoriteTable> shortcutList = DataBaseHelper.getInstance(SearchMainActivity.this).getFavoriteDBManager()
				.getListByType("shortCut");
		if (shortcutList != null && shortcutList.size() > 0)
		{
			FavoriteTable favorite = shortcutList.get(0);
			shortcutData.add(favorite);
		} else
		{
			FavoriteTable favorite = new FavoriteTable("shortCut");
			shortcutData.add(favorite);
		}
	}

	// 更新历史记录
	private void initHistoryDestinationData()
	{
		List<HistoryDestination> historyDestinationList = DataBaseHelper.getInstance(SearchMainActivity.this).getHistoryDBM()
				.getAll();
		// History rows carry an empty type, which the click listener treats as a past destination.
		// The footer for clearing history appears only when at least one history row exists.
		if (historyDestinationList != null && historyDestinationList.size() > 0)
		{
			FavoriteTable shortcutFavorite = null;
			for (HistoryDestination historyDestination : historyDestinationList)
			{
				shortcutFavorite = new FavoriteTable("", historyDestination.getName(), historyDestination.getAddress(),
						historyDestination.getLat(), historyDestination.getLng());
				shortcutData.add(shortcutFavorite);
			}
			addShortcutFootView();
		} else
		{
			removeShortcutFootView();
		}
	}

	private void initTitleBar()
	{
	}

	private void initView()
	{
		lv_shortcut = (ListView) findViewById(cn.velnovex.edog.R.id.listView);
		// The adapter is given shortcutData itself, so reloadData's in-place changes appear after
		// notifyDataSetChanged.
		shortcutAdapter = new SearchMainShortcutAdapter(this, cn.velnovex.edog.R.layout.view_item_search_main_shortcut, shortcutData,
				onItemDetailClickListener);
		lv_shortcut.setOnItemClickListener(shortcutOnItemClickListener);
		lv_shortcut.setAdapter(shortcutAdapter);

		btn_search_voice_back_bar_back = (ImageButton) findViewById(cn.velnovex.edog.R.id.btn_search_voice_back_bar_back);
		btn_search_voice_back_bar_right_operate = (ImageButton) findViewById(cn.velnovex.edog.R.id.btn_search_voice_back_bar_right_operate);
		btn_search_voice_back_bar_back.setOnClickListener(this);
		btn_search_voice_back_bar_right_operate.setOnClickListener(this);

		btn_search_voice_back_bar_cancel = (Button) findViewById(cn.velnovex.edog.R.id.btn_search_voice_back_bar_cancel);
		btn_search_voice_back_bar_cancel.setOnClickListener(this);

		lv_suggest = (ListView) findViewById(cn.velnovex.edog.R.id.lv_suggest);
		// The list starts in history mode and shows stored keywords until the user types.
		suggestData.clear();
		suggestData.addAll(getSearchKeywordHistory());
		bSuggestMode = false;
		suggestAdapter = new SearchSuggestAdapter(this, cn.velnovex.edog.R.layout.view_item_main_new_search_suggest, suggestData, false);
		lv_suggest.setOnItemClickListener(suggestOnItemClickListener);
		lv_suggest.setAdapter(suggestAdapter);

		lv_suggest.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Touching the list hides the keyboard; the list still gets the touch.
				if (event != null && event.getAction() == MotionEvent.ACTION_DOWN)
				{
					hideKeyboard();
				}
				return false;
			}
		});

		// initAroundView must run before reloadData, because initAroundData writes into the
		// category TextViews that initAroundView looks up.
		initInputView();
		initAroundView();
	}

	private List<Suggest> getSearchKeywordHistory()
	{
		return CurrentUserData.getInstance().getSearchKeywordHistory();
	}

	private void addShortcutFootView()
	{
		// Removing before adding means repeated reloads never attach the same footer twice.
		removeShortcutFootView();
		if (shortcutFootView == null)
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			shortcutFootView = inflater.inflate(cn.velnovex.edog.R.layout.view_item_search_main_shortcut_foot, null);
		}
		if (shortcutFootView != null)
		{
			lv_shortcut.addFooterView(shortcutFootView);
		}
	}

	private void removeShortcutFootView()
	{
		if (lv_shortcut != null && shortcutFootView != null)
		{
			lv_shortcut.removeFooterView(shortcutFootView);
		}
	}

	private void initInputView()
	{
		rl_search_voice_back_bar = (RelativeLayout) findViewById(cn.velnovex.edog.R.id.rl_search_voice_back_bar);
		et_search_voice_back_main_serarch_bar_input = (EditText) findViewById(cn.velnovex.edog.R.id.et_search_voice_back_main_serarch_bar_input);
		et_search_voice_back_main_serarch_bar_input.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// A search runs on a soft-keyboard action, which comes with no event, or on key
				// release. Ignoring the key-down half stops a hardware Enter from searching twice,
				// and the action is always consumed.
				if (event == null || event.getAction() != KeyEvent.ACTION_DOWN)
				{
					CharSequence keyword = et_search_voice_back_main_serarch_bar_input.getText();
					if (keyword != null && keyword.length() > 0)
					{
						searchKeyword(keyword.toString());
					}
				}
				return true;
			}
		});
		et_search_voice_back_main_serarch_bar_input.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Typing sends a new suggestion request under a fresh random code and turns the
				// right button into clear. Emptying the field goes back to the keyword history and
				// the voice icon.
				if (s != null && s.length() > 0)
				{
					btn_search_voice_back_bar_right_operate.setImageResource(R.drawable.ic_search_bar_clear);
					searchKeywordSuggestionRequestCode = Util.getRandomRequestCode();
					SearchAPI.getInstance(getApplicationContext()).requestKeywordSuggestion(s.toString(),
							searchKeywordSuggestionRequestCode);
				} else
				{
					btn_search_voice_back_bar_right_operate.setImageResource(R.drawable.ic_search_voice_back_bar_voice_search);
					suggestData.clear();
					suggestData.addAll(getSearchKeywordHistory());
					bSuggestMode = false;
					suggestAdapter.setSuggest(bSuggestMode);
					suggestAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		et_search_voice_back_main_serarch_bar_input.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// The cancel button and the suggestion list are visible exactly while the input
				// has focus.
				if (hasFocus)
				{
					btn_search_voice_back_bar_cancel.setVisibility(View.VISIBLE);
					lv_suggest.setVisibility(View.VISIBLE);
				} else
				{
					btn_search_voice_back_bar_cancel.setVisibility(View.GONE);
					lv_suggest.setVisibility(View.GONE);
				}
			}
		});

	}

	private void startNavi(final PoiObject dest)
	{
		// Registers mHandler so that route results and errors from the fragment come back to this
		// screen.
		CTBNaviFragment naviFragment = CTBNaviFragment.getInstance();
		if (naviFragment != null)
		{
			naviFragment.setErrorOccurredHandler(mHandler);
		}
		// A current position of exactly 0,0 means there is no location fix yet, so no route is
		// requested.
		if (getCurrentUser().currentLat == 0 && getCurrentUser().currentLng == 0)
		{
			Toast.makeText(this, "正在定位中，无法启动导航...", Toast.LENGTH_SHORT).show();
			if (progress != null) progress.cancel();
		} else
		{
			// A destination whose address is empty, or still holds the searching or search-error
			// text, is refused.
			if (dest == null || dest.getLocation() == null || dest.getAddress().equalsIgnoreCase("")
					|| dest.getAddress().equalsIgnoreCase(getString(R.string.tv_searching_address))
					|| dest.getAddress().equalsIgnoreCase(getString(R.string.tv_searching_address_error)))
			{
				Toast.makeText(this, "抱歉，终点无地址信息...", Toast.LENGTH_SHORT).show();
				if (progress != null) progress.cancel();
			} else
			{
				// The name is used when present; otherwise the address is used.
				getCurrentUser().naviDestAddress = dest.getName().equalsIgnoreCase("") ? dest.getAddress() : dest.getName();
				getCurrentUser().naviDestLat = dest.getLocation().latitude;
				getCurrentUser().naviDestLng = dest.getLocation().longitude;
				// The destination is added to history, so it appears in the list on the next
				// reloadData.
				SearchAPI.getInstance(getApplicationContext()).addHistoryDestination(dest);

				final boolean isCommonNavi = true;

				if (isCommonNavi)
				{
					// Route options come from settings, with avoid-congestion on by default and
					// the other two off. The time rule is used unless no-high-speed is set.
					boolean crowd = SettingPreferences.getSettingValue(this, "navi_away_crowd", true);
					boolean regulate = SettingPreferences.getSettingValue(this, "navi_regulate", false);
					boolean noHighSpeed = SettingPreferences.getSettingValue(this, "navi_no_high_speed",
							false);
					CTBNavi.CTBNaviRule rule = CTBNavi.CTBNaviRule.kCTBRuleTime;
					if (noHighSpeed)
					{
						rule = CTBNavi.CTBNaviRule.kCTBRuleLessHighSpeed;
					}
					naviFragment.requestRouteWithRule(rule, new PoiObject(getMyLocation()), dest, false, regulate, crowd);
				} else
				{
					naviFragment.requestRouteWithSummerCloud(new PoiObject(getMyLocation()), dest);
				}

				// Records the start point and then persists the user data. These fields are
				// written after the route request has been sent.
				getCurrentUser().naviStartAddress = getCurrentUser().address;
				getCurrentUser().naviStartLat = getCurrentUser().currentLat;
				getCurrentUser().naviStartLng = getCurrentUser().currentLng;
				saveCurrentToDisk();
			}
		}
	}

	private LatLng getMyLocation()
	{
		return new LatLng(getCurrentUser().currentLat, getCurrentUser().currentLng);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Each category button searches with type 1 for the value stored in its tag by
		// initAroundData. The search is centred on the caller's search_center extra, or on the
		// current location when that extra is absent.
		case cn.velnovex.edog.R.id.tv_search_filling_station:
			UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_Nearby_Gas);
			UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_Navi_Around);
			clickByaround = true;
			LatLng search_center_station = getIntent().getParcelableExtra("search_center");
			mainToResult(v.getTag().toString(), 1, search_center_station, "");// 加油站
			break;
		case cn.velnovex.edog.R.id.tv_search_parking:
			UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_Nearby_Parking);
			UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_Navi_Around);
			clickByaround = true;
			LatLng search_center_parking = getIntent().getParcelableExtra("search_center");
			mainToResult(v.getTag().toString(), 1, search_center_parking, "");// 停车场
			break;
		case cn.velnovex.edog.R.id.tv_search_service_area:
			UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_Nearby_ServiceArea);
			UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_Navi_Around);
			clickByaround = true;
			LatLng search_center_area = getIntent().getParcelableExtra("search_center");
			mainToResult(v.getTag().toString(), 1, search_center_area, "");// 服务区
			break;
		case cn.velnovex.edog.R.id.tv_search_restaurant:
			UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_Nearby_Restaurant);
			UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_Navi_Around);
			clickByaround = true;
			LatLng search_center_restaurant = getIntent().getParcelableExtra("search_center");
			mainToResult(v.getTag().toString(), 1, search_center_restaurant, "");// 餐厅
			break;
		case cn.velnovex.edog.R.id.tv_search_fast_food:
			UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_Nearby_FastFood);
			UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_Navi_Around);
			clickByaround = true;
			LatLng search_center_food = getIntent().getParcelableExtra("search_center");
			mainToResult(v.getTag().toString(), 1, search_center_food, "");// 快餐
			break;
		case cn.velnovex.edog.R.id.tv_search_bank:
			UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_Nearby_Financial);
			UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_Navi_Around);
			clickByaround = true;
			LatLng search_center_bank = getIntent().getParcelableExtra("search_center");
			mainToResult(v.getTag().toString(), 1, search_center_bank, "");// 银行
			break;
		case cn.velnovex.edog.R.id.tv_search_supermarket:
			UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_Nearby_Supermarket);
			UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_Navi_Around);
			clickByaround = true;
			LatLng search_center_supermarket = getIntent().getParcelableExtra("search_center");
			mainToResult(v.getTag().toString(), 1, search_center_supermarket, "");// 超市
			break;
		// More opens the full category list and forwards the centre only when the caller supplied
		// one.
		case cn.velnovex.edog.R.id.tv_search_more:
			UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_Nearby_More);
			UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_Navi_Around);
			Intent intentMore = new Intent(SearchMainActivity.this, SearchMoreCategoryActivity.class);
			LatLng search_center_more = getIntent().getParcelableExtra("search_center");
			if (search_center_more != null)
			{
				intentMore.putExtra("search_center", search_center_more);
			}
			startActivity(intentMore);
			break;
		case cn.velnovex.edog.R.id.btn_search_voice_back_bar_back:
			UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_Navi_Return_To_Map_View);
			finish();
			break;
		case cn.velnovex.edog.R.id.btn_search_voice_back_bar_cancel:
			onSearchBarBtnCancelAction();
			break;
		// The right button clears the text when there is any, and otherwise starts voice input.
		// Clearing the text fires onTextChanged, which restores the history list.
		case cn.velnovex.edog.R.id.btn_search_voice_back_bar_right_operate:
			UMengClickAgent.onEvent(SearchMainActivity.this, R.string.umeng_key_rout_vol);
			CharSequence keyword = et_search_voice_back_main_serarch_bar_input.getText();
			if (keyword != null && keyword.length() > 0)
			{
				et_search_voice_back_main_serarch_bar_input.setText("");
			} else
			{
				onVoiceBtnAction();
			}
			break;
		default:
			break;
		}
	}

	private void onSearchBarBtnCancelAction()
	{
		// Focus moves to the bar layout, which has to be made focusable to take it. Losing focus
		// hides the list through the input's focus listener, and the explicit GONE calls cover the
		// case where no focus change happens.
		btn_search_voice_back_bar_cancel.setVisibility(View.GONE);
		lv_suggest.setVisibility(View.GONE);
		rl_search_voice_back_bar.setFocusable(true);
		rl_search_voice_back_bar.setFocusableInTouchMode(true);
		rl_search_voice_back_bar.requestFocus();
		hideKeyboard();
	}

	private void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_search_voice_back_main_serarch_bar_input.getWindowToken(), 0);
	}

	private void onVoiceBtnAction()
	{
		// Presses less than 1000 ms after the last accepted one are ignored. For example, a second
		// tap 400 ms later returns without opening the recognizer.
		long tmpTime = System.currentTimeMillis();
		if (tmpTime - clickTime < 1000)
		{
			return;
		}
		clickTime = tmpTime;
		et_search_voice_back_main_serarch_bar_input.setText("");
		hideKeyboard();
		MapVoiceController.getInstance().openVoiceSearchRecognizer(this, new RecognizerResultListener()
		{
			@Override
			public void onResult(String result, int errorCode)
			{
				// Code 200 is the recognizer's success result. The text is put into the input,
				// which also fires a suggestion request, and then searched.
				if (errorCode == 200)
				{
					et_search_voice_back_main_serarch_bar_input.setText(result);
					CharSequence keyword = et_search_voice_back_main_serarch_bar_input.getText();

					if (keyword != null && keyword.length() > 0)
					{
						searchKeyword(keyword.toString());
					}
				}
			}
		});
	}

	private void searchKeyword(final String keyword)
	{
		searchKeywordWithCity(keyword, null, null);
	}

	private void searchKeywordWithCity(final String keyword, String city, String district)
	{
		// Empty keywords are ignored. A valid keyword is saved to keyword history with its city
		// and district, but only the city is passed on to the search.
		if (keyword != null && !"".equals(keyword))
		{
			SearchAPI.getInstance(getApplicationContext()).addSearchKeywordHistory(keyword, city, district);
			mainToResult(keyword, 0, null, city);
		}
	}

	@Override
	public void update(Observable observable, Object data)
	{
		// Replies with search type 3 carry suggestion lists; every other type is a search result.
		if (data instanceof SearchResultState)
		{
			SearchResultState state = (SearchResultState) data;
			if (state.getSearchType() != 3)
			{
				// 关键字包含应用名称时直接返回固定结果
				for (String name : titles)
				{
					// If the current keyword contains any titles entry, the results are replaced
					// with one fixed place and the reply is rewritten as a success with 1 page.
					// This happens before the request-code check runs.
					if (keyword.contains(name))
					{
						PoiObject poiObj = new PoiObject("示例导航", "示例导航网络科技有限公司", new LatLng(39.955435333240175,
								116.47332824402224));
						SearchResultData.getInstance().getSearchResultData().clear();
						SearchResultData.getInstance().getSearchResultData().add(poiObj);
						state.setResponseCode(200);
						state.setObject(1);
						if (state.getEngineType() == 0)
						{
						}
						break;
					}
				}
				if (state.getSearchType() == 0)// 关键字
				{
					// 校验request code
					if (state.getRequestCode() != requestCode)
					{
						// The reply belongs to an earlier request, so it only closes the progress
						// dialog and is otherwise ignored.
						SearchProgressDialog.cancelProgressDialog();
						return;
					}
					if (state.getResponseCode() == 200)// 成功
					{
						if (state.getEngineType() == 0)
						{
						}
						try
						{
							// On success, the reply object holds the total page count. If that
							// value cannot be parsed, the error is logged and no result screen
							// opens, but the progress dialog still closes.
							int totalPage = Integer.valueOf(String.valueOf(state.getObject()));
							updateData(totalPage);
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						if (isFirst)
						{
							isFirst = false;
						}
						SearchProgressDialog.cancelProgressDialog();
					}
					// 失败(无结果)
					else if (state.getResponseCode() == 201)
					{
						// For a keyword search, an engine 0 reply sent without a city triggers one
						// retry with searchCity, which is resolved first if empty, before fallback
						// to the other engines. Nearby searches go straight to the nearby
						// fallback.
						if (searchType == 0)
						{
							if (state.getEngineType() == 0)
							{
								if (baiduCurrentCity == null || "".equals(baiduCurrentCity))
								{
									searchKeyword(keyword, 0);
									return;
								}
							}
							processResponseKeywordSearchNoResult(state);
						} else
						{
							processResponseAroundSearchNoResult(state);
						}
					}
					else if (state.getResponseCode() == 202)
					{
						// Code 202 closes the progress dialog and shows the no-result dialog
						// without trying other engines.
						SearchProgressDialog.cancelProgressDialog();
						// 搜索失败提示
						noDataTipDialog();
					} else if (state.getEngineType() == 0
							&& state.getResponseCode() == 204)
					{
						// Code 204 from engine 0 is handled like no result: it retries with a city
						// if none was used, and otherwise falls back to the other engines.
						if (baiduCurrentCity == null || "".equals(baiduCurrentCity))
						{
							searchKeyword(keyword, 0);
						} else
						{
							processResponseKeywordSearchNoResult(state);
						}
					}
					// 其它异常
					else
					{
						SearchProgressDialog.cancelProgressDialog();
						noDataTipDialog();// 搜索失败提示
					}
				}

			} else if (state.getResponseCode() == 200)
			{
				// A suggestion reply replaces the list and switches the adapter into suggestion
				// mode.
				if (state.getObject() != null)
				{
					suggestData.clear();
					suggestData.addAll((List<Suggest>) state.getObject());
					bSuggestMode = true;
					suggestAdapter.setSuggest(bSuggestMode);
					suggestAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void onConfigurationChanged()
	{
		// Setting the layout again replaces every view, so the full onCreate setup runs again to
		// rebind fields, adapters and listeners.
		super.onConfigurationChanged();
		setContentView(cn.velnovex.edog.R.layout.activity_search_main);
		init();
		initTitleBar();
		initView();
		SearchAPI.getInstance(getApplicationContext()).addObserver(this);
		reloadData();
	}

	private void initAroundData()
	{
		// Labels and tags are set only when the file yields categories. Each button's tag holds
		// the category value that onClick searches for.
		aroundData = Util.readCategory(this, "category.json");
		if (aroundData != null && aroundData.size() > 0)
		{
			tv_search_filling_station.setText(aroundData.get(0).getName());
			tv_search_filling_station.setTag(aroundData.get(0).getValue());
			tv_search_parking.setText(aroundData.get(1).getName());
			tv_search_parking.setTag(aroundData.get(1).getValue());
			tv_search_service_area.setText(aroundData.get(2).getName());
			tv_search_service_area.setTag(aroundData.get(2).getValue());
			tv_search_restaurant.setText(aroundData.get(3).getName());
			tv_search_restaurant.setTag(aroundData.get(3).getValue());
			tv_search_fast_food.setText(aroundData.get(4).getName());
			tv_search_fast_food.setTag(aroundData.get(4).getValue());
			tv_search_bank.setText(aroundData.get(5).getName());
			tv_search_bank.setTag(aroundData.get(5).getValue());
			tv_search_supermarket.setText(aroundData.get(6).getName());
			tv_search_supermarket.setTag(aroundData.get(6).getValue());
			tv_search_more.setText("更多");
		}
	}

	private void initAroundView()
	{
		tv_search_filling_station = (TextView) findViewById(cn.velnovex.edog.R.id.tv_search_filling_station);
		tv_search_parking = (TextView) findViewById(cn.velnovex.edog.R.id.tv_search_parking);
		tv_search_service_area = (TextView) findViewById(cn.velnovex.edog.R.id.tv_search_service_area);
		tv_search_restaurant = (TextView) findViewById(cn.velnovex.edog.R.id.tv_search_restaurant);
		tv_search_fast_food = (TextView) findViewById(cn.velnovex.edog.R.id.tv_search_fast_food);
		tv_search_bank = (TextView) findViewById(cn.velnovex.edog.R.id.tv_search_bank);
		tv_search_supermarket = (TextView) findViewById(cn.velnovex.edog.R.id.tv_search_supermarket);
		tv_search_more = (TextView) findViewById(cn.velnovex.edog.R.id.tv_search_more);
		tv_search_filling_station.setOnClickListener(this);
		tv_search_parking.setOnClickListener(this);
		tv_search_service_area.setOnClickListener(this);
		tv_search_restaurant.setOnClickListener(this);
		tv_search_fast_food.setOnClickListener(this);
		tv_search_bank.setOnClickListener(this);
		tv_search_supermarket.setOnClickListener(this);
		tv_search_more.setOnClickListener(this);
	}

	private void mainToResult(String keyword, int searchType, LatLng searchCenter, String city)
	{
		// Resets the fallback counter and stores the search in fields, because later replies and
		// retries read these fields rather than the parameters.
		searchCount = 0;
		this.keyword = keyword;
		this.searchType = searchType;
		search_center = searchCenter;
		searchCity = city;
		// With no centre, the current location is used, and the user's city becomes searchCity
		// when no city was given.
		if (search_center == null)
		{
			CurrentUserData userData = getCurrentUser();
			search_center = userData.getCurrentLocation();
			if ((searchCity == null || "".equals(searchCity)) && userData.city != null && !"".equals(userData.city))
			{
				searchCity = userData.city;
			}
		}
		// Only the local searchType becomes 1 for keywords that call for a nearby search. The
		// field keeps the caller's value, and update and updateData read the field.
		if (isAroundKeyword(keyword))
		{
			searchType = 1;
		}
		// baiduCurrentCity holds only the caller's city, never the user's city; a null city
		// becomes empty.
		baiduCurrentCity = city;
		if (baiduCurrentCity == null)
		{
			baiduCurrentCity = "";
		}
		// Every new search starts on engine 0 with automatic fallback enabled.
		bAutoSearch = true;
		// default use baidu
		SearchAPI.getInstance(getApplicationContext()).setCurrentSearchEngine(0);
		searchKeyword(keyword, baiduCurrentCity, searchType);
	}

	private void searchKeyword(final String keyword, final String city, final int searchType)
	{
		if (keyword == null || "".equals(keyword))
		{
			return;
		}
		String searchEngineTypeName = SearchAPI.getInstance(getApplicationContext()).getCurrentSearchEngineTypeName(
				SearchAPI.getInstance(getApplicationContext()).getCurrentSearchEngineType());
		// The progress text is the engine's name, plus a nearby marker when the type is 1. An open
		// dialog is reused, so retries only update its text.
		String message = searchEngineTypeName + "\n正在" + (searchType == 1 ? "周边" : "") + "搜索";
		if (SearchProgressDialog.isShowing())
		{
			SearchProgressDialog.setProgressMessage(message);
		} else
		{
			SearchProgressDialog.showProgressDialog(SearchMainActivity.this, message, false);
		}
		// A new code for each request makes replies to earlier requests fail the check in update.
		requestCode = Util.getRandomRequestCode();
		CurrentUserData currentUserData = getCurrentUser();
		if (search_center == null)
		{
			search_center = new LatLng(currentUserData.currentLat, currentUserData.currentLng);
		}
		// On engine 0, the city is kept and the counter reset; on other engines, the city is
		// dropped and the counter grows. Trace: engine 0 finds nothing, engine 1 sets the count to
		// 1 and finds nothing, engine 2 sets it to 2 and finds nothing, and then the no-result
		// handler sees 2 and shows the dialog.
		if (SearchAPI.getInstance(getApplicationContext()).getCurrentSearchEngineType() == 0)
		{
			baiduCurrentCity = city;
			searchCount = 0;
		} else
		{
			baiduCurrentCity = "";
			searchCount++;
		}
		// Type 0 runs a keyword search with a radius of 20000 around search_center; any other type
		// runs a nearby search.
		if (searchType == 0)
		{
			SearchAPI.getInstance(getApplicationContext()).search(keyword, search_center, city, 20000, requestCode,
					searchType);
		} else
		{
			SearchAPI.getInstance(getApplicationContext()).searchAround(keyword, search_center, city, requestCode);
		}
	}

	private boolean isAroundKeyword(String keyword)
	{
		// SearchAPI decides this from the keyword alone.
		return SearchAPI.getInstance(getApplicationContext()).requireAroundSearch(keyword);
	}

	// 无数据提示
	private void noDataTipDialog()
	{
		// clickByaround is cleared even when the dialog is skipped. The dialog is skipped when the
		// progress dialog was closed by confirm.
		clickByaround = false;
		if (SearchProgressDialog.cancleByConfirm)
		{
			return;
		}
		if (dialogUtils != null)
		{
			dialogUtils.dismiss();
			dialogUtils = null;
		}
		dialogUtils = new DialogUtils(this, "未搜索到结果", new DialogUtils.OnDialogSelectId()
		{
			@Override
			public void onClick(int whichButton)
			{
				dialogUtils.dismiss();
				dialogUtils = null;
			}
		}, 2);
		dialogUtils.setConfirmText("确定");
		dialogUtils.show();
	}

	private void processResponseKeywordSearchNoResult(SearchResultState state)
	{
		// Fallback goes from engine 0 to 1, then 1 to 2, then 2 back to 0. It stops, and resets
		// the counter, when auto search is off or two attempts on the other engines have run.
		// Going from engine 2 back to 0 reuses baiduCurrentCity.
		if (!bAutoSearch || searchCount >= 2)
		{
			noDataTipDialog();
			SearchProgressDialog.cancelProgressDialog();
			searchCount = 0;
		} else
		{
			if (state.getEngineType() == 0)
			{// 百度当前无结果
				SearchAPI.getInstance(getApplicationContext()).setCurrentSearchEngine(1);
				searchKeyword(keyword, 0);
			} else if (state.getEngineType() == 1)
			{
				SearchAPI.getInstance(getApplicationContext()).setCurrentSearchEngine(2);
				searchKeyword(keyword, 0);
			} else if (state.getEngineType() == 2)
			{
				SearchAPI.getInstance(getApplicationContext()).setCurrentSearchEngine(0);
				searchKeyword(keyword, baiduCurrentCity, 0);
			}
		}
	}

	private void processResponseAroundSearchNoResult(SearchResultState state)
	{
		// Follows the same engine order as the keyword path, but every retry is a nearby search of
		// type 1, and the city comes from searchCity.
		if (!bAutoSearch || searchCount >= 2)
		{
			noDataTipDialog();
			SearchProgressDialog.cancelProgressDialog();
			searchCount = 0;
		} else
		{
			if (state.getEngineType() == 0)
			{// 百度当前无结果
				SearchAPI.getInstance(getApplicationContext()).setCurrentSearchEngine(1);
				searchKeyword(keyword, 1);
			} else if (state.getEngineType() == 1)
			{
				SearchAPI.getInstance(getApplicationContext()).setCurrentSearchEngine(2);
				searchKeyword(keyword, 1);
			} else if (state.getEngineType() == 2)
			{
				SearchAPI.getInstance(getApplicationContext()).setCurrentSearchEngine(0);
				searchKeyword(keyword, 1);
			}
		}
	}

	private void searchKeyword(final String keyword, final int searchType)
	{
		// With no city known, search_center is reverse geocoded first, and the callback searches
		// in the city it returns. Both the error callback and a false return, which means the
		// lookup was not started, close the progress dialog and show a toast.
		if (searchCity == null || "".equals(searchCity))
		{
			String searchEngineTypeName = SearchAPI.getInstance(getApplicationContext()).getCurrentSearchEngineTypeName(
					SearchAPI.getInstance(getApplicationContext()).getCurrentSearchEngineType());
			String message = searchEngineTypeName + "\n正在" + (searchType == 1 ? "周边" : "") + "搜索";
			if (SearchProgressDialog.isShowing())
			{
				SearchProgressDialog.setProgressMessage(message);
			} else
			{
				SearchProgressDialog.showProgressDialog(SearchMainActivity.this, message, false);
			}
			final int type = searchType;
			// 反向地理编码获取城市名称后再搜索
			boolean ret = BaiduSearchImpl.getInstance(getApplicationContext()).reverseGeocode(search_center,
					new BaiduSearchImpl.ReverseGeocodeListener()
					{
						@Override
						public void callback(PoiObject poiObj)
						{
							// The resolved city is stored, so later retries skip the lookup.
							searchCity = poiObj.getCity();
							searchKeyword(keyword, searchCity, type);
						}

						@Override
						public void error(String info)
						{
							SearchProgressDialog.cancelProgressDialog();
							Toast.makeText(SearchMainActivity.this, "确定位置失败,请稍后再试", Toast.LENGTH_LONG).show();
						}
					});
			if (!ret)
			{
				SearchProgressDialog.cancelProgressDialog();
				Toast.makeText(SearchMainActivity.this, "确定位置失败,请稍后再试", Toast.LENGTH_LONG).show();
			}
		} else
		{
			searchKeyword(keyword, searchCity, searchType);
		}
	}

	private void updateData(int totalPage)
	{
		// The result screen opens only if the progress dialog was not closed by confirm. The city
		// extra is added only when it is non-empty.
		if (!SearchProgressDialog.cancleByConfirm)
		{
			Intent intentAround = new Intent(SearchMainActivity.this, SearchResultActivity.class);
			intentAround.putExtra("keyword", keyword);
			if (searchCity != null && !"".equals(searchCity))
			{
				intentAround.putExtra("city", searchCity);
			}
			intentAround.putExtra("search_type", searchType);// 点击主界面类型
			intentAround.putExtra("clickByaround", clickByaround);
			intentAround.putExtra("search_center", search_center);
			intentAround.putExtra("totalPage", totalPage);
			intentAround.putExtra("requestCode", requestCode);
			intentAround.putExtra("main_search", "main_search");
			startActivity(intentAround);
		}
		// Reset so that the next search is not marked as a category search.
		clickByaround = false;
	}

}
