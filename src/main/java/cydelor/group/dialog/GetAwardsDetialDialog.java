/*
 * Shows the details of one Exchange item over a fading mask: price with a currency icon, remaining
 * stock, name, description and picture. When the commit button is tapped it checks the forbid flag
 * and then the current user's gold or vcoin balance from CurrentUserData. If the checks pass, it
 * opens ExchangeInputNumActivity with the item. The constructor builds and fills the whole view,
 * so the content is ready before show is called. A static isShow flag turns show into a no-op
 * while any instance is open, and dismiss clears it. Tapping the outer area closes the dialog;
 * tapping the info area does nothing.
 */
package cydelor.group.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.ExchangeInputNumActivity;
import cydelor.group.R;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;

import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.model.bean.Exchange;

public class GetAwardsDetialDialog extends Dialog implements
View.OnClickListener {
	private Context context;
	/**
	 * This flag is shared by all instances: while it is true, show() does nothing, so only one of
	 * these dialogs can be open until dismiss resets it.
	 */
	private static boolean isShow = false;
	private static int defaultWidth = 310;
	private Button btn_award_commit;
	private TextView textview_award_price; // 售价
	private TextView textview_award_name; // 商品名称
	private TextView textview_award_total; // 总量
	private TextView textview_award_desp; // 商品描述
	private Exchange awardsBean; // 奖品数据
	private RelativeLayout rl_awards;
	private LinearLayout ll_awards_info;
	private LinearLayout ll_mask;
	private ImageView iv_awards_icon;

	/**
	 * ll_mask is used here without a null check, so the caller must pass a real layout; the later
	 * null checks only guard later calls.
	 */
	public GetAwardsDetialDialog(Context context,Exchange awards,LinearLayout ll_mask) {
		super(context,R.style.CarDialog);
		this.context = context;
		this.awardsBean=awards;
		this.ll_mask=ll_mask;
		ll_mask.setVisibility(View.VISIBLE);
		setContentView(R.layout.dialog_get_awards_detial);
		// Fades the mask in from 10% to full opacity over 400 ms.
		Animation alphaDismiss = new AlphaAnimation(0.1f, 1.0f);
		alphaDismiss.setDuration(400L);
		ll_mask.startAnimation(alphaDismiss);
		// Logs the event only when the item name contains "GPS" in any letter case, for example
		// "Gps Tracker"; when awards is non-null, its name must also be non-null.
		if(awards!=null&&awards.name.toUpperCase().contains("GPS")){
			UMengClickAgent.onEvent( context,R.string.umeng_key_prize_gpsclk);
		}

		initLayouts();
	}
	private void initLayouts() {
		rl_awards=(RelativeLayout) findViewById(R.id.rl_awards);
		rl_awards.setOnClickListener(this);
		ll_awards_info=(LinearLayout) findViewById(R.id.ll_awards_info);
		ll_awards_info.setOnClickListener(this);
		textview_award_price = (TextView) findViewById(R.id.textview_award_price);
		iv_awards_icon=(ImageView) findViewById(R.id.iv_awards_icon);
		textview_award_total = (TextView) findViewById(R.id.textview_award_total);
		textview_award_name = (TextView) findViewById(R.id.textview_award_name);
		textview_award_desp=(TextView) findViewById(R.id.textview_award_desp);
		btn_award_commit=(Button) findViewById(R.id.btn_award_commit);
		btn_award_commit.setOnClickListener(this);
		initData();
	}
	/**
	 * A null awardsBean leaves every view with its layout defaults.
	 */
	private void initData() {
		if (awardsBean != null) {
			textview_award_price.setText(awardsBean.request+ "");// 售价
			// cost_type 0 shows the gold icon and 1 shows the vcoin icon; any other value leaves
			// the price without an icon.
			if(awardsBean.cost_type==0){
				// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
				textview_award_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_myautopia_money, 0);
			}else if(awardsBean.cost_type==1){
				// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
				textview_award_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_myautopia_vcoin, 0);
			}
			Utils.LoadImageByName(iv_awards_icon, awardsBean.bpic_url);
			// Both a null and an empty total show zero remaining.
			if(TextUtils.isEmpty(awardsBean.total)){
				textview_award_total.setText("（剩余0）");// 总量
			}else{
				textview_award_total.setText("（剩余"+awardsBean.total+"）");// 总量
			}
			textview_award_name.setText(awardsBean.name);// 商品名称
			textview_award_desp.setText(awardsBean.des);// 商品描述
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_award_commit) {
			UMengClickAgent.onEvent( context,R.string.umeng_key_MY_shop_buy);
			// The dialog closes first, whatever the outcome of the checks below.
			disDialog();
			// Only the exact string "1" blocks the exchange and shows forbid_reason; any other
			// value goes on to the balance check.
			if(!TextUtils.isEmpty(awardsBean.forbid)&&awardsBean.forbid.equals("1")){
				ToastUtil.showToast(context, awardsBean.forbid_reason, 3000);
			}else{
				// Example: with request "50", cost_type 0 and gold 40, isEnough returns false and
				// the toast is shown. If request cannot be parsed as a number, the exception
				// returns silently, with no toast and no navigation. A cost_type other than 0 or 1
				// skips every balance check.
				try {
					if(awardsBean.cost_type==0){//金豆
						if(!isEnough(Integer.valueOf(awardsBean.request))){
							ToastUtil.showToast(context, "抱歉，您的金豆不足！", 3000);
							return;
						}
					}else if(awardsBean.cost_type==1){//余额
						if(!isEnoughVcoin(Integer.valueOf(awardsBean.request))){
							ToastUtil.showToast(context, "抱歉，您的余额不足！",3000);
							return;
						}
					}
				} catch (Exception e) {
					return;
				}
				// The item is passed whole under the key "awardsBean" for the quantity screen.
				Intent intent=new Intent(context, ExchangeInputNumActivity.class);
				intent.putExtra("awardsBean", awardsBean);
				context.startActivity(intent);
			}
		} else if (id == R.id.ll_awards_info) {
			// 点击奖品信息区域不关闭对话框
		} else if (id == R.id.rl_awards) {
			// Tapping the outer area closes the dialog; clicks on ll_awards_info are consumed
			// above, so taps on the info area do not reach it.
			disDialog();
		}
	}

	/**
	 * Hides the mask and fades it out from full to 10% opacity over 400 ms, then dismisses, which
	 * also resets isShow.
	 */
	private void disDialog() {
		if(ll_mask!=null){
			ll_mask.setVisibility(View.GONE);
			Animation alphaDismiss = new AlphaAnimation(1.0f, 0.1f);
			alphaDismiss.setDuration(400L);
			ll_mask.startAnimation(alphaDismiss);
		}
		this.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the first back press, the mask is hidden and faded just as in disDialog; the default
		// Dialog handling does the rest.
		if(keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			if(ll_mask!=null){
				ll_mask.setVisibility(View.GONE);
				Animation alphaDismiss = new AlphaAnimation(1.0f, 0.1f);
				alphaDismiss.setDuration(400L);
				ll_mask.startAnimation(alphaDismiss);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 判断 用户的金豆 是否足够兑换奖品
	 */
	private boolean isEnough(int price) {
		// Uses the gold value cached in CurrentUserData; a balance equal to the price is enough,
		// for example gold 50 and price 50 returns true.
		CurrentUserData mCurrentUserData = CurrentUserData
				.getInstance();
		int afford = mCurrentUserData.gold;
		if (afford >= price) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Same comparison as isEnough, but against the cached vcoin balance.
	 */
	private boolean isEnoughVcoin(int price) {
		CurrentUserData mCurrentUserData = CurrentUserData
				.getInstance();
		int vcoin = mCurrentUserData.vcoin;
		if (vcoin >= price) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void show() {
		// Checking and setting the static flag together keeps a second instance from showing while
		// one is already up.
		if (!isShow) {
			isShow = true;
			super.show();
		}
	}

	@Override
	public void dismiss() {
		isShow = false;
		super.dismiss();
	}

}
