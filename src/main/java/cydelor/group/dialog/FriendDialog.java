/*
 * A dialog that offers three actions for one Recent conversation entry: sending a PushChat request
 * through NetManager, opening ChatMessageActivity for that entry, or cancelling. Each path that
 * closes the dialog does the same three steps in order: it calls the CancleDialogListener
 * callback, dismisses the dialog, and hides the optional mask layout that onCreate made visible.
 * The listener is called without a null check, so setCancleDialog must be called before any button
 * is tapped. The didi and sixin actions read recent, and only the four-argument constructor sets
 * it.
 */
package cydelor.group.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.ChatMessageActivity;
import cydelor.group.R;
import cydelor.group.utils.ToastUtil;

import com.velnovex.db.chat.Recent;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.msgbox.PushChat;

public class FriendDialog extends Dialog implements View.OnClickListener{
	private Context context;
	private LinearLayout didi,sixin;
	private ImageView didiIv,sixinIv;
	private TextView didiText,sixinText,cancle;
	private Recent recent;
	private CancleDialogListener cancleDialogListener;
	private LinearLayout ll_mask;

	public FriendDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * ll_mask is a layout outside this dialog that is shown while the dialog is open; it may be
	 * null, and every use checks for that.
	 */
	public FriendDialog(Context context, int theme,Recent recent,LinearLayout ll_mask) {
		super(context, theme);
		this.context = context;
		this.recent = recent;
		this.ll_mask = ll_mask;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_allfriend_bibi);
		if(ll_mask != null){
			ll_mask.setVisibility(View.VISIBLE);
		}
		findViews();
	}

	private void findViews() {
		didi = (LinearLayout) findViewById(R.id.didi);
		didi.setOnClickListener(this);
		didiIv = (ImageView) findViewById(R.id.didi_iv);
		didiText = (TextView) findViewById(R.id.didi_text);
		sixin = (LinearLayout) findViewById(R.id.sixin);
		sixin.setOnClickListener(this);
		sixinIv = (ImageView) findViewById(R.id.sixin_iv);
		sixinText = (TextView) findViewById(R.id.sixin_text);
		cancle = (TextView) findViewById(R.id.cancle);
		cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.didi) {

			// 逼逼操作
			PushChat pushChat = new PushChat(recent.getFromuid()
					, recent.getNickname(), "2", "-1", null, "");

			// The request runs asynchronously, so the dialog stays open until a reply arrives;
			// each callback acts only when the reply is a PushChat.
			NetManager.getInstance().requestByTask(pushChat, new RespListener() {
				@Override
				public void onSuccess(BaseData data) {
					if (data instanceof PushChat){
						ToastUtil.showToast(context,R.string.bibi_success, Toast.LENGTH_LONG);
						cancleDialogListener.callback();
						FriendDialog.this.dismiss();
						if(ll_mask != null){
							ll_mask.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void onNetError(BaseData data) {
					if (data instanceof PushChat) {
						showRequestMessage(data);
					}
				}
				@Override
				public boolean onFailed(BaseData data) {
					if (data instanceof PushChat) {
						showRequestMessage(data);
					}
					return false;
				}
			});
		} else if (id == R.id.sixin) {
			// The dialog is closed before ChatMessageActivity starts, so it is not left open
			// behind the chat screen.
			cancleDialogListener.callback();
			this.dismiss();
			if(ll_mask != null){
				ll_mask.setVisibility(View.GONE);
			}
			Intent chat = new Intent(context, ChatMessageActivity.class);
			// The whole Recent entry goes in the extra under the key "recent", so
			// ChatMessageActivity can open the chat without looking it up again.
			chat.putExtra("recent", recent);
			context.startActivity(chat);
		} else if (id == R.id.cancle) {
			cancleDialogListener.callback();
			this.dismiss();
			if(ll_mask != null){
				ll_mask.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Shows the text from data.getMessage() as a long toast, then closes with the same callback,
	 * dismiss and mask steps as the buttons.
	 */
	public void showRequestMessage(BaseData data) {
		ToastUtil.showToast(context, data.getMessage(), Toast.LENGTH_LONG);
		cancleDialogListener.callback();
		this.dismiss();
		if(ll_mask != null){
			ll_mask.setVisibility(View.GONE);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with repeat count 0, hides the mask; closing is left to the
		// default Dialog handling, and the listener callback is not called on this path.
		if(keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			if(ll_mask != null){
				ll_mask.setVisibility(View.GONE);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setCancleDialog(CancleDialogListener cancleDialogListener) {
		this.cancleDialogListener = cancleDialogListener;
	}

	/**
	 * Implemented by the caller to learn that the dialog closed through one of its buttons or
	 * after a request reply.
	 */
	public interface CancleDialogListener{
		public void callback();
	}
}
