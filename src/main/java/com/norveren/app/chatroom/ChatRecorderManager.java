/*
 * Keeps a city chat room's voice records in memory, polls the server for newer ones and plays them
 * one after another, reporting progress to registered callbacks. A list response is merged into
 * recordList; new records are also queued in playingRecord. A single-thread executor then drains
 * that queue: each voice starts through VoiceCache, and the worker waits on the queue monitor
 * until the play listener removes the head and notifies it. After each successful poll, and after
 * each failed one, the next poll is scheduled 6 seconds later. The time of the last successful
 * poll is saved to shared preferences, and records created up to then are marked played.
 */
package com.norveren.app.chatroom;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cydelor.group.utils.sharedprefs.SharePrefsManager;

import cn.velnovex.edog.maps.map.CTBNaviFragment;

import com.norveren.app.view.VoiceCache;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.chat.chatroom.RecordTable;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.NetTask;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.FileItem;
import com.velnovex.net.protocal.model.chatroom.ChatRoomInfo;
import com.velnovex.net.protocal.model.chatroom.Record;
import com.velnovex.net.protocal.model.chatroom.RecordList;
import com.velnovex.net.protocal.model.chatroom.UploadRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the response listener for its own polling list requests, so onSuccess, onNetError and
 * onFailed drive the 6-second poll loop.
 */
public class ChatRecorderManager implements RespListener {
	private final String TAG = ChatRecorderManager.class.getSimpleName();
	
	/**
	 * Lazily created by getManager and reset to null by release, so the next getManager call
	 * builds a fresh instance.
	 */
	private static ChatRecorderManager manager = null;
	/**
	 * Volatile because startAutoPlay reads it on the caller's thread while the executor worker
	 * sets and clears it.
	 */
	private volatile boolean isPlaying = false;
	/**
	 * Seconds since the epoch of the last successful poll; records whose ctime is at or below it
	 * are marked played when converted.
	 */
	private long lastTime = 0;
	Handler mHandler = new Handler();
	ExecutorService executor = Executors.newSingleThreadExecutor();
	
	/**
	 * Head is the record being played; it stays queued until its playback finishes or fails. The
	 * list's monitor is also the lock and wait/notify object shared by the worker, the play
	 * listener, stop and addToQueue.
	 */
	private LinkedList<RecordTable> playingRecord = new LinkedList<RecordTable>();
	/**
	 * Ordered oldest to newest: history pages are prepended and polled records appended, so index
	 * 0 and the last index supply the cursors for the two list requests.
	 */
	private List<RecordTable> recordList = new ArrayList<RecordTable>();
	/**
	 * chat_ids already appended by a poll, used only by addOne to drop duplicates.
	 */
	private Set<String> ids = new HashSet<String>();
	
	/**
	 * Static, so registrations outlive release and a new manager instance.
	 */
	private static List<RecordPlayCallback> callbackList;
	
	private NetTask listTask;
	private NetTask roomInfoTask;
	
	private ChatRecorderManager() {
		// Without the activity no preferences are read and lastTime stays 0, so no record is
		// marked played by time.
		if (ChatRoomActivity.getInstance() != null) {
			lastTime = SharePrefsManager.getInstance(ChatRoomActivity
					.getInstance()).getLong("last_chat_time");
		}
	}
	
	synchronized public static ChatRecorderManager getManager() {
		if (manager == null) {
			manager = new ChatRecorderManager();
		}
		return manager;
	}
	
	public LinkedList<RecordTable> getPlayingRecord() {
		return playingRecord;
	}
	
	public List<RecordTable> getRecordList() {
		return recordList;
	}
	
	public void registerPlayCallback(RecordPlayCallback playerCallback) {
		if (callbackList == null) {
			callbackList = new LinkedList<RecordPlayCallback>();
		}
		callbackList.add(playerCallback);
	}
	
