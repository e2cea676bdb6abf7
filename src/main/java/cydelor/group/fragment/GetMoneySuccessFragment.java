/*
 * One page of the gold-task screen, whose kind (day, week or achievement) comes from the "flag"
 * argument, showing the host activity's gold and cash totals and the matching task list, and
 * claiming a task's gold. onNoticeDataChanged takes the TaskInfo from the host, fills the header
 * for the page kind and calls refreshData to push that kind's list into the adapter. A claim
 * starts in doGetGold, the adapter's button callback, which stores the task id, car id and coin
 * image in fields and sends a TaskReceive request. onSuccess reads those fields back, updates
 * totals and shared user data, marks the task claimed and posts a message to the handler. The
 * handler plays the coin animation and, when it ends, asks the host to refresh every page.
 */
package cydelor.group.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.ExchangeAwardActivity;
import cydelor.group.MyAutopiaGetGoldActivity;
import cydelor.group.R;
import cydelor.group.adapter.GetMoneySuccessAdapter;
import cydelor.group.bean.MyCarBean;
import cydelor.group.database.car.CarDBM;
import cydelor.group.dialog.EasyProgressDialog;
import cydelor.group.utils.AccountUtils;
import cydelor.group.utils.Config;
import cydelor.group.utils.ShowCarDialogUtils;
import cydelor.group.utils.sharedprefs.SharePrefsManager;

import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.task.TaskInfo;
import com.velnovex.net.protocal.model.task.TaskReceive;
import com.tencent.stat.StatConfig;

import java.util.List;

/**
 * 领取金币任务列表
 *
 */
public class GetMoneySuccessFragment extends Fragment implements RespListener, GetMoneySuccessAdapter.RecieveButtonClickListener {
	
	/**
	 * Shares the value 0x300 with FRAGMENT_ACHIEVE. One is compared against activity request codes
	 * and the other against the "flag" argument, so they never meet in one switch.
	 */
	public static final int REQUEST_TO_LOGIN = 0x300;
	/**
	 * Values stored under "flag" by newInstance and read back by getFlag; each one picks which
	 * TaskInfo list (daily, weekly or achieve) this page shows and updates.
	 */
	public static final int FRAGMENT_DAY = 0x100;
	public static final int FRAGMENT_WEEK = 0x200;
	public static final int FRAGMENT_ACHIEVE = 0x300;
	
	/**
	 * Put in Message.arg1 by onSuccess; the handler acts only on this value.
	 */
	public static final int GET_MONEY_SUCCESS = 0x400;
	
	private LinearLayout viewHead;
	private LinearLayout ll_mask;
	private TextView textAllGoldNum;
	private TextView textAllCashNum;
	private TextView textTitle;
	private TextView textDescribe;
	private TextView text_gold_shop;
	private ListView listviewTasklist;
	
