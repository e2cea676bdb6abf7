/*
 * Runs voice control for the map screen as one shared instance: it builds speech recognizer
 * dialogs, collects the recognized text and acts on it, and keeps an offline wake-word listener
 * running in the background. Map dialogs send the whole semantic result to MapVoiceParserModel,
 * and whichOne picks a handler by its focus. That handler speaks a reply, changes map layers,
 * sends a report or starts another screen. Search dialogs instead pass plain text to a caller's
 * RecognizerResultListener. Shared state (the activity, current dialog, accumulated text and
 * flags) is reset each time a dialog is built, and init must run before the home/company route
 * path, which needs mSearchResultCenter.
 */
package com.norveren.app.search.mapvoice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cydelor.group.MyAutopiaActivity;
import cydelor.group.MyFriendActivity;
import cydelor.group.R;
import cydelor.group.message.AutopiaWebBrowserActivity;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.maps.commons.MapConfigs;
import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.maps.model.EventPointType;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.android.maps.model.LatLng;
import com.norveren.app.chatroom.ChatRecorderManager;
import com.norveren.app.chatroom.ChatRoomActivity;
import com.norveren.app.chatroom.ChatRoomFragment;
import com.norveren.app.main.MapMainActivity;
import com.norveren.app.offlinemap.OfflineMapActivity;
import com.norveren.app.search.SearchAddPointActivity;
import com.norveren.app.search.SearchFavoriteActivity;
import com.norveren.app.search.SearchMainActivity;
import com.norveren.app.search.SearchResultActivity;
import com.norveren.app.search.api.SearchAPI;
import com.norveren.app.settings.MoreActivity;
import com.norveren.app.utils.ReportHelper;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.WakeuperResult;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.velnovex.db.favorite.FavoriteTable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 地图语音控制中心
 */
public class MapVoiceController {
	/**
	 * The single shared instance, created on first use by getInstance.
	 */
	private static MapVoiceController mapVoiceController;
	/**
	 * Activity used for resources, speech and starting screens; set by init, setParams and
	 * openVoiceRecognizer, and needed by every command handler.
	 */
	private MapMainActivity mContext;
	/**
	 * At most one dialog is held; every path that builds a new one first cancels and destroys the
	 * old one and clears this field.
	 */
	private RecognizerDialog mIatDialog;
	private SearchAPI mSearchResultCenter;
	/**
	 * Collects partial recognition results across onResult calls until the last one arrives; set
	 * to an empty string before each new dialog.
	 */
	private String voiceString;
	private VoiceWakeuper mIvw;
	/**
	 * Receives search results; cleared after the final result so a later dialog does not report to
	 * a stale caller.
	 */
	private RecognizerResultListener recognizerResultListener;
	/**
	 * Last non-null context given to initOfflineSpeech, reused when the wake listener is restarted
	 * with a null argument.
	 */
	private Context context;
	/**
	 * Bound to the main looper, so delayed dialog creation and wake listener restarts run on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set when a reply has been spoken through the navigation fragment; while true, cancelling the
	 * dialog does not resume chat auto-play, so it doesn't talk over the reply.
	 */
	private boolean isUseSDKPlay = false;