	/**
	 * Matches by reference and removes only the first match.
	 */
	public void unRegisterPlayCallback(RecordPlayCallback playerCallback) {
		if (callbackList != null) {
			List<RecordPlayCallback> syncList = Collections
					.synchronizedList(callbackList);
			Iterator<RecordPlayCallback> it = syncList.iterator();
			while (it.hasNext()) {
				if (it.next() == playerCallback) {
					it.remove();
					break;
				}
			}
		}
	}
	
	public void clearPlayCallBack() {
		if (callbackList != null) {
			callbackList = null;
		}
	}	

	
	
	
	public void play(int postion) {
		// -1 and out-of-range positions are ignored, leaving current playback untouched.
		if (postion != -1) {
			if (postion < recordList.size()) {
				RecordTable record = recordList.get(postion);
				Log.d(TAG, "PLAY " + recordList.size());
				Log.d(TAG, "PLAY " + playingRecord.size());
				
				// Clearing the queue first makes the chosen record the only one played.
				stop();
				
				addToQueue(record);
			}
		}
	}	
	
	public void stop() {
		VoiceCache.getInstance().stopPlay();
		allNotPlaying();
		// The notify wakes the worker waiting in autoPlay; it then finds the queue empty and ends
		// its loop.
		synchronized (playingRecord) {
			playingRecord.clear();
			playingRecord.notifyAll();
		}
		callbackStop();
	}
	
	private void allNotPlaying() {
		Iterator<RecordTable> iterator = playingRecord.iterator();
		while (iterator.hasNext()) {
			RecordTable recordTable = iterator.next();
			if (recordTable.playing) {
				recordTable.playing = false;
			}
		}
	}
	
	
	/**
	 * With no known city name, the room is looked up by coordinates scaled to integers. For
	 * example, a latitude of 31.234567 becomes 3123456.7, which is truncated to "3123456".
	 */
	public void requestChatRoom(RespListener listener) {
		ChatRoomInfo room;
		String cityName = CurrentUserData.getInstance().city_name;
		if (TextUtils.isEmpty(cityName)) {
			String lat = String.valueOf((int)(CurrentUserData.getInstance().currentLat * 100000));
			String lng = String.valueOf((int)(CurrentUserData.getInstance().currentLng * 100000));
			room = new ChatRoomInfo(lat, lng, "");
		} else {
			room = new ChatRoomInfo("", "", cityName);
		}
		NetManager.getInstance().requestByTask(room, listener);
	}
		
	/**
	 * Same lookup as the overload above, but the caller supplies the city name instead of the
	 * current user's.
	 */
	public void requestChatRoom(String cityName, RespListener listener) {
		ChatRoomInfo room;
		if (TextUtils.isEmpty(cityName)) {
			String lat = String.valueOf((int)(CurrentUserData.getInstance().currentLat * 100000));
			String lng = String.valueOf((int)(CurrentUserData.getInstance().currentLng * 100000));
			room = new ChatRoomInfo(lat, lng, "");
		} else {
			room = new ChatRoomInfo("", "", cityName);
		}
		NetManager.getInstance().requestByTask(room, listener);
	}
	
	/**
	 *  发送录音消息
	 * @param cityId 城市的id
	 * @param voice 录音内容
	 * @param type 类型 0 用户  1 播音员
	 * @param listener 监听
	 */
	public void sendChat(String cityId, FileItem voice, String type, String contents, RespListener listener) {
		UploadRecord request = new UploadRecord(cityId, voice, type, contents);
		NetManager.getInstance().requestByTask(request, listener);
	}
	
