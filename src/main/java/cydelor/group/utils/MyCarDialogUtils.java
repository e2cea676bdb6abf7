/*
 * Shows one car in a dialog over a faded-in mask and acts on its buttons. come_type says whether
 * the caller is the owned-car screen or the shop; with the car's is_lock value and type it sets
 * the commit label and the cancel button's visibility, and the same tests in onClick pick the
 * action: choose the car, share it, open the exchange screen, or buy it. Choosing saves the car id
 * and tells the server; buying updates the gold and opens ShowCarDialogUtils. Closing fades the
 * mask out, and a static flag keeps a second dialog from showing.
 */
package cydelor.group.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.ExchangeAwardActivity;
import cydelor.group.R;
import cydelor.group.bean.MyCarBean;
import cydelor.group.fragment.BuyCarFragment;
import cydelor.group.fragment.ExchangeAwardFragment;
import cydelor.group.sharelogin.model.ShareWindowManager;
import cydelor.group.sharelogin.model.SnsShareParam;
import cydelor.group.view.StrokeText;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.car.BuyCar;
import com.velnovex.net.protocal.model.car.CarChange;

public class MyCarDialogUtils extends Dialog implements
		android.view.View.OnClickListener {

	private Context context;
	private Activity activity;
	// 不同页面显示的车辆样子不同，该标示是来自哪个页面
	public static int COME_FROM_MYCAR = 1;
	public static int COME_FROM_BUYCAR = 2;
	private MyCarBean carBean;
	private int come_type = 0;

	// widget
	private RelativeLayout rl_my_car;
	private LinearLayout ll_my_car;
	private ImageView iv_mycar_icon;
	private StrokeText tv_my_level_head;
	private TextView tv_level_num;
	private TextView tv_level;
	private TextView tv_car_name;
	private TextView tv_car_desp;
	private Button btn_mycar_cancel;
	private Button btn_mycar_commit;
	private static int defaultWidth = 310;
	private int gold;
	private ProgressBar bar;
	// 遮罩层布局
	private LinearLayout ll_mask;
	// 添加个接口。做从新设置车辆的回调
	private UpdateEnvent updateEnvent;

	/**
	 * Shared by every instance: true from show until dismiss, so another dialog's show is ignored
	 * while one is open.
	 */
	private static boolean isShow;

	/**
	 * ll_mask belongs to the calling screen and must not be null; it is shown and faded from 0.1
	 * to 1.0 alpha over 300 ms before the layout is set.
	 */
	public MyCarDialogUtils(Context context, MyCarBean carBean, int come_type,
			LinearLayout ll_mask) {
		super(context, R.style.CarDialog);
		this.context = context;
		this.carBean = carBean;
		this.come_type = come_type;
		this.ll_mask = ll_mask;
		ll_mask.setVisibility(View.VISIBLE);
		AlphaAnimation hyperspaceJumpAnimation = new AlphaAnimation(0.1f, 1.0f);
		hyperspaceJumpAnimation.setDuration(300);
		ll_mask.startAnimation(hyperspaceJumpAnimation);
		setContentView(R.layout.dialog_mycar_dialog);
		initView();
	}

	private void initView() {
		rl_my_car = (RelativeLayout) findViewById(R.id.rl_my_car);
		ll_my_car = (LinearLayout) findViewById(R.id.ll_my_car);
		ll_my_car.setOnClickListener(this);
		rl_my_car.setOnClickListener(this);
		iv_mycar_icon = (ImageView) findViewById(R.id.iv_mycar_icon);
		tv_my_level_head = (StrokeText) findViewById(R.id.tv_my_level_head);
		tv_level_num = (TextView) findViewById(R.id.tv_level_num);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_car_name = (TextView) findViewById(R.id.tv_car_name);
		tv_car_desp = (TextView) findViewById(R.id.tv_car_desp);
		btn_mycar_cancel = (Button) findViewById(R.id.btn_mycar_cancel);
		btn_mycar_commit = (Button) findViewById(R.id.btn_mycar_commit);
		bar = (ProgressBar) findViewById(R.id.progressbar_recieve);
		initData();
	}

	private void initData() {
		if (come_type == COME_FROM_MYCAR) {
			if (carBean.getType() == 1) {
			}
			if (carBean.getType() == 2) {
			}
			if (carBean.getType() == 3) {
			}
			ll_my_car.setBackgroundResource(R.drawable.bg_fashioncar_dialog);
		} else if (come_type == COME_FROM_BUYCAR) {
			ll_my_car.setBackgroundResource(R.drawable.bg_fashioncar_dialog);
		}
		// decodeFile returns null when the big picture file is missing or unreadable, leaving the
		// icon empty.
		iv_mycar_icon.setImageBitmap(BitmapFactory.decodeFile(carBean
				.getCar_pic_big_path()));
		tv_my_level_head.setText(carBean.getLock_conditions());
		tv_car_name.setText(carBean.getCar_name());
		tv_car_desp.setText(carBean.getCar_desp());
		// Adding the empty string makes text of the level; an int passed to setText would be read
		// as a string resource id.
		tv_level_num.setText("" + carBean.getCar_lv());
		btn_mycar_cancel.setOnClickListener(this);
		btn_mycar_commit.setOnClickListener(this);

		// With is_lock 1, a chosen car keeps only the commit button labelled tv_show, and one not
		// chosen keeps both buttons as laid out; with is_lock 0, types 1 and 3 show only know and
		// type 2 only buy_now.
		if (come_type == COME_FROM_MYCAR) {
			if (carBean.getIs_lock() == 1) {
				if (carBean.isIs_choose()) {
					btn_mycar_cancel.setVisibility(View.GONE);
					btn_mycar_commit.setText(getContext().getResources()
							.getString(R.string.tv_show));
				}
			} else if (carBean.getIs_lock() == 0) {
				if (carBean.getType() == 1) {
					btn_mycar_commit.setText(getContext().getResources()
							.getString(R.string.know));
					btn_mycar_cancel.setVisibility(View.GONE);
				}
				if (carBean.getType() == 2) {
					btn_mycar_commit.setText(getContext().getResources()
							.getString(R.string.buy_now));
					btn_mycar_cancel.setVisibility(View.GONE);
				}
				if (carBean.getType() == 3) {
					btn_mycar_commit.setText(getContext().getResources()
							.getString(R.string.know));
					btn_mycar_cancel.setVisibility(View.GONE);
				}
			}
		} else if (come_type == COME_FROM_BUYCAR) {
			btn_mycar_commit.setText(getContext().getResources().getString(
					R.string.buy_now));
			btn_mycar_cancel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mycar_cancel:
			// Shares only in the owned-car view for an is_lock 1 car not yet chosen; otherwise the
			// press does nothing.
			if (come_type == COME_FROM_MYCAR && carBean.getIs_lock() == 1
					&& !carBean.isIs_choose()) {
				shareCar();
			}
			break;
		case R.id.btn_mycar_commit:
			if (come_type == COME_FROM_MYCAR) {
				if (carBean.getIs_lock() == 1) {
					if (!carBean.isIs_choose()) {
						// Saved locally before the server is told, and the reply is ignored, so
						// AccountUtils.getMyCarPic, which reads this same key, sees the new car at
						// once.
						SharedPreferences.Editor editor = context
								.getSharedPreferences("mycar",
										Context.MODE_PRIVATE).edit();
						editor.putInt("myCar_ischoose", carBean.getCar_id());
						editor.commit();
						// 提交到服务器switchCar
						CarChange mCarChange = new CarChange(""
								+ carBean.getCar_id());
						NetManager.getInstance().requestByTask(mCarChange,
								new RespListener() {

									@Override
									public void onSuccess(BaseData data) {
									}

									@Override
									public void onNetError(BaseData data) {

									}

									@Override
									public boolean onFailed(BaseData data) {
										return false;
									}
								});

						// Lets the calling screen refresh after the choice; skipped when no
						// listener was set.
						if (updateEnvent != null) {
							updateEnvent.updateAdapter();
						}
						disDialog();
					} else {
						shareCar();
					}
				} else if (carBean.getIs_lock() == 0) {
					if (carBean.getType() == 1) {
						disDialog();
					}
					if (carBean.getType() == 2) {
						// Opens the exchange screen at page 1 and finishes the caller; context
						// must be an Activity or the cast fails.
						Intent intent = new Intent(getContext(),
								ExchangeAwardActivity.class);
						intent.putExtra("page", 1);
						getContext().startActivity(intent);
						((Activity) context).finish();
						disDialog();
					}
					if (carBean.getType() == 3) {
						disDialog();
					}
				}
			} else if (come_type == COME_FROM_BUYCAR) {
				// 就是购买
				bar.setVisibility(View.VISIBLE);
				btn_mycar_commit.setVisibility(View.GONE);
				BuyCar mBuyCar = new BuyCar("" + carBean.getCar_id());
				NetManager.getInstance().requestByTask(mBuyCar,
						new RespListener() {

							@Override
							public void onSuccess(BaseData data) {
								// The mask fades out first; on success the new gold goes to the
								// shop list, the exchange screen and the session, then
								// ShowCarDialogUtils opens with the same mask view.
								disDialog();
								if (data instanceof BuyCar) {
									BuyCar model = (BuyCar) data;
									gold = model.gold;
									BuyCarFragment.updateAdapte(
											carBean.getCar_id(), gold);
									ExchangeAwardFragment.setGold(gold);
									CurrentUserData.getInstance().gold = gold;
									ShowCarDialogUtils mShowCarDialogUtils = new ShowCarDialogUtils(
											context, carBean, ll_mask);
									mShowCarDialogUtils.show();
									MyCarDialogUtils.this.dismiss();
								}
							}

							@Override
							public void onNetError(BaseData data) {
								disDialog();
							}

							@Override
							public boolean onFailed(BaseData data) {
								// Return codes 204, 401 and 402 each show their own two-second
								// toast; any other code just closes the dialog.
								disDialog();
								if (data instanceof BuyCar) {
									BuyCar model = (BuyCar) data;
									if ("204".equals(model.getRet())) {
										ToastUtil.showToast(context,
												R.string.buy_error, 2000);
									}
									if ("401".equals(model.getRet())) {
										ToastUtil.showToast(context,
												R.string.buy_once, 2000);
									}
									if ("402".equals(model.getRet())) {
										ToastUtil.showToast(context,
												R.string.money_insufficient,
												2000);
									}
								}
								return false;
							}
						});
			}

			break;
		case R.id.rl_my_car:
			// A tap on the outer layout closes the dialog; the inner card has its own listener
			// that does nothing, so taps on the card leave it open.
			disDialog();
			break;
		case R.id.ll_my_car:

			break;
		default:
			break;
		}

	}

	private void shareCar() {
		String shareTxt = "";
		String shareTitle = "";
		// The text is a prefix string, the car name and a suffix string; come_type picks the
		// owned-car or shop wording, and any other value leaves text and title empty.
		if (come_type == COME_FROM_MYCAR) {
			shareTxt = getContext().getString(R.string.share_mycar_first)
					+ carBean.getCar_name()
					+ getContext().getString(R.string.share_mycar_second);
			shareTitle = getContext().getString(R.string.share_mycar_title);
		}
		if (come_type == COME_FROM_BUYCAR) {
			shareTxt = getContext().getString(R.string.share_buycar_first)
					+ carBean.getCar_name()
					+ getContext().getString(R.string.share_buycar_second);
			shareTitle = getContext().getString(R.string.share_buycar_title);
		}
		// 转义的>>>无法显示，故需要换成英文半角的>>>
		Boolean ishave=shareTxt.contains("&gt;&gt;&gt;");
		if(ishave){
			shareTxt=shareTxt.replace("&gt;&gt;&gt;", ">>>");
		}

		// Main and QQ images both use the small picture path; the car id is sent as text.
		SnsShareParam shareparam = new SnsShareParam();
		shareparam.shareContent = shareTxt;
		shareparam.shareTitle = shareTitle;
		shareparam.shareImage = carBean.getCar_pic_path();
		shareparam.shareCarId = carBean.getCar_id() + "";
		shareparam.shareQQImg = carBean.getCar_pic_path();
		shareparam.shareUrl = "http://www.app.example";

		ShareWindowManager swm = ShareWindowManager.getInstance(context);
		swm.showShareGravityView(btn_mycar_cancel, Gravity.BOTTOM, 0, 0,
				"share_car", shareparam);
	}

	/**
	 * 销毁DIALOG伴随而得的--动画效果
	 */
	private void disDialog() {
		// Hides the mask and runs the reverse fade, 1.0 to 0.1 over 300 ms, then dismisses, which
		// clears isShow.
		if (ll_mask != null) {
			ll_mask.setVisibility(View.GONE);
			AlphaAnimation hyperspaceJumpAnimation = new AlphaAnimation(1.0f,
					0.1f);
			hyperspaceJumpAnimation.setDuration(300);
			ll_mask.startAnimation(hyperspaceJumpAnimation);
		}
		MyCarDialogUtils.this.dismiss();
	}

	@Override
	public void show() {
		if (!isShow) {
			isShow = true;
			super.show();
		}
	}

	@Override
	public void dismiss() {
		// Clearing the static flag lets the next dialog of this class show.
		isShow = false;
		super.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Fades the mask only on the first Back event, not on key repeats; every event still goes
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (ll_mask != null) {
				ll_mask.setVisibility(View.GONE);
				AlphaAnimation hyperspaceJumpAnimation = new AlphaAnimation(
						1.0f, 0.1f);
				hyperspaceJumpAnimation.setDuration(300);
				ll_mask.startAnimation(hyperspaceJumpAnimation);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setUpdateEnvent(UpdateEnvent updateEnvent) {
		this.updateEnvent = updateEnvent;
	}

	public static interface UpdateEnvent {
		void updateAdapter();
	}
}