	/**
	 * When a dialog is cancelled, chat playback resumes only if no reply was spoken, then the wake
	 * listener is restarted 200 ms later with the stored context.
	 */
	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			if (ChatRoomFragment.getInstance() != null && !isUseSDKPlay) {
				ChatRecorderManager.getManager().startAutoPlay();
				ChatRecorderManager.getManager().autoPlayNext();
			}
			if (mContext != null) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						MapVoiceController.getInstance().initOfflineSpeech(null);
					}
				}, 200);
			}
		}
	};

	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
		}
	};

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static MapVoiceController getInstance() {
		if (mapVoiceController == null) {
			synchronized (MapVoiceController.class) {
				if (mapVoiceController == null) {
					mapVoiceController = new MapVoiceController();
				}
			}
		}

		return mapVoiceController;
	}

	/**
	 * Must run before any command that reads mSearchResultCenter, such as the home/company route.
	 */
	public void init(MapMainActivity context) {
		mContext = context;
		mSearchResultCenter = SearchAPI.getInstance(context);
	}

	/**
	 * Speaks only when the activity and its navigation fragment exist; otherwise nothing is said
	 * and isUseSDKPlay stays unchanged.
	 */
	public void playText(String string) {
		if (mContext != null && mContext.naviFragment != null) {
			mContext.naviFragment.playText(string);
			isUseSDKPlay = true;
		}
	}

	/**
	 * When true, whichOne accepts only the report_traffic focus; reset to false after each final
	 * result and whenever a dialog is replaced.
	 */
	private boolean isConditionReport = false;

	/**
	 * Each partial result is dictation JSON, reduced to text by parseIatResult and appended; on
	 * the last one the caller gets the text with code 200 and the dialog is torn down. An error
	 * reports the text so far with code 201 and keeps the dialog.
	 */
	private RecognizerDialogListener mIatSearchListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			voiceString += parseIatResult(results.getResultString());
			if (isLast) {
				if (recognizerResultListener != null) {
					recognizerResultListener.onResult(voiceString, 200);
				}

				mIatDialog.cancel();
				mIatDialog.destroy();
				mIatDialog = null;

				recognizerResultListener = null;
				isConditionReport = false;
			}
		}

		@Override
		public void onError(SpeechError error) {
			if (recognizerResultListener != null) {
				recognizerResultListener.onResult(voiceString, 201);
			}
		}
	};

	/**
	 * Raw result strings are appended unparsed because MapVoiceParserModel reads the full
	 * concatenated semantic result once isLast arrives.
	 */
	private RecognizerDialogListener mIatListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			voiceString += results.getResultString();
			if (isLast) {
				MapVoiceParserModel mapVoiceParserModel = new MapVoiceParserModel(voiceString);
				if (mapVoiceParserModel != null) {
					whichOne(mapVoiceParserModel);
				}
				mIatDialog.cancel();
				mIatDialog.destroy();
				mIatDialog = null;

				isConditionReport = false;
			}
		}

		@Override
		public void onError(SpeechError error) {
		}

	};

	/**
	 * Picks a handler from the focus string. For example, focus "search" runs search, while
	 * "report_traffic" is the only focus accepted in report mode. An unknown focus, or a result
	 * without info, speaks the unknown-command message.
	 */
	public void whichOne(MapVoiceParserModel mapVoiceParserModel) {
		if (mapVoiceParserModel.getMapVoiceResult() != null && mapVoiceParserModel.getMapVoiceResult().getMapVoiceInfo() != null) {
			String focus = mapVoiceParserModel.getMapVoiceResult().getFocus();

			if (isConditionReport) {
				if (focus.equals("report_traffic")) {
					reportTraffic(mapVoiceParserModel);
				} else {
					playText(mContext.getResources().getString(R.string.map_semantic_unknow));
				}
			} else {
				if (focus.equals("gotoPage")) {
					gotPage(mapVoiceParserModel);
				} else if (focus.equals("traffic")) {
					traffic(mapVoiceParserModel);
				} else if (focus.equals("report_traffic")) {
					reportTraffic(mapVoiceParserModel);
				} else if (focus.equals("goto")) {
					gotoHomeOrCompany(mapVoiceParserModel);
				} else if (focus.equals("search")) {
					search(mapVoiceParserModel);
				} else if (focus.equals("autopia")) {
					autopia(mapVoiceParserModel);
				} else if (focus.equals("switch")) {
					switchSomething(mapVoiceParserModel);
				} else if (focus.equals("navi")) {
					navi(mapVoiceParserModel);
				} else {
					playText(mContext.getResources().getString(R.string.map_semantic_unknow));
				}
			}
		} else {
			playText(mContext.getResources().getString(R.string.map_semantic_unknow));
		}
	}

	/** 切换 */
	private void switchSomething(MapVoiceParserModel mapVoiceParserModel) {
		// A close of "app" posts the quit message to the activity's main-thread handler, and
		// "voice" only speaks a reply. Traffic and parking also change the map layer, any other
		// fun does nothing, and an empty oprate skips everything.
		String oprate = mapVoiceParserModel.getMapVoiceResult().getMapVoiceInfo().getOprate();
		String fun = mapVoiceParserModel.getMapVoiceResult().getMapVoiceInfo().getFun();
		if (!TextUtils.isEmpty(oprate)) {
			if (oprate.equals("close")) {
				if (fun.equals("app")) {
					mContext.mainThreadHandler.sendEmptyMessage(MapMainActivity.MAIN_MSG_WHAT_QUIT);
				} else if (fun.equals("voice")) {
					playText(mContext.getResources().getString(R.string.map_semantic_close_voice));
				} else if (fun.equals("city_traffic")) {
					playText(mContext.getResources().getString(R.string.map_semantic_close_traffic));
					mContext.viewHolder.changeTmcTraffic(false);
				} else if (fun.equals("park")) {
					playText(mContext.getResources().getString(R.string.map_semantic_close_park));
					mContext.viewHolder.enableParking(false, mContext.getMyLocation());
				}
			} else if (oprate.equals("open")) {
				if (fun.equals("city_traffic")) {
					playText(mContext.getResources().getString(R.string.map_semantic_open_traffic));
					mContext.viewHolder.changeTmcTraffic(true);
				} else if (fun.equals("voice")) {
					playText(mContext.getResources().getString(R.string.map_semantic_open_voice));
				} else if (fun.equals("park")) {
					playText(mContext.getResources().getString(R.string.map_semantic_open_park));
					mContext.viewHolder.enableParking(true, mContext.getMyLocation());
				}
			}
		}
	}

	/** 跳转 */
	private void gotPage(MapVoiceParserModel mapVoiceParserModel) {
		// page_report opens the report menu in place instead of starting a screen; other pages map
		// to an activity class, and an unmatched page leaves it null so nothing starts.
		String whichPage = mapVoiceParserModel.getMapVoiceResult().getMapVoiceInfo().getPage();
		if (whichPage.equals("page_report")) { // 上报速递
			mContext.viewHolder.openReportMenu(0, mContext.naviFragment.getMissionId());
		} else {
			Class<? extends CTBActivity> activity = null;
			if (whichPage.equals("page_favorites")) { // 收藏夹
				activity = SearchFavoriteActivity.class;
				playText(mContext.getResources().getString(R.string.map_semantic_open_favorites));
			} else if (whichPage.equals("page_my_autopia")) { // 我的会车版 
				activity = MyAutopiaActivity.class;
				playText(mContext.getResources().getString(R.string.map_semantic_open_myautopia));
			} else if (whichPage.equals("page_setting")) { // 设置
				activity = MoreActivity.class;
				playText(mContext.getResources().getString(R.string.map_semantic_open_setting));
			} else if (whichPage.equals("page_msg")) { // 消息
				// page_msg and page_friends both open the same friends screen, without a spoken
				// reply.
				activity = MyFriendActivity.class;
			} else if (whichPage.equals("page_friends")) { // 我的车友
				activity = MyFriendActivity.class;
			} else if (whichPage.equals("page_search_main")) { // 搜索
				activity = SearchMainActivity.class;
			} else if(whichPage.equals("page_offline")) {
				activity = OfflineMapActivity.class;
				playText(mContext.getResources().getString(R.string.map_semantic_open_offline));
			} else if(whichPage.equals("page_chat")) {
				activity = ChatRoomActivity.class;
				playText(mContext.getResources().getString(R.string.map_semantic_open_chat_room));
			}
			if (activity != null) {
				mContext.startActivity(new Intent(mContext, activity));
			}
		}
	}

	/** 查询路况 */
	private void traffic(MapVoiceParserModel mapVoiceParserModel) {
		String type = mapVoiceParserModel.getMapVoiceResult().getMapVoiceInfo().getType();
		if (!TextUtils.isEmpty(type) && type.equals("route")) { // route 路况
		}
	}

	/** 上报路况 */
	private void reportTraffic(MapVoiceParserModel mapVoiceParserModel) {
		// The report direction is derived from the user's GPS heading, and any non-empty direction
		// value passes it through changeReportPointDir, whatever the value says.
		String direction = mapVoiceParserModel.getMapVoiceResult().getMapVoiceInfo().getDirection();
		String type = mapVoiceParserModel.getMapVoiceResult().getMapVoiceInfo().getType();
		int dir = MapUtils.getReportPointDirectionByGpsIntDir(mContext.getCurrentUser().direction);
		if (!TextUtils.isEmpty(direction)) {
			dir = MapUtils.changeReportPointDir(dir);
		}
		// The event type is looked up by the integer in type; any other type reports nothing.
		int typeId;
		try {
			typeId = Integer.valueOf(type);
		} catch (NumberFormatException e) {
			return;
		}
		// Speaks the event's name followed by "已发送" ("sent"), then reports the event at the
		// current user with the computed direction.
		String strType = mContext.getResources().getString(EventPointType.getTypeById(typeId).nameStrResId);
		playText(strType +"已发送");
		ReportHelper.quickReportEventPoint(mContext, mContext.getCurrentUser(), EventPointType.getTypeById(typeId), dir);
	}

	/** 跳转到家或者公司 */
	private void gotoHomeOrCompany(MapVoiceParserModel mapVoiceParserModel) {
		// "home" routes to the home favorite; any other non-empty destination is treated as the
		// company, and an empty one does nothing.
		String destination = mapVoiceParserModel.getMapVoiceResult().getMapVoiceInfo().getDestination();
		Intent intent = null;
		if (!TextUtils.isEmpty(destination)) {
			if (destination.equals("home")) { // home
				FavoriteTable gohomePoi = mSearchResultCenter.getFavorite("home");
				if (gohomePoi != null) {
					PoiObject dest = new PoiObject(gohomePoi.getName(), gohomePoi.getAddress(), gohomePoi.getLocation());
					// CLEAR_TOP brings the existing map activity back to the front, where the
					// request_route_by_poi action and dest_poi extra ask it for a route.
					intent = new Intent(mContext, MapMainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setAction("request_route_by_poi");
					intent.putExtra("dest_poi", dest);
					mContext.startActivity(intent);
					playText("正在计算回家路线");
				} else {
					// With no saved favorite, a new entry keyed "home" is passed to the add-point
					// screen so the user can set it.
					FavoriteTable gohomePoi2 = new FavoriteTable("home");
					intent = new Intent(mContext, SearchAddPointActivity.class);
					intent.putExtra("favorite", gohomePoi2);
					mContext.startActivity(intent);
					playText("你还没告诉我你的家在哪呢，快来设置吧");
				}
			} else {
				FavoriteTable companyPoi = mSearchResultCenter.getFavorite("company");
				if (companyPoi != null) {
					PoiObject dest = new PoiObject(companyPoi.getName(), companyPoi.getAddress(), companyPoi.getLocation());
					intent = new Intent(mContext, MapMainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setAction("request_route_by_poi");
					intent.putExtra("dest_poi", dest);
					mContext.startActivity(intent);
					playText("正在计算去公司路线");
				} else {
					FavoriteTable companyPoi2 = new FavoriteTable("company");
					intent = new Intent(mContext, SearchAddPointActivity.class);
					intent.putExtra("favorite", companyPoi2);
					mContext.startActivity(intent);
					playText("你还没告诉我你的公司在哪呢，快来设置吧");
				}
			}
		}
	}

	/** 搜索 */
	private void search(MapVoiceParserModel mapVoiceParserModel) {
		// The keyword is saved to search history before the result screen opens.
		String type = mapVoiceParserModel.getMapVoiceResult().getMapVoiceInfo().getType();
		String keyWord = mapVoiceParserModel.getMapVoiceResult().getMapVoiceInfo().getKeyword();
		Intent intent = new Intent(mContext, SearchResultActivity.class);
		SearchAPI.getInstance(mContext.getApplicationContext()).addSearchKeywordHistory(keyWord, null, null);
		intent.putExtra("keyword", keyWord);
		intent.putExtra("type", "search");
		// search_type is 0 when type is null or the literal text "null", otherwise 1.
		if (type == null || type.equals("null")) {
			intent.putExtra("search_type", 0);
		} else {
			intent.putExtra("search_type", 1);
		}
		// The search centers on the current user's position.
		intent.putExtra("search_center", new LatLng(mContext.getCurrentUser().currentLat, mContext.getCurrentUser().currentLng));
		playText("正在搜索" + keyWord);
		mContext.startActivity(intent);
		UMengClickAgent.onEvent(mContext, R.string.umeng_key_voice_search);
	}

	/** 导航 */
	private void navi(MapVoiceParserModel mapVoiceParserModel) {
		// Works like search, but tags the request "navi" and logs a different analytics event.
		String type = mapVoiceParserModel.getMapVoiceResult().getMapVoiceInfo().getType();
		String keyWord = mapVoiceParserModel.getMapVoiceResult().getMapVoiceInfo().getKeyword();
		Intent intent = new Intent(mContext, SearchResultActivity.class);
		SearchAPI.getInstance(mContext.getApplicationContext()).addSearchKeywordHistory(keyWord, null, null);
		intent.putExtra("keyword", keyWord);
		intent.putExtra("type", "navi");
		if (type == null || type.equals("null")) {
			intent.putExtra("search_type", 0);
		} else {
			intent.putExtra("search_type", 1);
		}
		intent.putExtra("search_center", new LatLng(mContext.getCurrentUser().currentLat, mContext.getCurrentUser().currentLng));
		playText("正在搜索" + keyWord);
		mContext.startActivity(intent);
		UMengClickAgent.onEvent(mContext, R.string.umeng_key_voice_navi);
	}

	/** 会车版 */
	private void autopia(MapVoiceParserModel mapVoiceParserModel) {
		String title = mapVoiceParserModel.getMapVoiceResult().getMapVoiceInfo().getTitle();
		String url = mapVoiceParserModel.getMapVoiceResult().getMapVoiceInfo().getUrl();
		String voice = mapVoiceParserModel.getMapVoiceResult().getMapVoiceInfo().getVoice();
		// The spoken text and the web page are independent: either, both or neither happens, and a
		// missing title is still passed on.
		if (!TextUtils.isEmpty(voice)) {
			playText(voice);
		}
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(mContext, AutopiaWebBrowserActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("url", url);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Stops the wake listener so it isn't listening while the dialog runs. It then replaces any
	 * existing dialog, resets the flags and stops current chat audio before building a dialog for
	 * map commands. It does not show the dialog.
	 */
	private void setParams(MapMainActivity context) {
		this.stopOfflineSpeech();
		mContext = context;
		voiceString = "";
		if(mIatDialog != null) {
			mIatDialog.cancel();
			mIatDialog.destroy();
			mIatDialog = null;
			isConditionReport = false;
		}
		isUseSDKPlay = false;
		if (ChatRoomFragment.getInstance() != null) {
			ChatRecorderManager.getManager().stopCurrent();
		}
		mIatDialog = new RecognizerDialog(mContext, mInitListener);
		// 设置语音配置
		// 应用领域
		mIatDialog.setParameter("domain", "iat");
		// 采样率
		mIatDialog.setParameter("sample_rate", "16000");
		// 语言
		mIatDialog.setParameter("language", "zh_cn");
		// 前端点超时延迟
		mIatDialog.setParameter("vad_bos", "4000");
		// 后端点超时延迟
		mIatDialog.setParameter("vad_eos", "1000");

		// 0 asks the engine for results without punctuation.
		mIatDialog.setParameter("asr_ptt", "0");

		// 音频保存路径
		mIatDialog.setParameter("asr_audio_path", MapConfigs.OffLineMapDir + "/norveren/mapsearch.pcm");

		// Asks for the semantic result that mIatListener passes whole to MapVoiceParserModel.
		mIatDialog.setParameter("params", "asr_sch=1,rst=xml,plain_result=1,nlp_version=1.0");

		mIatDialog.setListener(mIatListener);
		mIatDialog.setOnCancelListener(onCancelListener);
	}

	/**
	 * Unlike setParams, this leaves mContext untouched and builds the dialog with the given
	 * context. It sets no semantic parameters, so results arrive as dictation JSON for
	 * parseIatResult.
	 */
	private void setSearchParams(final Context context) {
		this.stopOfflineSpeech();
		voiceString = "";
		if(mIatDialog != null) {
			mIatDialog.cancel();
			mIatDialog.destroy();
			mIatDialog = null;
			isConditionReport = false;
		}
		isUseSDKPlay = false;
		if (ChatRoomFragment.getInstance() != null) {
			ChatRecorderManager.getManager().stopCurrent();
		}
		// The dialog is built and shown 200 ms later on the main looper, so mIatDialog stays null
		// until then.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mIatDialog = new RecognizerDialog(context, mInitListener);
				// 设置语音配置
				// 应用领域
				mIatDialog.setParameter("domain", "iat");
				// 采样率
				mIatDialog.setParameter("sample_rate", "16000");
				// 语言
				mIatDialog.setParameter("language", "zh_cn");

				// 前端点超时延迟
				mIatDialog.setParameter("vad_bos", "4000");
				// 后端点超时延迟
				mIatDialog.setParameter("vad_eos", "1000");

				mIatDialog.setParameter("asr_ptt", "0");

				// 音频保存路径
				mIatDialog.setParameter("asr_audio_path", MapConfigs.OffLineMapDir + "/norveren/mapsearch.pcm");

				mIatDialog.setListener(mIatSearchListener);
				mIatDialog.setOnCancelListener(onCancelListener);
				mIatDialog.show();
			}
		}, 200);
	}

	/**
	 * 初始化离线语音
	 */
	public void initOfflineSpeech(Context context) {
		// A null argument falls back to the stored context, and a non-null one replaces it.
		// Without any context, or with the "voice_controll" setting off (default false), nothing
		// starts.
		if(context == null) {
			context = this.context;
		} 
		else {
			this.context = context;
		}
		if(context == null) {
			return;
		}
		boolean is = SettingPreferences.getSettingValue(context, "voice_controll", false);
		if (!is) {
			return;
		}
		SpeechUtility.createUtility(context, "appid=YOUR_IFLYTEK_APPID");
		// 1.创建VoiceWakeuper对象
		StringBuffer param = new StringBuffer();
		// The wake resource path comes from the app's assets and is joined into the engine_start
		// parameter; a failure to start the engine is only logged.
		String lfasrGrm = ResourceUtil.generateResourcePath(context, ResourceUtil.RESOURCE_TYPE.assets, "ivw/" + "52c21ca0" + ".jet");
		param.append("ivw_res_path=" + lfasrGrm);
		param.append(",engine_start=ivw");
		if (SpeechUtility.getUtility() != null) {
			boolean ret = SpeechUtility.getUtility().setParameter("engine_start", param.toString());
			if (!ret) {
				Log.d("MapMainActivity", "启动本地引擎失败！");
			}
		}

		// createWakeuper builds the shared wakeuper and getWakeuper reads it back.
		mIvw = VoiceWakeuper.createWakeuper(context, mInitListener);
		mIvw = VoiceWakeuper.getWakeuper();

		/**
		 * 3.同时设置多个参数，并启动唤醒机制
		 */
		if (mIvw != null && mIvw.isListening()) {
			// 已在监听唤醒
			return;
		} else if (mIvw != null) {
			mIvw.setParameter("params", null);
			// "0:-20" sets the wake threshold for wake word 0; keep_alive 1 keeps listening after
			// each wake.
			mIvw.setParameter("ivw_threshold", "0:-20");
			mIvw.setParameter("sst", "wakeup");
			mIvw.setParameter("keep_alive", "1");
			// 启动唤醒
			mIvw.startListening(new OffSpeechWakeuperListener(context));
		}
	}

	// 唤醒监听
	private class OffSpeechWakeuperListener implements WakeuperListener {

		/**
		 * Context used to open the recognizer screen and to restart listening.
		 */
		private Context mContext;
		
		public OffSpeechWakeuperListener (Context context) {
			mContext = context;
		}
		

		/**
		 * A wake opens the recognizer screen with voice_wake set to true and logs two analytics
		 * events.
		 */
		@Override
		public void onResult(WakeuperResult result) {
			// 唤醒后进入语音识别页面
			Intent intent = new Intent();
			intent.setClass(mContext, ReportVoiceActivity.class);
			intent.putExtra("voice_wake", true);
			mContext.startActivity(intent);
			UMengClickAgent.onEvent(mContext, R.string.umeng_key_voice_wake);
			UMengClickAgent.onEvent(mContext, R.string.umeng_key_Map_Voice_Wakeup);

		}

		@Override
		public void onError(SpeechError error) {
		}

		/**
		 * 200 ms after speech begins, listening is restarted with a fresh listener if the wakeuper
		 * has stopped.
		 */
		@Override
		public void onBeginOfSpeech() {
			// 未在监听时重新启动唤醒
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mIvw != null && !mIvw.isListening()) {
						mIvw.startListening(new OffSpeechWakeuperListener(mContext));
					}
				}
			}, 200);
		}

		@Override
		public void onEvent(int eventType, int isLast, int arg2,
                    Bundle obj) {
		}
	}

	/**
	 * Stops the wake listener only while it is listening; calling it when idle does nothing.
	 */
	public void stopOfflineSpeech() {
		/**
		 * 取消唤醒
		 */
		if (mIvw != null && mIvw.isListening()) {
			mIvw.stopListening();
		}
	}

	/**
	 * Opens the recognizer screen without the voice_wake extra, unlike a wake-word start.
	 */
	public void openVoiceRecognizer(MapMainActivity context) {
		mContext = context;
		Intent intent = new Intent();
		intent.setClass(mContext, ReportVoiceActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * The listener is stored first, so the dialog built in setSearchParams reports to this caller.
	 */
	public void openVoiceSearchRecognizer(Context context, RecognizerResultListener recognizerResultListener) {
		this.recognizerResultListener = recognizerResultListener;
		setSearchParams(context);
	}

	/**
	 * Expects a "ws" array whose entries each hold a "cw" candidate list, and joins the first
	 * candidate's "w" text of each word. For example,
	 * {"ws":[{"cw":[{"w":"加油"}]},{"cw":[{"w":"站"}]}]} gives "加油站". On any parse error it prints
	 * the stack trace and returns the text joined so far, which may be empty.
	 */
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONArray words = new JSONObject(tokener).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				ret.append(items.getJSONObject(0).getString("w"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}

}