	/**
	 *  发送带主题的录音消息
	 * @param cityId 城市的id
	 * @param themeId 主题id
	 * @param listener 监听
	 */
	public void sendChat(String cityId, String themeId, FileItem voice, String type, String contents, RespListener listener) {
		UploadRecord request = new UploadRecord(cityId, themeId, voice, type, contents);
		NetManager.getInstance().requestByTask(request, listener);
	}
	
	
	/**
	 * Asks for records newer than the last one held, using its chat_id as the cursor. Results come
	 * back to this class's onSuccess.
	 */
	public void requestRecordList(int count) {
		String newTime = "0";
		if (!recordList.isEmpty()) {
			newTime = recordList.get(recordList.size() - 1).chat_id;
		}
		int key = 0;
		// An empty list sends cursor "0" and always asks for 10 records, whatever count was
		// passed.
		if (newTime.equals("0")) {
			count = 10;
		}
		RecordList request = new RecordList(CurrentUserData.getInstance().city_id,
				newTime, ""+count, ""+key);
		// The key is also kept on the request object; onSuccess reads it from the response to tell
		// history pages (1) from new records (0).
		request._key = key;
		
		listTask = NetManager.getInstance().
				requestByTask(request, this);
	}
	
	/**
	 * Pages backwards from the oldest held record. The result goes to the given listener, so this
	 * class only merges it if that listener passes it on.
	 */
	public void requestRecordListHistory(int count, RespListener listener) {
		String oldTime = "0";
		if (!recordList.isEmpty()) {
			oldTime = recordList.get(0).chat_id;
		}
		int key = 1;
		RecordList request = new RecordList(CurrentUserData.getInstance().city_id,
				oldTime, ""+count, ""+key);
		request._key = key;
		
		listTask = NetManager.getInstance().
				requestByTask(request, listener);
	}
	
	
	


	@Override
	public void onSuccess(BaseData respData) {
		// When the fragment is gone or finishing, nothing is merged and no next poll is scheduled,
		// so polling stops.
		if ((ChatRoomFragment.getInstance() != null && !ChatRoomFragment.getInstance().isFinishing())
				&& respData instanceof RecordList) {
			List<Record> list = ((RecordList)respData).list;
			boolean isHistory = 1 == (Integer.valueOf(((RecordList)respData)._key.toString())) ? true : false;
			addList(list, isHistory);
			callbackNew(list, isHistory);
			// lastTime is updated only after addList, so the played marking compares against the
			// previous poll time.
			reRequestList();
			lastTime = System.currentTimeMillis() / 1000;
			SharePrefsManager.getInstance(ChatRoomFragment.getInstance().getActivity()).
					saveLong("last_chat_time", lastTime);
		}
	}
	
	/**
	 * Example: with lastTime 500, a record with ctime "480" is marked played and one with "520" is
	 * not.
	 */
	public void addList(List<Record> newRecords, boolean isHistory) {
		if (isHistory) {
			List<RecordTable> list = new ArrayList<RecordTable>();
			for (Record record : newRecords) {
				RecordTable table = new RecordTable(record);
				if (Long.valueOf(table.ctime) <= lastTime) {
					table.played = true;
				}
				list.add(table);
			}
			// History records are placed before the existing ones and are neither queued nor added
			// to ids.
			list.addAll(recordList);
			recordList = list;
		} else {
			for (Record record : newRecords) {
				RecordTable table = new RecordTable(record);
				if (Long.valueOf(table.ctime) <= lastTime) {
					table.played = true;
				}
				// Each new record is queued for playback even if it was marked played.
				addOne(table);
			}
		}
	}
	
	
	
	
	private void reRequestList() {
		// Removing first keeps at most one pending poll, however many responses or errors arrive.
		mHandler.removeCallbacks(recordListRunnable);
		mHandler.postDelayed(recordListRunnable, 6 * 1000);
	}
	
	public void addToQueue(RecordTable record) {
		Log.d(TAG, "ADD " + record.chat_id);
		// Adding under the queue monitor means the executor loop either sees the record or has
		// already cleared isPlaying, so startAutoPlay submits a new task.
		synchronized (playingRecord) {
			playingRecord.add(record);
		}
		startAutoPlay();
	}
	
	private void addOne(RecordTable record) {
		// A chat_id seen before is dropped entirely, so it is neither queued nor listed twice.
		if (!ids.contains(record.chat_id)) {
			addToQueue(record);
			recordList.add(record);
			ids.add(record.chat_id);
		}
	}
	
