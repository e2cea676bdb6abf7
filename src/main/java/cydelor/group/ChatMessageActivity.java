/*
 * Shows a one-to-one chat with the peer described by a Recent passed in the intent, and sends
 * text, voice and "bibi" messages to that peer. Messages live in one list shared with
 * ChatMessageAdapter: readMessage appends rows read from ChatMessageDBM, and the send paths append
 * a new PushMessage before calling doSendMessage. Each message moves from pending (3) to sent (1)
 * or failed (4) through setMsgState. A successful send rewrites the whole conversation to the
 * database through saveToDB. Pulling the header reloads from the database, or asks the server with
 * GetMessage when the database has nothing new; a broadcast receiver reloads when push messages
 * arrive.
 */
package cydelor.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.adapter.ChatMessageAdapter;
import cydelor.group.beanItem.ChatItem;
import cydelor.group.exception.AutopiaIOException;
import cydelor.group.sharelogin.LoginActivity;
import cydelor.group.sharelogin.model.DialogUtils;
import cydelor.group.utils.ChatUtils;
import cydelor.group.utils.GroupVoiceCache;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;
import cydelor.group.view.PullToRefreshLinearLayout;
import cydelor.group.view.VoiceRecordLayout;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.maps.commons.MapConfigs;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.chat.ChatMessageDBM;
import com.velnovex.db.chat.PushMessage;
import com.velnovex.db.chat.Recent;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.FileItem;
import com.velnovex.net.protocal.model.msgbox.GetMessage;
import com.velnovex.net.protocal.model.msgbox.PushChat;
import com.velnovex.net.protocal.model.user.GetUserDynamic;
import com.velnovex.push.ChatMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatMessageActivity extends CTBActivity implements ChatItem.ResendListener, PullToRefreshLinearLayout.OnHeaderRefreshListener, View.OnClickListener, RespListener, VoiceRecordLayout.OnRecordStateListener {
    private TextView text_title;
    private ImageButton imagebutton_left;
    private ImageButton imagebutton_right;
	private PullToRefreshLinearLayout pull_to_refresh;
	private ListView listChat;
	private ChatMessageAdapter adapter;
	private EditText edittextContent;
	private Button buttonSend;
	private Button buttonBibi;

	/**
	 * Conversation peer taken from the intent; its fromuid keys every database query, send and
	 * delete in this activity.
	 */
	private Recent recent;
	/**
	 * Backing list handed to the adapter in readMessage, so adding to it, removing from it or
	 * changing its items only shows after notifyDataSetChanged.
	 */
	private ArrayList<PushMessage> msgs = new ArrayList<PushMessage>();
    private ImageView dynamic_close;
	private DialogUtils dialogUtils;

	private Button button_change_text;
	private Button button_change_voice;
	private Button button_voice_bibi;
	
	private View layout_input_text;
	private View layout_input_voice;
	private VoiceRecordLayout view_voice_input;
	
    private View layout_friend_dynamic;
    private TextView tv_dynamic;
    private TextView chat_media_time_tv;
    /**
     * File name of the peer's dynamic voice, set in onSuccess and appended to the download URL
     * when chat_media_time_tv is clicked.
     */
    private String voice;
    /**
     * Play state of the dynamic voice only; list rows track their own state in
     * PushMessage.isPlaying.
     */
    private boolean playing ;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViews must run before logic, because logic uses text_title and listChat.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_chat);
		DataBaseHelper.setContext(this);
		findViews();
		try {
			logic();
		} catch (AutopiaIOException e) {
			Utils.generalHandleException(e);
		}
		// The receiver reloads the list whenever the push message-box action is broadcast;
		// onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ctbnewnet_push_messagebox");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(mReceiver, intentFilter);
        // Paired with the "init_offline_speech" broadcast in onDestroy, so offline speech is
        // stopped only while this screen exists.
        Intent offlineSpeechIntent = new Intent("stop_offline_speech");
        sendBroadcast(offlineSpeechIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		readMessage();
	}
	
    /**
     * Loads messages incrementally: it passes the time of the last loaded message, or 0L when the
     * list is empty, together with the peer id, and appends whatever the query returns. The list
     * is then re-attached to the adapter and scrolled to the last row. It is called on resume, by
     * the broadcast receiver, and after a GetMessage response has been stored.
     */
    private void readMessage(){
        List<PushMessage> pms = null;
        if (msgs != null && !msgs.isEmpty()) {
            pms = ChatMessageDBM.queryPushMessageByTime(msgs.get(msgs.size() - 1).time, recent.fromuid);
        } else {
            pms = ChatMessageDBM.queryPushMessageByTime(0L, recent.fromuid);
        }
        if (pms != null && !pms.isEmpty()) {
            msgs.addAll(pms);
        }
        if (msgs == null) {
            msgs = new ArrayList<PushMessage>();
        }
        adapter.setMsgs(msgs);
        listChat.setAdapter(adapter);
        listChat.setSelection(adapter.getCount()-1);
        
    }

	@Override
	protected void onStart() {
		super.onStart();
	};

	@Override
	protected void onPause() {
		super.onPause();
	};

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any voice playback when the screen leaves the foreground.
        GroupVoiceCache.getInstance().stopPlay();
    }


	@Override
	protected void onDestroy() {
		// Unregistering here balances the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
		Intent offlineSpeechIntent = new Intent("init_offline_speech");
		sendBroadcast(offlineSpeechIntent);
		super.onDestroy();
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void findViews() {
	    text_title = (TextView) findViewById(R.id.text_title);
	    imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
	    imagebutton_left.setOnClickListener(this);
	    imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
	    imagebutton_right.setImageResource(R.drawable.icon_right_map);
	    imagebutton_right.setOnClickListener(this);
	    
        pull_to_refresh = (PullToRefreshLinearLayout) findViewById(R.id.pull_to_refresh);
        pull_to_refresh.setOnHeaderRefreshListener(this);
        // Only the header pull is used; the footer listener is removed.
        pull_to_refresh.unregisterFootLlistener();
		
		listChat = (ListView) findViewById(R.id.list_chat);
		
		layout_input_text = findViewById(R.id.layout_input_text);
		button_change_voice = (Button) findViewById(R.id.button_change_voice);
		buttonBibi = (Button) findViewById(R.id.button_bibi);

		edittextContent = (EditText) findViewById(R.id.edittext_content);
		buttonSend = (Button) findViewById(R.id.button_send);
		
		layout_input_voice = findViewById(R.id.layout_input_voice);
		button_change_text = (Button) findViewById(R.id.button_change_text);
		button_voice_bibi = (Button) findViewById(R.id.button_voice_bibi);
		
        view_voice_input = (VoiceRecordLayout) findViewById(R.id.view_voice_input);
        promptView = findViewById(R.id.incluce_chat_voice_promptview);
        // The recorder shows its prompt in the included prompt view and reports through
        // onStartRecord, onFinishedRecord and onCanceledRecord.
        view_voice_input.setPromptView(promptView);
        view_voice_input.setCountDown(1);
        view_voice_input.setOnRecordListener(this);

		button_change_voice.setOnClickListener(this);
		buttonBibi.setOnClickListener(this);
		buttonSend.setOnClickListener(this);
		button_change_text.setOnClickListener(this);
		button_voice_bibi.setOnClickListener(this);
        
        layout_friend_dynamic = findViewById(R.id.layout_friend_dynamic);
        tv_dynamic = (TextView) findViewById(R.id.tv_dynamic);
        dynamic_close = (ImageView) findViewById(R.id.dynamic_close);
        chat_media_time_tv= (TextView) findViewById(R.id.chat_media_time_tv);
        dynamic_close.setOnClickListener(this);
        // The friend-dynamic panel starts hidden and is shown only when a GetUserDynamic response
        // carries text.
        layout_friend_dynamic.setVisibility(View.GONE);
	}

	/**
	 * Binds the screen to its peer. It falls back to an empty Recent when the intent has none, so
	 * later fromuid reads don't hit a null Recent. It also wires the list gestures and requests
	 * the peer's dynamic once per peer.
	 */
	public void logic() throws AutopiaIOException {
		Intent intent = getIntent();
		if (intent != null) {
			recent = (Recent) intent.getSerializableExtra("recent");
		}
		if (recent == null) {
			recent = new Recent();
		}
		adapter = new ChatMessageAdapter(this);
		adapter.setRecent(recent);
		adapter.setResender(this);
		text_title.setText(recent.nickname);
		listChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Tapping any row only hides the soft keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
                imm.hideSoftInputFromWindow(edittextContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
            }
        });
		
        listChat.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The position is captured so the confirm callback deletes the row that was
                // long-pressed: first from the database by id, then from the list.
                final int pos = position;
                dialogUtils = new DialogUtils(ChatMessageActivity.this, "删除", "是否删除？", new DialogUtils.OnDialogSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        // Button 0 only closes the dialog; button 1 confirms the delete.
                        if (whichButton == 0) {
                            dialogUtils.dismiss();
                            dialogUtils = null;
                        } else if (whichButton == 1) {
                            dialogUtils.dismiss();
                            dialogUtils = null;
                            ChatMessageDBM.deleteMyMsg(recent.fromuid,
                                    msgs.get(pos).id);
                            msgs.remove(pos);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                        return;
                    }
                });
                dialogUtils.show();
                return false;
            }
        });
		// The dynamic is requested only while ChatUtils does not report the peer as chatted, and
		// the peer is recorded first. Example: with currentLat 31.23456, lat becomes "3123456".
		if(!ChatUtils.getInstance().isChated(recent.fromuid)){
		    ChatUtils.getInstance().addChatList(recent.fromuid);
		    // coordinates are sent as integers in units of 1e-5 degrees
		    String lat = (int)(getCurrentUser().currentLat * 100000) + "";
		    String lng = (int)(getCurrentUser().currentLng * 100000) + "";
		    GetUserDynamic userDynamic = new GetUserDynamic(lat, lng, recent.fromuid);
            NetManager.getInstance().requestByTask(userDynamic, this);
		}
	}

	@Override
	public void onClick(View v) {
		// Both bibi buttons send a fixed-text message. It is built like a text message but passes
		// 2 instead of 1 as the second constructor argument, and doSendMessage forwards that value
		// as the message type.
		if (v == buttonBibi || v ==button_voice_bibi ) {
            if (CurrentUserData.getInstance().isLogin) {
                listChat.setSelection(msgs.size() - 1);
                long nowtime = System.currentTimeMillis();
                // When Utils.shouldSendBiBi refuses for this peer and time, nothing is sent and a
                // toast states the rate limit.
                if (!Utils.shouldSendBiBi(recent.fromuid, nowtime)) {
                    Toast.makeText(this, "嘀嘀限制20秒发一次", Toast.LENGTH_LONG).show();
                } else {
                    PushMessage pm = new PushMessage(recent.fromuid, 2, nowtime+"", "你嘀嘀了他",
                            System.currentTimeMillis() / 1000, 1,
                            3, "", "");
                    msgs.add(pm);
                    adapter.notifyDataSetChanged();
                    doSendMessage(pm);
                }
            } else {
                showLoginDialog();
            }
			
		} else if (v == buttonSend) {
			// Empty input is rejected before the login check, so a logged-out user typing nothing
			// sees the empty-message toast, not the login dialog.
			if(TextUtils.isEmpty(edittextContent.getText().toString())){
				Toast.makeText(getApplicationContext(), R.string.map_chat_empty, Toast.LENGTH_SHORT).show();
				return;
			}else if(CurrentUserData.getInstance().isLogin){
				// The id is the current time in milliseconds as a string, and the message time is
				// in seconds. setMsgState and remove later find the message by this id.
				String id = System.currentTimeMillis() + "";
				PushMessage pm = new PushMessage(recent.fromuid, 1, id,
						edittextContent.getText().toString(),
						System.currentTimeMillis() / 1000, 1,
						3, "", "");
				msgs.add(pm);
				adapter.notifyDataSetChanged();
				doSendMessage(pm);
				edittextContent.setText("");
				listChat.setSelection(msgs.size() - 1);
			}else{
				showLoginDialog();
			}
			
		} else if(v == button_change_text){
			layout_input_text.setVisibility(View.VISIBLE);
			layout_input_voice.setVisibility(View.GONE);
		} else if(v == button_change_voice){
			layout_input_text.setVisibility(View.GONE);
			layout_input_voice.setVisibility(View.VISIBLE);
		} else if (v == imagebutton_left) {
		    finish();
		}else if(v == imagebutton_right){
		    TitleBarUtils.rightEnent(this);
		}else if(v == dynamic_close){
		    layout_friend_dynamic.setVisibility(View.GONE);
		}else if(v == chat_media_time_tv){
		    // Plays or stops the peer's dynamic voice. The click listener is attached only when
		    // the dynamic has a voice, so voice is set by the time this runs.
		    String voiceUrl = "http://files.example/ctb_test/index.php?c=util&m=download&file="+voice;
            if (playing) {
                GroupVoiceCache.getInstance().stopPlay();
                changePlayState(!playing);
            } else {
                GroupVoiceCache.getInstance().playVoice(voiceUrl,
                        new GroupVoiceCache.PlayStateListener() {
    
                            @Override
                            public void onPlayStart() {
                                changePlayState(true);
                            }
    
                            @Override
                            public void onPlayFailed(Throwable throwable) {
                                changePlayState(false);
                                ToastUtil.showToast(ChatMessageActivity.this,
                                        "语音播放错误", 3 * 1000);
                            }
    
                            @Override
                            public void onPlayFinished() {
                                changePlayState(false);
                            }
                        });
            }		    
		}
	}

    
   /**
    * Updates the flag and the dynamic-voice button's look. It drives only chat_media_time_tv and
    * is separate from the list-row overload further down.
    */
   private void changePlayState(boolean isPlaying){
        playing = isPlaying;
        if (isPlaying) {
            chat_media_time_tv
                    .setBackgroundResource(R.drawable.chat_media_bg_on);
            chat_media_time_tv.setTextColor(getResources().getColor(
                    R.color.white));
        } else {
            chat_media_time_tv
                    .setBackgroundResource(R.drawable.chat_media_bg_off);
            chat_media_time_tv.setTextColor(getResources().getColor(
                    R.color.chat_yellow));
        }
    }
    
	/**
	 * Button 1 opens LoginActivity; both buttons close the dialog.
	 */
	public void showLoginDialog(){
		dialogUtils = new DialogUtils(this, "提示",
				"发送需要登录，是否现在登录？", new DialogUtils.OnDialogSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							dialogUtils.dismiss();
							break;
						case 1:
							startActivity(new Intent(ChatMessageActivity.this,
									LoginActivity.class));
							dialogUtils.dismiss();
							break;

						}
					}
				});
		dialogUtils.show();
	}
	/**
	 * Sends one message to the server. A voice file is attached as "audio/amr" only when voice_url
	 * is set, and the matching analytics event is recorded. On success the message takes the
	 * server's voice_url, is marked sent (1) and the whole list is saved; on a network error or
	 * failure it is marked failed (4) and nothing is saved.
	 */
	public void doSendMessage(final PushMessage pm) {
	    //如果有语音
	    FileItem voiceItem = null;
        if (!TextUtils.isEmpty(pm.voice_url)) {
            voiceItem = new FileItem(pm.voice_url, "audio/amr");
            UMengClickAgent.onEvent(this, R.string.umeng_key_Chat_Send_Voice);
        }else{
            UMengClickAgent.onEvent(this, R.string.umeng_key_Chat_Send_Word);
        }
		PushChat pushChat = new PushChat(recent.fromuid, pm.msg, pm.type + "",
				"-1", voiceItem, pm.voice_len);
		NetManager.getInstance().requestByTask(pushChat, new RespListener() {

			@Override
			public void onSuccess(BaseData data) {
				if (data instanceof PushChat) {
				    pm.voice_url = ((PushChat)data).voice_url;
					setMsgState(pm.id, 1);
					saveToDB();
				}
			}
			@Override
			public void onNetError(BaseData data) {
				if (data instanceof PushChat) {
					setMsgState(pm.id, 4);
				}
			}
			@Override
			public boolean onFailed(BaseData data) {
				if (data instanceof PushChat) {
					setMsgState(pm.id, 4);
				}
				return false;
			}
		});
	}

	/**
	 * Finds the first message with this id, sets its issend state and refreshes the list. A null
	 * id changes nothing. The refresh goes through runOnUiThread, so it runs on the main thread
	 * whichever thread calls.
	 */
	public void setMsgState(String id, int state) {
		if (id != null) {
			for (PushMessage pm : msgs) {
				if (id.equals(pm.id)) {
					pm.issend = state;
					break;
				}
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Writes the whole list as one ChatMessage under the peer's Recent. The last message gives the
	 * preview and time, and unread is reset to 0. Example: if the last message has empty text and
	 * voice_url "a.amr", the stored preview is "[语音]"; otherwise it is the message text.
	 */
	private void saveToDB() {
		if (msgs != null && !msgs.isEmpty()) {
			// messages still pending are stored as failed
			for (PushMessage pm : msgs) {
				if (pm.issend == 3) {
					pm.issend = 4;
				}
			}
			PushMessage lastpm = msgs.get(msgs.size() - 1);
            if (TextUtils.isEmpty(lastpm.msg)
                    && !TextUtils.isEmpty(lastpm.voice_url)) {
                recent.lastmsg = "[语音]";
            } else {
                recent.lastmsg = lastpm.msg;
            }
			recent.lasttime = lastpm.time;
			recent.unread = 0;
			ChatMessage cm = new ChatMessage(recent, msgs);
			ChatMessageDBM.insert(cm, false);
		}
	}
	
	DialogUtils resendDialog;
	
	/**
	 * Runs on the push message-box broadcast: it appends new rows from the database and marks the
	 * peer's Recent entry read.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			readMessage();
			DataBaseHelper.getInstance(context).getRecentDBManager().setReadedByfromuid(recent.fromuid);
		}
	};

	/**
	 * Removes only the first message with a matching id and stops. The id must not be null,
	 * because equals is called on it.
	 */
	private void remove(String id){
		Iterator<PushMessage> iterator = msgs.iterator();
		while(iterator.hasNext()){
			PushMessage pm = iterator.next();
			if(id.equals(pm.id)){
				iterator.remove();
				break;
			}
		}
	}
	
	@Override
	public void doResend(PushMessage pm) {
		final PushMessage fpm = pm;
		Log.i("hh", pm.toString());
		resendDialog = new DialogUtils(ChatMessageActivity.this, "是否重发", "是否重新发消息?",
				new DialogUtils.OnDialogSelectId() {
					@Override
					public void onClick(int whichButton) {
						if (whichButton == 0) {
							resendDialog.cancel();
						} else if (whichButton == 1) {
						    remove(fpm.id);
							fpm.issend = 3;
							msgs.add(fpm);
							adapter.notifyDataSetChanged();
							doSendMessage(fpm);
							resendDialog.cancel();
						}
					}
				});
		resendDialog.show();
	}
	
	
    private View promptView;
    /**
     * One listener is shared by every row. Each playVoice call overwrites its position, so
     * playback callbacks always update the row requested last.
     */
    ChatPlayStateListener playStateListener = new ChatPlayStateListener();
    @Override
    public void playVoice(final int position) {
        if (position < 0 || position >= msgs.size()) {
            return;
        }
        PushMessage pushMessage = msgs.get(position);
        String voiceUrl = pushMessage.voice_url;
        if (TextUtils.isEmpty(voiceUrl)) {
            return;
        }
        if (pushMessage.isPlaying) {
            GroupVoiceCache.getInstance().stopPlay();
            changePlayState(false, position);
        } else {
            
            if(pushMessage.isread==0){
                pushMessage.isread=1;
                DataBaseHelper.getInstance(this).getPushMsgDBManager("")
                .update(pushMessage);
            }
            playStateListener.setmPosition(position);
            // local recordings live under the map directory; others are remote
            if (voiceUrl.contains(MapConfigs.strCTBMapDir)) {
                GroupVoiceCache.getInstance().playMusic(new File(voiceUrl),
                        playStateListener);
            } else {
                if (voiceUrl.indexOf("http")==-1) {
                    voiceUrl = "http://files.example/ctb_test/index.php?c=util&m=download&file="+voiceUrl;
                }
                GroupVoiceCache.getInstance().playVoice(voiceUrl,
                        playStateListener);
            }
        }

    }

    /**
     * Maps playback callbacks to the row stored in mPosition; a failure also shows an error toast.
     */
    class ChatPlayStateListener implements GroupVoiceCache.PlayStateListener {
        private int mPosition;
        @Override
        public void onPlayStart() {
            changePlayState(true, mPosition);
        }

        @Override
        public void onPlayFailed(Throwable throwable) {
            changePlayState(false, mPosition);
            ToastUtil.showToast(ChatMessageActivity.this, "语音播放错误",
                    3 * 1000);
        }

        @Override
        public void onPlayFinished() {
            changePlayState(false, mPosition);
        }

        public void setmPosition(int mPosition) {
            this.mPosition = mPosition;
        }
    }

    /**
     * Keeps at most one row marked as playing. Example: with 4 messages, position 2 and isStart
     * true, row 2 becomes true and rows 0, 1 and 3 false; with isStart false every row becomes
     * false.
     */
    private void changePlayState(Boolean isStart, int position) {
        for (int i = 0; i < msgs.size(); i++) {
            if (position == i && isStart) {
                msgs.get(i).isPlaying = true;
            } else {
                msgs.get(i).isPlaying = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshLinearLayout view) {
        try {
            List<PushMessage> pms = null;
            if (msgs != null && !msgs.isEmpty()) {
                pms = ChatMessageDBM.queryPushMessageByTime(msgs.get(msgs.size() - 1).time,recent.fromuid);
            } else {
                pms = ChatMessageDBM.queryPushMessageByTime(0L,recent.fromuid);
            }
            if (pms != null && !pms.isEmpty()) {
                msgs.addAll(pms);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        // Only the local branch completes the refresh here. The server branch
                        // completes it in onSuccess, onFailed or onNetError for GetMessage.
                        pull_to_refresh.onHeadeRefreshComplete();
                    }
                });
            } else {
                String ftime = "0";
                if(!msgs.isEmpty()){
                    ftime = (msgs.get(msgs.size() - 1).time)+"";
                }
                GetMessage getMessage = new GetMessage("1", "2", "",recent.fromuid,"", ftime, "0");
                NetManager.getInstance().requestByTask(getMessage, this);
            }
        } catch (Exception e) {
            pull_to_refresh.onHeadeRefreshComplete();
            Utils.generalHandleException(e);
            e.printStackTrace();
        }
    }
    
    @Override
    public void onSuccess(BaseData data) {
        if(data instanceof GetMessage){
            GetMessage getMessage = (GetMessage) data;
            List<ChatMessage> msgs = getMessage.msgs;
            if (msgs != null && msgs.size() > 0) {
                insertDB(msgs);
            }
            readMessage();
            pull_to_refresh.onHeadeRefreshComplete();
        }else if(data instanceof GetUserDynamic){
            GetUserDynamic userDynamic = (GetUserDynamic) data;
            // An empty dynamic hides the panel. Otherwise the text is shown, and the voice button
            // appears only when dynamic_voice is set. Example: duration "12" shows "12''"; an
            // empty duration or "0" shows no text.
            if(TextUtils.isEmpty(userDynamic.dynamic)){
                layout_friend_dynamic.setVisibility(View.GONE);
            }else{
                tv_dynamic.setText(userDynamic.dynamic);
                if(TextUtils.isEmpty(userDynamic.dynamic_voice)){
                    chat_media_time_tv.setVisibility(View.GONE);
                }else{
                    voice = userDynamic.dynamic_voice;
                    chat_media_time_tv.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(userDynamic.duration) && !userDynamic.duration.equals("0")){
                        chat_media_time_tv.setText(userDynamic.duration + "''");
                    }else{
                        chat_media_time_tv.setText("");
                    }
                    chat_media_time_tv.setOnClickListener(this);
                }
                layout_friend_dynamic.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stamps each received message with its conversation's fromuid, unread (0) and send state 0,
     * then inserts each ChatMessage with true. saveToDB uses false for locally sent messages.
     */
    private void insertDB(List<ChatMessage> data) {
        if (data != null) {
            for (ChatMessage chatMessage : data) {
                ArrayList<PushMessage> messages = chatMessage.msgs;
                if (messages != null && !messages.isEmpty()) {
                    for (PushMessage message : messages) {
                        message.fromUid = chatMessage.fromuid;
                        message.isread=0;
                        message.issend = 0;
                    }
                }
                ChatMessageDBM.insert(chatMessage, true);
            }
        }
    }

    @Override
    public void onNetError(BaseData data) {
        // Only GetMessage errors end the refresh; failures of GetUserDynamic are ignored here.
        if(data instanceof GetMessage && pull_to_refresh != null){
            pull_to_refresh.onHeadeRefreshComplete();
        }

    }

    @Override
    public boolean onFailed(BaseData data) {
        if(data instanceof GetMessage && pull_to_refresh != null){
            pull_to_refresh.onHeadeRefreshComplete();
        }
        return false;
    }

    @Override
    public void onStartRecord() {
        
    }

    @Override
    public void onFinishedRecord(String audioPath,int recordTime) {
        if(CurrentUserData.getInstance().isLogin){
            String id = System.currentTimeMillis() + "";
            PushMessage pm = new PushMessage(recent.fromuid, 1, id,
                    edittextContent.getText().toString(),
                    System.currentTimeMillis() / 1000, 1,
                    3, audioPath, recordTime+"");
            msgs.add(pm);
            adapter.notifyDataSetChanged();
            doSendMessage(pm);
            edittextContent.setText("");
            listChat.setSelection(msgs.size() - 1);
        }else{
            showLoginDialog();
        }
    }

    @Override
    public void onCanceledRecord() {
        
    }

}
