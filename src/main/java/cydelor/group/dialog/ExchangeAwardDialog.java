/*
 * Shows one award from an Exchange bean in a dialog over a mask view and lets the user redeem it
 * with the phone number, name, address and answer passed in. The exchange button shows a progress
 * dialog and sends a CarBuyentity request through NetManager. On success, the returned gold and
 * cash update CurrentUserData, the dialog closes and mHandler shows a toast for the server's
 * return code. Two seconds later ExchangeAwardActivity is started again with the new balances.
 * Failures and network errors show a toast and leave the dialog open.
 */
package cydelor.group.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.ExchangeAwardActivity;
import cydelor.group.R;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;

import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.Exchange;
import com.velnovex.net.protocal.model.car.CarBuyentity;

public class ExchangeAwardDialog extends Dialog implements android.view.View.OnClickListener{

    private Context context;
    private Button btn_exchange_award;
    private RelativeLayout rl_exchange;
    private LinearLayout ll_exchange_info;
    private LinearLayout ll_mask;
    private ImageView iv_awards_icon;
    private TextView textview_exchange_award_name;
    private TextView textview_award_gold;
    private TextView textview_award_num;
    private TextView textview_award_price;
    private TextView textview_award_price_unit;
    private Exchange awardBean;
    private ProgressDialogUtils progressDialog;
    private int gold;
    private int cash;
    private String phoneNum;
    private String realname;
    private String address;
    private String answer;
    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the dialog.
     * It maps the return code to a toast: 200 to the success string, and 401, 402 and 204 to their
     * failure strings; any other code shows nothing.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 200:
                ToastUtil.showToast(context, R.string.exchange_success, 2000);
                break;
            case 401:
                ToastUtil.showToast(context, R.string.exchange_fail_empty, 2000);
                break;
            case 402:
                ToastUtil.showToast(context, R.string.exchange_fail_money, 2000);
                break;
            case 204:
                ToastUtil.showToast(context, R.string.exchange_fail_net, 2000);
                break;
            default:
                break;
            }
        }
    };

    public ExchangeAwardDialog(Context context,Exchange awardBean,LinearLayout ll_mask,String phoneNum,String realname,String address,String answer) {
        super(context,R.style.CarDialog);
        this.context = context;
        this.awardBean = awardBean;
        this.phoneNum = phoneNum;
        this.realname = realname;
        this.address = address;
        this.answer = answer;
        this.ll_mask=ll_mask;
        // The mask is shown here and hidden again only through disDialog.
        ll_mask.setVisibility(View.VISIBLE);
        this.setContentView(R.layout.dialog_exchange_award);
        initLayouts();
    }

    private void initLayouts() {
        rl_exchange = (RelativeLayout)findViewById(R.id.rl_exchange);
        // Tapping the outer layout closes the dialog. ll_exchange_info also gets a listener, so
        // taps on the content are consumed there and do not reach the outer layout.
        rl_exchange.setOnClickListener(this);
        ll_exchange_info = (LinearLayout)findViewById(R.id.ll_exchange_info);
        ll_exchange_info.setOnClickListener(this);
        iv_awards_icon = (ImageView) findViewById(R.id.iv_awards_icon);
        textview_exchange_award_name = (TextView) findViewById(R.id.textview_exchange_award_name);
        textview_award_gold = (TextView) findViewById(R.id.textview_award_gold);
        textview_award_num = (TextView) findViewById(R.id.textview_award_num);
        textview_award_price = (TextView) findViewById(R.id.textview_award_price);
        textview_award_price_unit = (TextView) findViewById(R.id.textview_award_price_unit);
        btn_exchange_award = (Button)findViewById(R.id.btn_exchange_award);
        btn_exchange_award.setOnClickListener(this);
    	initData();
    }

    private void initData() {
        // A null bean leaves every view as the layout defines it.
        if(awardBean!=null){
            Utils.LoadImageByName(iv_awards_icon, awardBean.bpic_url);
            textview_exchange_award_name.setText(awardBean.name);
            // Both the cost label and the price show request; degree is the remaining count shown
            // in parentheses.
            textview_award_gold.setText(awardBean.request+"");
            textview_award_num.setText("（剩余"+awardBean.degree+"）");
            textview_award_price.setText(awardBean.request+"");
           // cost_type 0 pairs the money icon with the gold-bean unit, and 1 pairs the vcoin icon
           // with the yuan unit; other values set neither.
           if (awardBean.cost_type==0) {
               textview_award_gold.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_myautopia_money,0);
               textview_award_price_unit.setText("金豆");
           }else if(awardBean.cost_type==1){
               textview_award_gold.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_myautopia_vcoin,0);
               textview_award_price_unit.setText("元");
           }
        }
        
        
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //换货
        if (id == R.id.btn_exchange_award) {
        	showProgressDialog();
        	CarBuyentity carBuyentity = new CarBuyentity(awardBean.eid, phoneNum, realname, address, answer);
            NetManager.getInstance().requestByTask(carBuyentity,new RespListener() {
				
				@Override
				public void onSuccess(final BaseData data) {
					destroyProgressDialog();
					UMengClickAgent.onEvent(context, R.string.umeng_key_MY_shop_buy_succ);
					if(!TextUtils.isEmpty(awardBean.name)){
						// Upper-casing makes the match case-insensitive; for example, a name of
						// Gps Tracker also logs the GPS event.
						if(awardBean.name.toUpperCase().contains("GPS")){//友盟统计，兑换GPS
							UMengClickAgent.onEvent(context, R.string.umeng_key_prize_gpsget);
						}
					}
					if(data instanceof CarBuyentity){
						CarBuyentity carBuyentity = (CarBuyentity) data;
						// Stored in fields that the delayed Runnable reads two seconds later.
						gold = Integer.valueOf(carBuyentity.gold);
						cash = Integer.valueOf(carBuyentity.cash);
                        CurrentUserData.getInstance().gold=gold;
                        CurrentUserData.getInstance().vcoin=cash;
						// The 2000 ms delay equals the toast length mHandler uses. CLEAR_TOP
						// closes activities above an existing ExchangeAwardActivity, which
						// receives the new gold and cash extras.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(context,ExchangeAwardActivity.class);
								intent.putExtra("gold", gold);
								intent.putExtra("cash", cash);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
								context.startActivity(intent);
							}
						}, 2000);
						disDialog();

						Message msg = new Message();
						// getRet is parsed as the message code, which selects the toast in
						// mHandler.
						msg.what = Integer.valueOf(carBuyentity.getRet());
						mHandler.sendMessage(msg);
					}
					
				}

	            @Override
	            public void onNetError(BaseData data) {
	            	ToastUtil.showToast(context, R.string.exchange_fail_net, 3000);
	            	destroyProgressDialog();
	            }

				@Override
				public boolean onFailed(BaseData data) {
					// Prefers the server's message and uses a fixed fallback text otherwise; the
					// exchange dialog itself stays open.
					if(!TextUtils.isEmpty(data.getMessage())){
						ToastUtil.showToast(context, data.getMessage(), 3000);
					}else{
					ToastUtil.showToast(context, "兑换失败", 3000);}
					destroyProgressDialog();
					return false;
				}
			});
        } else if (id == R.id.rl_exchange) {
            disDialog();
        } else if (id == R.id.ll_exchange_info) {
        }
        
    }
    
    private void showProgressDialog() {
        // Created lazily; destroyProgressDialog nulls it, so each exchange attempt gets a new one.
        // Its cancel listener does nothing.
        if (progressDialog == null) {
        	progressDialog = new ProgressDialogUtils(context, context.getString(R.string.in_load_now), new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
							}
						});
        }
        progressDialog.show();
    }
    
    private void destroyProgressDialog() {
    	if (progressDialog != null) {
    		progressDialog.dismiss();
    		progressDialog = null;
    	}
    }

    private void disDialog() {
        if(ll_mask!=null){
            ll_mask.setVisibility(View.GONE);
            // The mask is set GONE before the fade, which runs from full to 0.1 opacity over 400
            // ms.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, (float) 0.1);
            alphaAnimation.setDuration(400);
            ll_mask.startAnimation(alphaAnimation);
        }
        dismiss();
    }

	@Override
	public void onBackPressed() {
		// Hides the mask and dismisses first; super.onBackPressed then cancels the already
		// dismissed dialog when it is cancelable.
		disDialog();
		super.onBackPressed();
	}

}