	public void startAutoPlay() {
	// Submits a drain task only when no drain loop is marked running; the single-thread executor
	// runs submitted tasks one at a time.
	if (!isPlaying) {
		Log.d(TAG, "thread new");
		// After release has shut the executor down, a new one is created so playback can resume.
		if (executor.isShutdown()) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(runnable);
	}
}
	
	Runnable recordListRunnable = new Runnable() {

		@Override
		public void run() {
			requestRecordList(10);
		}
		
	};
	
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			// Holds the queue monitor for the whole drain. autoPlay's wait releases it so listener
			// callbacks and addToQueue can proceed.
			synchronized (playingRecord) {
				Log.d(TAG, "start");
				
				autoPlay();
				callbackStop();
				isPlaying = false;
				
				Log.d(TAG, "end");
			}
		}
	};
	
	
	
	private void callbackNew(List<Record> list, boolean isHistory) {
		Log.d(TAG, "callback new");
		if (callbackList != null) {
			List<RecordPlayCallback> syncList = Collections
					.synchronizedList(callbackList);
			Iterator<RecordPlayCallback> it = syncList.iterator();
			while (it.hasNext()) {
				it.next().onNewRecord(list, isHistory);
			}
		}
	}
	
	private void callbackStop() {
		Log.d(TAG, "callback stop");
		if (callbackList != null) {
			// Iterates a snapshot, so a callback may unregister itself during onRecordStop.
			List<RecordPlayCallback> syncList = new CopyOnWriteArrayList<RecordPlayCallback>(callbackList);
			Iterator<RecordPlayCallback> it = syncList.iterator();
			while (it.hasNext()) {
				it.next().onRecordStop();
			}
		}
	}
	
	private void callbackupdate(RecordTable record) {
		Log.d(TAG, "callback update");
		if (callbackList != null) {
			List<RecordPlayCallback> syncList = Collections
					.synchronizedList(callbackList);
			Iterator<RecordPlayCallback> it = syncList.iterator();
			while (it.hasNext()) {
				it.next().updatePlayingRecord(record);
			}
		}
	}
	
	public void callbackComments(ArrayList<String> list, boolean isLastPage) {
		if (callbackList != null) {
			List<RecordPlayCallback> syncList = Collections
					.synchronizedList(callbackList);
			Iterator<RecordPlayCallback> it = syncList.iterator();
			while (it.hasNext()) {
				it.next().onUpdateComment(list, isLastPage);
			}
		}
	}

	@Override
	public void onNetError(BaseData respData) {
		// Network errors and failures also schedule the next poll, so polling continues after a
		// failed request.
		reRequestList();
	}

	@Override
	public boolean onFailed(BaseData respData) {
		reRequestList();
		return false;
	}
	
	/**
	 * Wakes the worker blocked in autoPlay so it re-checks the queue head.
	 */
	public void autoPlayNext() {
		if (playingRecord != null) {
			synchronized (playingRecord) {
				playingRecord.notifyAll();
			}
		}
	}
	
	
	/**
	 * Incremented on every playback start; used by getPosition.
	 */
	public int position;
	/**
	 *  设置播放列表并从指定位置开始播放
	 * @param records 播放对象list
	 * @param position 当前播放位置
	 * @param direct  为true时只播放type为1的对象
	 */
	public void setPlayRecordList(List<RecordTable> records, int position, boolean direct) {
		recordList = records;
		// The start position is reset only when nothing is queued, so adding to an active queue
		// keeps counting from the earlier start.
		if (playingRecord.isEmpty()) {
			this.position = position;
		}
		int i = position;// 初始位置开始播放
		while (recordList != null && i < recordList.size()) {
			RecordTable r = recordList.get(i);
			if (direct) {
				//只播放type = 1的
				if(r.type != null && r.type.equals("1")){
					addToQueue(r);
				}
			} else {
				// In non-direct mode the chosen record is always queued, followed by the records
				// after it up to the first one already played. Example: from position 2, with
				// record 4 played, records 2 and 3 are queued.
				if (i == position) {
					addToQueue(r);
				} else {
					if (r.played) {
						return;
					}
					addToQueue(r);
				}
			}
			i++;
		}
	}
	
	/**
	 * Example: setPlayRecordList at 2 on an empty queue sets position to 2; the first playback
	 * start makes it 3, so this returns 2.
	 */
	public int getPosition() {
		return position - 1;
	}
	
	/**
	 * Loops until the queue is empty or navigation voice is playing. In the second case the
	 * remaining records stay queued for a later startAutoPlay.
	 */
	synchronized private void autoPlay() {
		isPlaying = true;
		Log.d(TAG, "" + isNaviVoicePlay());
		while (!playingRecord.isEmpty() && !isNaviVoicePlay()) {
			Log.d(TAG, "" + Thread.currentThread().getId());
			Log.d(TAG, "autoPlay");
			// Peeked, not removed: the head is removed only by onPlayFinished or onPlayFailed,
			// which keeps the loop from skipping ahead.
			final RecordTable record = playingRecord.peek();
			VoiceCache.getInstance().playVoice(
					NetManager.getInstance().getFileUrl(record.voice),
					new VoiceCache.PlayStateListener() {

						@Override
						public void onPlayStart() {
							Log.d(TAG, "onPlayStart");
							record.played = true;
							record.playing = true;
							// Runs on each playback start, including when play() was used rather
							// than setPlayRecordList.
							position++;
							callbackupdate(record);
						}

						@Override
						public void onPlayFinished() {
							Log.d(TAG, "onPlayFinished");
							record.played = true;
							record.playing = false;
							synchronized (playingRecord) {
								if (!playingRecord.isEmpty()) {
									Log.d(TAG, "remove head");
									// Removes the head, so the next loop iteration peeks the
									// following record.
									playingRecord.remove();
								}
							}
							autoPlayNext();
						}

						@Override
						public void onPlayFailed(Throwable e) {
							Log.d(TAG, "onPlayFailed");
							// 播放失败也看作已经播放
							record.played = true;
							record.playing = false;
							synchronized (playingRecord) {
								if (!playingRecord.isEmpty()) {
									Log.d(TAG, "remove head");
									playingRecord.remove();
								}
							}
							autoPlayNext();
						}
					});
			try {
				Log.d(TAG, "wait");
				// Blocks until autoPlayNext or stop calls notifyAll on the queue.
				playingRecord.wait();
			} catch (InterruptedException e) {
				Log.d(TAG, "wait err");
				e.printStackTrace();
			}
			Log.d(TAG, "go on");
		}
	}
	/**
	 *  导航语音是否正在播放
	 * @return 处于播放状态
	 */
	public boolean isNaviVoicePlay(){
		// Lets spoken navigation prompts take priority: autoPlay will not start a record while
		// this returns true.
		return CTBNaviFragment.getInstance().isPlaying();
	}
	
	
	
	/**
	 * Stops playback, interrupts the worker, cancels outstanding requests and pending polls, then
	 * drops the singleton.
	 */
	public void release() {
		stop();
		executor.shutdownNow();
		isPlaying = false;
		cancleReq();
		mHandler.removeCallbacks(recordListRunnable);
		manager = null;
	}
	
	/**
	 * Silences the head record and clears its playing flag but leaves it in the queue.
	 */
	public void stopCurrent() {
		RecordTable currentRecord = playingRecord.peek();
		VoiceCache.getInstance().stopPlay();
		if (currentRecord != null) {
			currentRecord.playing = false;
		}
	}
	
	
	/**
	 * Cancels whichever of the list and room requests have a task stored.
	 */
	private void cancleReq() {
		if (listTask != null) {
			listTask.cancel(true);
		}
		if (roomInfoTask != null) {
			roomInfoTask.cancel(true);
		}
	}
	
	public boolean isPlaying() {
		return isPlaying;
	}
}
