/*
 * Row view for one friend request. setData fills the avatar and name and shows either a verify
 * button or an added label. Tapping the button starts AddFriendTask2 for that request's uid while
 * a progress box shows. The bound request is kept in nf, which the click handler reads, so setData
 * must run before any click.
 */
package cn.velnovex.edog.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.msgbox.MessageBox;
import cn.velnovex.edog.request.AddFriendTask2;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.view.RoundImageView;

public class MBAddFriendItem extends RelativeLayout implements View.OnClickListener {
	private RoundImageView roundimageUpic;
	Button buttonVerify;
	TextView textAdded;
	private TextView textUname;
	NewFriend nf;

	/**
	 * Built from XML, this constructor neither inflates the layout nor calls init, so the child
	 * view fields stay null.
	 */
	public MBAddFriendItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MBAddFriendItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.addfriend_item, this,
				true);
		init();
	}

	private void init() {
		roundimageUpic = (RoundImageView) findViewById(R.id.roundimage_upic);
		buttonVerify = (Button) findViewById(R.id.button_verify);
		textAdded = (TextView) findViewById(R.id.text_added);
		textUname = (TextView) findViewById(R.id.text_uname);
		buttonVerify.setOnClickListener(this);
	}

	public void setData(NewFriend nf) {
		if (nf == null) {
			return;
		}
		this.nf = nf;
		// The picture and name are cleared first, so a reused row shows nothing of its previous
		// request before the new values are applied.
		roundimageUpic
				.setImageDrawable(null);
		textUname.setText("");
		// verify 1 shows the button and 0 shows the label; any other value leaves both
		// visibilities as the row last had them.
		if (nf.verify == 1) {
			textAdded.setVisibility(View.GONE);
			buttonVerify.setVisibility(View.VISIBLE);
		} else if (nf.verify == 0) {
			textAdded.setVisibility(View.VISIBLE);
			buttonVerify.setVisibility(View.GONE);
		}
		EdogUtils.displayImage(roundimageUpic, nf.pic);
		textUname.setText(nf.name);
	}

	@Override
	public void onClick(View v) {
		if (v == buttonVerify) {
			MessageBox.showProgress(getContext(), "请稍后...");
			AddFriendTask2 t = new AddFriendTask2(nf.uid, new AddFriendCallback(
					this));
			t.execute();
		}
	}

	public interface VerifyClickListener {
		public void onclick(NewFriend nf);
	}
}
