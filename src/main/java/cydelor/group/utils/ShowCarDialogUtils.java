/*
 * A dialog that shows one car's large picture and name over a dimming mask view that the caller
 * owns. The constructor fades the mask in, inflates the layout, then wires the views and fills
 * them from the MyCarBean. Tapping rl_show_car or the OK text hides the mask and dismisses the
 * dialog. The share text opens a share window. The back key hides the mask and then passes the key
 * on for the dialog's normal handling.
 */
package cydelor.group.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.bean.MyCarBean;
import cydelor.group.sharelogin.model.ShareWindowManager;
import cydelor.group.sharelogin.model.SnsShareParam;

public class ShowCarDialogUtils extends Dialog implements View.OnClickListener {

	private Context context;
	private LinearLayout ll_mask;
	private MyCarBean carBean;

	private TextView tv_ok;
	private TextView tv_goto_tellfri;
	private TextView tv_car_name;
	private ImageView iv_car_pic;
	private RelativeLayout rl_show_car;
	private LinearLayout ll_show_car;

	/**
	 * ll_mask must not be null here, because it is used at once; carBean must not be null either,
	 * because initData reads it.
	 */
	public ShowCarDialogUtils(Context context, MyCarBean carBean, LinearLayout ll_mask) {
		super(context, R.style.CarDialog);
		this.context = context;
		this.carBean = carBean;
		this.ll_mask = ll_mask;
		// The mask is made visible before animating, so the fade from alpha 0.1 to 1 over 300 ms
		// can be seen.
		if (ll_mask.getVisibility() != View.VISIBLE) {
			ll_mask.setVisibility(View.VISIBLE);
		}
		Animation alphaAnimation = new AlphaAnimation(0.1f, 1f);
		alphaAnimation.setDuration(300);
		ll_mask.startAnimation(alphaAnimation);
		// setContentView must come before initView, because findViewById only searches the
		// inflated layout.
		setContentView(R.layout.dialog_showcar);
		initView();
	}

	private void initView() {
		rl_show_car = (RelativeLayout) findViewById(R.id.rl_show_car);
		rl_show_car.setOnClickListener(this);
		ll_show_car = (LinearLayout) findViewById(R.id.ll_show_car);
		// An empty click handler makes the inner layout consume taps, so taps on the card itself
		// do not fall through to rl_show_car and close the dialog.
		ll_show_car.setOnClickListener(this);
		iv_car_pic = (ImageView) findViewById(R.id.iv_car_pic);
		tv_car_name = (TextView) findViewById(R.id.tv_car_name);
		tv_goto_tellfri = (TextView) findViewById(R.id.tv_goto_tellfri);
		tv_goto_tellfri.setOnClickListener(this);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);
		initData();
	}

	private void initData() {
		// decodeFile returns null if the big-picture path can't be decoded, which leaves the image
		// empty.
		iv_car_pic.setImageBitmap(BitmapFactory.decodeFile(carBean.getCar_pic_big_path()));
		tv_car_name.setText(carBean.getCar_name());
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.rl_show_car) {
			disDialog();

		} else if (i == R.id.ll_show_car) {
		} else if (i == R.id.tv_goto_tellfri) {
			shareCar();

		} else if (i == R.id.tv_ok) {
			disDialog();
		}
	}

	/**
	 * Sets the mask to GONE and starts a 300 ms fade from 1 to 0.1 on it, then dismisses the
	 * dialog whether or not a mask was set.
	 */
	private void disDialog() {
		if (ll_mask != null) {
			ll_mask.setVisibility(View.GONE);
			Animation alphaAnimation = new AlphaAnimation(1f, 0.1f);
			alphaAnimation.setDuration(300);
			ll_mask.startAnimation(alphaAnimation);
		}
		this.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back event, not auto-repeats, hides the mask; the key still reaches
		// super, so the dialog's default back handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (ll_mask != null) {
				ll_mask.setVisibility(View.GONE);
				Animation alphaAnimation = new AlphaAnimation(1f, 0.1f);
				alphaAnimation.setDuration(300);
				ll_mask.startAnimation(alphaAnimation);

			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The share text is the first string plus the car name plus the second string. Both image
	 * fields use car_pic_path rather than the big picture, and the car id is turned into a string.
	 * The window is anchored at the bottom relative to the share button and tagged "share_car".
	 */
	private void shareCar() {
		// 分享到tellfri
		String desp = getContext().getString(R.string.share_buycar_first) + carBean.getCar_name()
				+ getContext().getString(R.string.share_buycar_second);
		String title = getContext().getString(R.string.share_buycar_title);
		SnsShareParam shareparam = new SnsShareParam();
		shareparam.shareContent = desp;
		shareparam.shareTitle = title;
		shareparam.shareImage = carBean.getCar_pic_path();
		shareparam.shareQQImg = carBean.getCar_pic_path();
		shareparam.shareCarId = carBean.getCar_id() + "";
		shareparam.shareUrl = "http://www.carshare.example";
		ShareWindowManager swm = ShareWindowManager.getInstance(context);
		swm.showShareGravityView(tv_goto_tellfri, Gravity.BOTTOM, 0, 0,
				"share_car", shareparam);
	}
}