	/**
	 * Taken from the host in onNoticeDataChanged; onSuccess changes gold, cash and task states on
	 * this same object.
	 */
	private TaskInfo agt;
	private GetMoneySuccessAdapter adapter;
	private MyAutopiaGetGoldActivity activity;
	// 设置字体大小
	public static float TEXT_TITLE_SIZE = 20.0f;
	DisplayMetrics metrics;
	
	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException under any other host; doGetGold and the shop click
		// use this reference as their context.
		this.activity = (MyAutopiaGetGoldActivity) activity;
		super.onAttach(activity);
	}
	
	/**
	 * getFlag reads these arguments, so a page built without this factory has none to read.
	 */
	public static GetMoneySuccessFragment newInstance(int flag) {
		GetMoneySuccessFragment f = new GetMoneySuccessFragment();
		Bundle args = new Bundle();
		args.putInt("flag", flag);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_autopia_getmoney_success, container, false);
		findViews(v);
		return v;
	}
	
	/**
	 * 控件初始化findViewById
	 */
	private void findViews(View view) {
		// Looked up in the activity's layout rather than this fragment's view, and later handed to
		// the car dialog.
		ll_mask = (LinearLayout) getActivity().findViewById(R.id.ll_mask);
		viewHead = (LinearLayout) view.findViewById(R.id.view_head);
		textAllGoldNum = (TextView) view.findViewById(R.id.text_all_gold_num);
		textAllCashNum = (TextView) view.findViewById(R.id.text_all_cash_num);
		textTitle = (TextView) view.findViewById(R.id.text_title);
		textDescribe = (TextView) view.findViewById(R.id.text_describe);
		text_gold_shop = (TextView) view.findViewById(R.id.text_gold_shop);
		text_gold_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent exchangeIntent = new Intent(activity, ExchangeAwardActivity.class);
				startActivity(exchangeIntent);
			}
		});
		listviewTasklist = (ListView) view.findViewById(R.id.listview_tasklist);

		// 获取设置字体的大小
		metrics = getActivity().getResources().getDisplayMetrics();
		// Converts 20sp to pixels for this screen; for example, a scaled density of 2.0 gives
		// 40.0. The field is static, so all pages share the last value written.
		TEXT_TITLE_SIZE = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20.0f, metrics);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so the views that onNoticeDataChanged fills already exist.
		init();
		super.onActivityCreated(savedInstanceState);
	}
	
	
	/**
	 * Per-claim state written by doGetGold and read by onSuccess when the reply arrives; each new
	 * claim replaces the previous values.
	 */
	String ftask_id = "";
	ImageView image_gold_anim = null;
	int rcarid = 0;
	
	/**
	 * 初始化数据
	 */
	private void init() {
		adapter = new GetMoneySuccessAdapter(getActivity());
		adapter.setRecieveButtonClickListener(this);
		listviewTasklist.setAdapter(adapter);
		// A page made after the task list arrived fills itself (the host only notifies pages
		// that exist).
		onNoticeDataChanged();
	}

	/**
	 * Called from init and by the host when task data changes. Without a host or TaskInfo the
	 * views stay as they are; for a flag outside the three kinds only the totals are set and no
	 * list is loaded.
	 */
	public void onNoticeDataChanged() {
		MyAutopiaGetGoldActivity ma = (MyAutopiaGetGoldActivity) getActivity();
		if(ma != null){
			agt = ma.getTaskInfo();
			if(agt != null){
				textAllGoldNum.setText("" + agt.gold);
				textAllCashNum.setText("" + agt.cash);
				textTitle.setVisibility(View.VISIBLE);
				textDescribe.setVisibility(View.VISIBLE);
				
				int flag = getFlag();
				switch (flag) {
				// Three font runs: a grey prefix, the login-day count from log_nums in green, and
				// a grey suffix; with log_nums 5 the green part reads 5.
				case FRAGMENT_DAY:
					// 对字体大小进行编辑
					textTitle.setText(Html
							.fromHtml("<font size= '"
									+ TEXT_TITLE_SIZE
									+ "' color= '#666666' >您已经连续登录 </font>"
									+ "<font size= '"
									+ TEXT_TITLE_SIZE
									+ "' color= 'green' > "
									+ agt.log_nums
									+ " </font>"
									+ "<font size= '"
									+ TEXT_TITLE_SIZE
									+ "' color= '#666666' >天 </font>"));
					textDescribe.setText(R.string.getmoney_dayweek_tishi);
					text_gold_shop.setVisibility(View.VISIBLE);
					refreshData();
					break;
				case FRAGMENT_WEEK:
					textTitle.setText(R.string.autopia_getmoney_week_achieve_title);
					textDescribe.setText(R.string.autopia_getmoney_week_dec);
					text_gold_shop.setVisibility(View.GONE);
					refreshData();
					break;
				case FRAGMENT_ACHIEVE:
					textTitle.setText(R.string.autopia_getmoney_week_achieve_title2);
					textDescribe.setText(R.string.getmoney_success_lingqu);
					text_gold_shop.setVisibility(View.GONE);
					refreshData();
					break;
				default:
					break;
				}
				 
			}
		}
		
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dispatch is on arg1, while arg2 carries the car id and obj the coin image from the
			// claim.
			switch (msg.arg1) {
			case GET_MONEY_SUCCESS:// 领取金币成功
				final ImageView image_gold_anim = (ImageView) msg.obj;
				image_gold_anim.setVisibility(View.VISIBLE);
				AnimationSet set = new AnimationSet(true);
				// Moves the image up 20 pixels while fading it from opaque to clear over one
				// second; fill-after leaves it in its final, invisible state.
				TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -20);
				AlphaAnimation alpha = new AlphaAnimation(1, 0);
				alpha.setDuration(1000);
				animation.setDuration(1000);
				set.addAnimation(animation);
				set.addAnimation(alpha);
				set.setFillAfter(true);
				set.setFillEnabled(true);
				set.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						MyAutopiaGetGoldActivity ma = (MyAutopiaGetGoldActivity) getActivity();
						if (ma != null) {
							// The host refresh runs only after the coin effect ends, so the list
							// does not reload under the animation.
							ma.refreshTaskNum();
							ma.setAllDataChanged();
						}
					}
				});
				image_gold_anim.startAnimation(set);
				int carId = msg.arg2;
				// A car id of 0 or less means the reward has no car, and a car missing from the
				// local database shows no dialog either.
				if (carId > 0) {
					MyCarBean carBean = CarDBM.getMyCar(carId, getActivity());
					if (carBean != null) {
						ShowCarDialogUtils dialogUtils = new ShowCarDialogUtils(getActivity(), carBean, ll_mask);
						dialogUtils.show();
					}
				}
				AccountUtils.playVoice(getActivity(), 1);
				// 离线登录领取金币成功后，加一个标记
				if(CurrentUserData.getInstance().isLogin
						&& !SharePrefsManager.getInstance(getActivity()).getBoolean("first_recieve_gold_offline")){
					SharePrefsManager.getInstance(getActivity()).saveBoolean("first_recieve_gold_offline", true);
				}
				break;

			default:
				break;
			}
		}
		
	};
	
	@Override
	public void doGetGold(String task_id, String task_name, ImageView image_gold_anim, int rcarid) {
		// Returns before the progress dialog is shown, so an empty id leaves no dialog open.
		if (TextUtils.isEmpty(task_id)) {
			return;
		}
		
		EasyProgressDialog.showProgressDialog(getActivity(), "领取中");
		ftask_id = task_id;
		this.rcarid = rcarid;
		this.image_gold_anim = image_gold_anim;
		if (!TextUtils.isEmpty(task_name) && task_name.contains("我有我特权")) {
			UMengClickAgent.onEvent(activity, R.string.umeng_key_MY_task_tquan_clk);
		}
		
		// Chooses the analytics event that matches this page's kind.
		int strId = 0;
		switch (getFlag()) {
		case FRAGMENT_DAY:
			strId = R.string.umeng_key_MY_task_day_get;
			break;
		case FRAGMENT_WEEK:
			strId = R.string.umeng_key_MY_task_week_get;
			break;
		case FRAGMENT_ACHIEVE:
			strId = R.string.umeng_key_MY_task_achi_get;
			break;
		default:
			break;
		}
		if (strId >= 0) {
			UMengClickAgent.onEvent(activity, strId);
		}
		
		
		Config config = Config.getConfig(activity);
		String source = config.channelSource;
		String mid = "";
		// Only the "myapp" channel adds the device mid to the request; for other channels mid
		// stays empty.
		if (!TextUtils.isEmpty(source) && source.equals("myapp")) {
			mid = StatConfig.getMid(activity);
		}
		// This fragment is the listener, so the reply arrives in onSuccess, onNetError or
		// onFailed.
		TaskReceive tr = new TaskReceive("" + ftask_id, source, mid);
		NetManager.getInstance().requestByTask(tr, this);
	}
	
	@Override
	public void onSuccess(BaseData data) {
		// Replies can arrive after the fragment is detached; this return skips all view and data
		// work then.
		if(!isAdded()){
			return ;
		}
		if (data instanceof TaskReceive) {
			TaskReceive tr = (TaskReceive) data;
			// Without loaded TaskInfo nothing is updated, but the progress dialog below is still
			// closed.
			if (agt != null) {
				// 任务领取成功后将总任务数减1
				int taskCount = CurrentUserData.getInstance().taskCount;
				// Keeps the shared count from going below zero.
				if(taskCount > 0){
					CurrentUserData.getInstance().taskCount--;
				}
				
				// 设置总的金币数和现金数
				int allgold = Integer.valueOf(tr.gold);
				agt.gold = allgold;
				agt.cash = tr.cash;
				CurrentUserData.getInstance().gold = tr.gold;
				CurrentUserData.getInstance().vcoin = tr.cash;
				if (!"".equals(ftask_id)) {
					// Marks the claimed task in this page's list as type "3"; refreshData later
					// pushes that list to the adapter.
					setTaskState(ftask_id);
				}
				
				// The animation and car dialog run through the handler, using the car id and image
				// stored by doGetGold.
				Message msg = new Message();
				msg.arg1 = GET_MONEY_SUCCESS;
				msg.arg2 = rcarid;
				msg.obj = image_gold_anim;
				handler.sendMessage(msg);
				showToast("领取成功");
				
				// Broadcasts this action so other components can react to a claimed gold task.
				Intent mIntent = new Intent("cn.velnovex.edog.getgoldtask");
				getActivity().sendBroadcast(mIntent);
			}
			EasyProgressDialog.cancelProgressDialog();
		}
	}
	
	@Override
	public void onNetError(BaseData data) {
		if(!isAdded()){
			return ;
		}
		EasyProgressDialog.cancelProgressDialog();
		if (data instanceof TaskReceive) {
			showToast("领取失败，请检查网络");
		}
	}
	@Override
	public boolean onFailed(BaseData data) {
		if(!isAdded()){
			return false;
		}
		EasyProgressDialog.cancelProgressDialog();
		if (data instanceof TaskReceive) {
			showToast("领取失败，服务器异常");
		}
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the login started with this request code returns OK, the gold-task activity is
		// opened again.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_TO_LOGIN) {
			startActivity(new Intent(getActivity(), MyAutopiaGetGoldActivity.class));
		}
	}
	
	private void setTaskState(String task_id) {
		if (TextUtils.isEmpty(task_id)) {
			return;
		}
		if (agt == null) {
			return;
		}
		// Picks the list for this page's kind; any other flag changes nothing.
		switch (getFlag()) {
		case FRAGMENT_DAY:
			setTaskState(task_id, agt.daily);
			break;
		case FRAGMENT_WEEK:
			setTaskState(task_id, agt.weekly);
			break;
		case FRAGMENT_ACHIEVE:
			setTaskState(task_id, agt.achieve);
			break;
		}
	}

	private void setTaskState(String task_id, List<TaskInfo.Info> gts) {
		if (TextUtils.isEmpty(task_id) || gts == null) {
			return;
		}
		for (TaskInfo.Info gt : gts) {
			if (task_id.equals(gt.task_id)) {
				// Every entry whose id matches is set to "3", not just the first one found.
				gt.type = "3";
			}
		}
	}

	/**
	 * 在UI线程显示提示信息
	 * @param msg
	 */
	private void showToast(final String msg) {
		// Posts to the UI thread so network callbacks can call it; nothing is shown once the
		// fragment is detached.
		if(getActivity() != null){
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	private void refreshData() {
		if(agt != null){
			List<TaskInfo.Info> gts = null;
			switch (getFlag()) {
			case FRAGMENT_DAY:
				gts = agt.daily;
				break;
			case FRAGMENT_WEEK:
				gts = agt.weekly;
				break;
			case FRAGMENT_ACHIEVE:
				gts = agt.achieve;
				break;
			}
			final List<TaskInfo.Info> fgt = gts;
			// Reached only from onNoticeDataChanged after its host null check, so getActivity has
			// a value here.
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					textAllGoldNum.setText("" + agt.gold);
					textAllCashNum.setText("" + agt.cash);
					adapter.setData(fgt);
					adapter.notifyDataSetChanged();
				}
			});
		}
	}
	private int getFlag(){
		// Gives -1 when "flag" is missing, which matches none of the three page kinds.
		return getArguments().getInt("flag", -1);
	}
	
}
