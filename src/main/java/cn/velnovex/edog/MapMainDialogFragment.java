/*
 * Builds and shows one of several dialogs, chosen by an integer type set through the static
 * factory methods, and returns it from onCreateDialog as the fragment's dialog. Most types fill
 * one shared custom layout through initDialog; the route summary, trip, arrival, reroute and
 * loading types inflate their own layouts instead. Clicks on the dialog's controls mostly go to
 * onClick, which sends the clicked view id and the dialog type to the caller's Handler.
 * Route-based dialogs (types 2 and 9) read the destination, events, friends and traffic items, so
 * setRouteData must be called before the dialog is created. Closing runs through onDismiss,
 * dismissAllowingStateLoss and dismissDialogSafely, which cancels the dialog and stops any
 * progress animation.
 */
package cn.velnovex.edog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.database.friend.Friend;
import cn.velnovex.edog.maps.util.DistanceFormatter;
import cn.velnovex.edog.maps.map.NaviFragment;
import cn.velnovex.edog.maps.model.MapPoint;
import cn.velnovex.edog.util.EdogUtils;

import com.autonavi.rtt.EventPoint;
import com.norveren.android.maps.model.LatLng;
import com.norveren.app.view.MapEventSummary;
import com.velnovex.appdata.CurrentUserData;

import cydelor.group.dialog.CustomDialog;
import cydelor.group.view.CircleProgress;
import com.autonavi.tbt.TmcBarItem;

import java.util.ArrayList;
import java.util.List;

public class MapMainDialogFragment extends DialogFragment implements View.OnClickListener {
	Context context;
	private CustomDialog dialog;

	private ImageView imageIcon;
	private TextView titleView;
	private RelativeLayout buttonLayout;
	private TextView messageView;
	private CircleProgress progressView;
	private Button confirmButton;
	private Button cancelButton;
	
	/**
	 * Selects the builder in onCreateDialog; it keeps its default 0 unless a factory method sets
	 * it.
	 */
	int type = 0;
	private Handler pendingHandler=null;
	private int progressMax=10;
	/**
	 * Caller's Handler that receives every click routed to onClick; onClick uses it without a null
	 * check.
	 */
	Handler handler;
	/**
	 * Three avatar slots for friends on the same route; filled only when the user is logged in.
	 */
	private ImageView[] friendAvatars=null;
	private CircleProgress summaryProgress;
	/**
	 * Set together with eventPoints, friends and tmcItems by setRouteData and read when a route
	 * summary or trip dialog is built.
	 */
	private MapPoint destination;
	private EventPoint[] eventPoints;
	private Friend[] friends;
	private TmcBarItem[] tmcItems;
	/**
	 * Appended to the network-connecting message by the type 12 dialog.
	 */
	private String extraText;
	String routeId;

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The null check plus the reset below mean that only the first onDismiss after a dialog is
		// built triggers the inner dismissal and progress cleanup.
		if (this.dialog != null){
			this.dismissAllowingStateLoss();
			this.dialog = null;
		}
		super.onDismiss(dialog);
	}

	/**
	 * Restarts the progress animation from zero with the given maximum. Any exception is printed
	 * and swallowed, so a failing progress view never stops the rest of the dialog from being
	 * built.
	 */
	private void setupProgress(final CircleProgress progressView, int max) {
		if (progressView != null) {
			try {
				progressView.setVisibility(View.VISIBLE);
				progressView.reset();
				// Stopping before starting clears an animation that may still be running from an
				// earlier call on the same view.
				progressView.stopCartoom();
				progressView.startCartoom(max);
				progressView
						.setCircleProgressListenter(new ProgressListener(this));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Inflates the shared dialog_custom layout and caches its views in fields for the show methods
	 * to adjust. If the activity is already finishing, nothing is inflated and the fields keep
	 * their earlier values.
	 */
	private void initDialog() {
		if (!((Activity) context).isFinishing()) {
			dialog = new CustomDialog(context,R.layout.dialog_custom);
			imageIcon = (ImageView) dialog.findViewById(R.id.dialogImage);
			titleView = (TextView) dialog.findViewById(R.id.dialogTitle);
			buttonLayout = (RelativeLayout) dialog.findViewById(R.id.dialogButtonLayout);
			messageView = (TextView) dialog.findViewById(R.id.dialogMessage);
			progressView = (CircleProgress) dialog.findViewById(R.id.progress);
			confirmButton = (Button) dialog.findViewById(R.id.confirmButton);
			cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
			// Both buttons report to onClick by default; a show method may replace these listeners
			// afterwards.
			confirmButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
		}
	}

	/**
	 * These values are plain fields, not arguments. A fragment that Android rebuilds with the
	 * no-arg constructor gets type 0 and a null handler, so onCreate closes it.
	 */
	public static MapMainDialogFragment newInstance(int type, Handler handler) {
		MapMainDialogFragment fragment = new MapMainDialogFragment();
		fragment.type = type;
		fragment.handler = handler;
		return fragment;
	}
	
	/**
	 * Same as newInstance but also stores text that the type 12 dialog appends to its message.
	 */
	public static MapMainDialogFragment newInstanceWithText(int type, Handler handler, String extraText) {
		MapMainDialogFragment fragment = new MapMainDialogFragment();
		fragment.type = type;
		fragment.handler = handler;
		fragment.extraText = extraText;
		return fragment;
	}
	
	/**
	 * Same as newInstance but also stores a route id in the routeId field.
	 */
	public static MapMainDialogFragment newInstanceWithRouteId(String routeId, int type, Handler handler) {
		MapMainDialogFragment fragment = new MapMainDialogFragment();
		fragment.type = type;
		fragment.handler = handler;
		fragment.routeId = routeId;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rebuilt by Android (rotation, process restore): the type, handler and route data stayed
		// with the screen that showed it, so no dialog is made and the fragment goes.
		if (savedInstanceState != null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// Kept as the Context for inflating dialogs and reading resources; initDialog casts it
		// back to Activity to check isFinishing.
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// type 决定要创建的对话框样式
		switch (type) {
		case 1:
			showRetryDialog();
			break;
		case 2:
			showRouteSummaryDialog();
			break;
		case 3:
			showNoIconDialog();
			break;
		case 4:
			showProgressOnlyDialog();
			break;
		case 5:
			showLoadingProgressDialog();
			break;
		case 6:
			showProgressTextDialog();
			break;
		case 7:
			showSimpleProgressDialog();
			break;
		case 8:
			showRerouteDialog();
			break;
		case 9:
			showTripDialog();
			break;
		case 10:
			showDataLoadingDialog();
			break;
		case 11:
			showArrivalDialog();
			break;
		case 12:
			showExtraTextDialog();
			break;
		case 13:
			showEndNaviDialog();
			break;
		case 14:
			showTwoButtonDialog();
			break;
		// Any other type, including the 0 of a fragment rebuilt by Android, builds nothing, so
		// null is returned as the dialog.
		default:
			break;
		}
		return dialog;
	}

	private void showTwoButtonDialog() {
		initDialog();
		imageIcon.setVisibility(View.GONE);
		progressView.setVisibility(View.GONE);
		titleView.setText(context.getResources().getString(R.string.title_other_login));
		messageView.setText(context.getResources().getString(R.string.content_other_login));
		confirmButton.setText(context.getResources().getString(R.string.button_ok));
		cancelButton.setText(context.getResources().getString(R.string.button_cancel));
		// Replaces the onClick listeners set by initDialog, so clicks on these two buttons bypass
		// the Handler message path.
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	private void showEndNaviDialog() {
		initDialog();
		progressView.setVisibility(View.GONE);
		// Looks up the same views initDialog already cached and sets onClick as their listener
		// again.
		titleView = (TextView) dialog.findViewById(R.id.dialogTitle);
		titleView.setText("结束导航");
		messageView = (TextView) dialog.findViewById(R.id.dialogMessage);
		messageView.setText("您确定要结束导航吗？");
		confirmButton = (Button) dialog.findViewById(R.id.confirmButton);
		cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private void showArrivalDialog() {
		dialog = new CustomDialog(context, R.layout.dialog_arrival,Gravity.BOTTOM);
		// 77dp is converted to pixels for the current screen density. The cast below requires
		// rl_container to sit inside a LinearLayout, or a ClassCastException is thrown.
		int marginBottom = EdogUtils.dipToPx(context, 77.0F);
		LayoutParams lp = dialog.findViewById(R.id.rl_container).getLayoutParams();
		((LinearLayout.LayoutParams)lp).bottomMargin = marginBottom;
		final CircleProgress cp = (CircleProgress) dialog.findViewById(R.id.progress_dialog);
		// The arrival countdown runs to a maximum of 5, against 10 for the other progress dialogs.
		setupProgress(cp, 5);
		ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_quit);
		iv_close.setOnClickListener(this);
		// Integer division by 60 drops the remainder; a route time of 150 yields "2".
		String temptime = App.tbt.getRouteTime()/60 + "";
		String remainTime = "预计到达:\n" + temptime;
		
		SpannableString timeStr = new SpannableString(remainTime);
		                // Only the number gets the larger size: for "预计到达:\n2" the span covers the
		                // single digit found by indexOf, since the fixed prefix holds no digits.
		                timeStr.setSpan(new AbsoluteSizeSpan(30),
		                		remainTime.indexOf(temptime), remainTime.indexOf(temptime) +temptime.length(),
		                		Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		                		
		((TextView)dialog.findViewById(R.id.tv_time)).setText(timeStr);
		
	    ((TextView)dialog.findViewById(R.id.tv_dest)).setText("test");
	}

	private void showRouteSummaryDialog() {
		// Route summary dialog: route-event bar, travel time and distance, destination name, plus
		// an action and a countdown area.
		dialog = new CustomDialog(context,R.layout.dialog_route_summary);
		summaryProgress = (CircleProgress) dialog.findViewById(R.id.distanceProgress);
		summaryProgress.setTextColorRes(R.color.milky);
		setupProgress(summaryProgress, 10);
		final LinearLayout quitCountLayout =(LinearLayout) dialog.findViewById(R.id.quitCountLayout);
		final Button quitCountButton =(Button) dialog.findViewById(R.id.quitCount);
		MapEventSummary eventSummary=(MapEventSummary) dialog.findViewById(R.id.eventSummary);
		// Route length is passed twice, as two separate arguments to setData.
		eventSummary.setData(tmcItems, App.tbt.getRouteLength(), App.tbt.getRouteLength());
		// destination must be non-null here, so setRouteData has to run before this dialog is
		// created.
		eventSummary.setEventData(new LatLng(destination.getLatitude(), destination.getLongitude()), eventPoints);
		EdogUtils.display((ImageView) dialog.findViewById(R.id.routeSummaryUserPic), CurrentUserData.getInstance().upic);
		// The social section is shown only for a logged-in user; the count text shows all friends,
		// even when fewer avatars fit.
		if(CurrentUserData.getInstance().isLogin){
			((LinearLayout)dialog.findViewById(R.id.socialNav)).setVisibility(View.VISIBLE);
			((LinearLayout)dialog.findViewById(R.id.socialNav)).setOnClickListener(this);
			((TextView)dialog.findViewById(R.id.socialNavFriendNum)).setText( (friends!=null?friends.length:0) +"个同路好友");
			friendAvatars = new ImageView[]{
					(ImageView)dialog.findViewById(R.id.socialNavUserPic1),
					(ImageView)dialog.findViewById(R.id.socialNavUserPic2),
					(ImageView)dialog.findViewById(R.id.socialNavUserPic3)
					};
			loadFriendAvatars(friendAvatars, friends!=null?friends.length:0);
		}
		
		// The countdown button, its layout, the quit and route buttons and the close button all
		// report to onClick, told apart by view id.
		quitCountButton.setOnClickListener(this);
		quitCountLayout.setOnClickListener(this);
		((Button)dialog.findViewById(R.id.quitButton)).setOnClickListener(this);
		((Button)dialog.findViewById(R.id.routeButton)).setOnClickListener(this);
		((ImageButton)dialog.findViewById(R.id.iv_close)).setOnClickListener(this);
		((TextView)dialog.findViewById(R.id.routeSummaryDest)).setText(App.naviManager.getDestName());
		((TextView)dialog.findViewById(R.id.routeSummaryText)).setText("途经："+App.tbt.getRoadSummary());
		((TextView)dialog.findViewById(R.id.routeSummaryTime)).setText(DistanceFormatter.formatTime(context, App.tbt.getRouteTime()));
		((TextView)dialog.findViewById(R.id.routeSummaryLength)).setText(DistanceFormatter.formatDistance(context, App.tbt.getRouteLength()));
	}
	
	private void loadFriendAvatars(ImageView[] imageViews, int num) {
		// 头像位有限，超出的好友只计入人数
		for(int i=0;i<num && i<imageViews.length;i++){
			imageViews[i].setVisibility(View.VISIBLE);
			EdogUtils.display(imageViews[i], friends[i].portrait);
		}
	}

	private void showTripDialog() {
		// Resets a static counter on NaviFragment, shared state that other code reads.
		NaviFragment.routeCounter=1;
		dialog = new CustomDialog(context,R.layout.dialog_route_summary,
				Gravity.BOTTOM);
		
		int marginBottom = EdogUtils.dipToPx(context, 80.0F);
		// Reuses the route summary layout at the bottom of the screen; as in the arrival dialog,
		// rl_user must sit inside a LinearLayout for this cast.
		LayoutParams lp = dialog.findViewById(R.id.rl_user).getLayoutParams();
		((LinearLayout.LayoutParams)lp).bottomMargin = marginBottom;
		
		CircleProgress cp = (CircleProgress) dialog.findViewById(R.id.distanceProgress );
		Button quitCount =(Button) dialog.findViewById(R.id.quitCount);
		// The trip view is read-only: countdown, quit count, action buttons and cancel area are
		// hidden, leaving only the close control clickable.
		cp.setVisibility(View.GONE);
		quitCount.setVisibility(View.GONE);
		MapEventSummary eventSummary=(MapEventSummary) dialog.findViewById(R.id.eventSummary);
		EdogUtils.display((ImageView) dialog.findViewById(R.id.routeSummaryUserPic), CurrentUserData.getInstance().upic);
		eventSummary.setData(tmcItems, App.tbt.getRouteLength(), App.tbt.getRouteLength());
		eventSummary.setEventData(new LatLng(destination.getLatitude(), destination.getLongitude()), eventPoints);
		if(friends!=null&&friends.length>0){
		}
		dialog.findViewById(R.id.quitButton).setVisibility(View.GONE);
		dialog.findViewById(R.id.routeButton).setVisibility(View.GONE);
		dialog.findViewById(R.id.rl_cancel).setVisibility(View.GONE);
		((TextView)dialog.findViewById(R.id.title)).setText("您的行程");
		((ImageView) dialog.findViewById(R.id.iv_close)).setOnClickListener(this);
		((LinearLayout)dialog.findViewById(R.id.routeSummaryTextLayout)).setVisibility(View.GONE);
		((TextView)dialog.findViewById(R.id.routeSummaryDest)).setText(App.naviManager.getDestName());
		((TextView)dialog.findViewById(R.id.routeSummaryText)).setText("途经："+App.tbt.getRoadSummary());
		((TextView)dialog.findViewById(R.id.routeSummaryTime)).setText(DistanceFormatter.formatTime(context, App.tbt.getRouteTime()));
		((TextView)dialog.findViewById(R.id.routeSummaryLength)).setText(DistanceFormatter.formatDistance(context, App.tbt.getRouteLength()));
	}

	private void showRetryDialog() {
		initDialog();
		imageIcon.setVisibility(View.GONE);
		progressView.setVisibility(View.GONE);
		titleView.setText(context.getResources().getString(R.string.title_network_error));
		messageView.setText(context.getResources().getString(R.string.content_network_error_retry));
		// The confirm button carries the settings label and the cancel button the retry label;
		// onClick sends their view ids to the Handler.
		confirmButton.setText(context.getResources().getString(R.string.button_action_settings));
		cancelButton.setText(context.getResources().getString(R.string.button_action_retry));
	}

	private void showNoIconDialog() {
		initDialog();
		progressView.setVisibility(View.GONE);
		// Unlike types 1 and 14, the icon stays visible, with the help drawable behind it, and the
		// title carries the exit-confirm text.
		titleView.setText(context.getResources().getString(R.string.content_exit_confirm));
		imageIcon.setBackgroundResource(R.drawable.icon_help);
	}

	private void showProgressOnlyDialog() {
		initDialog();
		// INVISIBLE, not GONE, keeps the icon's space so the layout keeps its shape around the
		// progress view.
		imageIcon.setVisibility(View.INVISIBLE);
		confirmButton.setVisibility(View.GONE);
		progressView.setTextColorRes(R.color.milky);
		setupProgress(progressView, 10);
	}
	
	private void showLoadingProgressDialog() {
		initDialog();
		imageIcon.setVisibility(View.INVISIBLE);
		progressView.setTextColorRes(R.color.milky);
		titleView.setText(context.getResources().getString(R.string.title_loading));
		setupProgress(progressView, 10);
	}

	private void showProgressTextDialog() {
		initDialog();
		imageIcon.setVisibility(View.INVISIBLE);
		progressView.setTextColorRes(R.color.milky);
		confirmButton.setText(context.getResources().getString(R.string.title_figure_route));
		messageView.setText(context.getResources().getString(R.string.content_route_do_both));
		setupProgress(progressView, 10);
	}
	
	private void showSimpleProgressDialog() {
		initDialog();
		// Guarded because initDialog leaves these fields unset when the activity is finishing.
		if (progressView!=null) {
			progressView.setVisibility(View.GONE);
			progressView.setTextColorRes(R.color.milky);
		}
		if ((titleView!=null)&&(messageView!=null)&&(context!=null)) {
			titleView.setText(context.getResources().getString(R.string.title_search_poi));
			messageView.setText(context.getResources().getString(R.string.content_search_POI));
		}
	}
	
	private void showExtraTextDialog() {
		initDialog();
		if (progressView!=null) {
			progressView.setVisibility(View.GONE);
		}
		progressView.setTextColorRes(R.color.milky);
		titleView.setText(context.getResources().getString(R.string.title_network_connecting));
		messageView.setText(context.getResources().getString(R.string.content_network_connecting)+extraText);
	}
	
	private void showRerouteDialog(){
		// A small fixed-size dialog with its own layout; it skips initDialog, so its only content
		// is the message, and Back can cancel it.
		dialog = new CustomDialog(context,200,150,R.layout.dialog_reroute);
		((TextView)dialog.findViewById(R.id.rerouteMessage)).setText("路线规划中，请稍候...");
		dialog.setCancelable(true);
	}
	
	/**
	 * Stops and hides both progress views that may be running, the shared one and the route
	 * summary one; either may be null when this dialog type never set it.
	 */
	public void hideProgress(){
		if(progressView!=null){
			progressView.stopCartoom();
			progressView.setVisibility(View.GONE);
		}
		if(summaryProgress!=null){
			summaryProgress.stopCartoom();
			summaryProgress.setVisibility(View.GONE);
		}
	}
	
	private void showDataLoadingDialog(){
		dialog = new CustomDialog(context,200,150,R.layout.dialog_reroute);
		((TextView)dialog.findViewById(R.id.rerouteMessage)).setText("数据加载中");
		dialog.setCancelable(true);
	}

	/**
	 * Cancels the dialog only while it is showing and always stops the progress animations; any
	 * exception is printed rather than thrown, so dismissal cannot crash the caller.
	 */
	final void dismissDialogSafely() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			hideProgress();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The message's what is the clicked view id and its obj the dialog type, so the Handler
		// can tell the same button apart across dialog types.
		Message msg = handler.obtainMessage(v.getId(), Integer.valueOf(type));
		handler.sendMessage(msg);
	}

	@Override
	public void dismissAllowingStateLoss() {
		super.dismissAllowingStateLoss();
		// Runs after the fragment is removed so the dialog is cancelled and the progress
		// animations stop even when the fragment transaction is committed with state loss.
		this.dismissDialogSafely();
	}

	public void setRouteData(MapPoint destination, EventPoint[] eventPoints, Friend[] friends, TmcBarItem[] tmcBarItems) {
		//将自己排除
		if(friends!=null){
			List<Friend> uidList = new ArrayList<Friend>();
			for (int i = 0; i < friends.length; i++) {
				Friend f = friends[i];
				if(!f.uid.equals(CurrentUserData.getInstance().uid)){
					uidList.add(f);
				}
			}
			// The filtered list is copied into an exactly sized array, so friends.length matches
			// the number of other users.
			Friend[] result = new Friend[uidList.size()];
			for (int i = 0; i < uidList.size(); i++) {
				result[i]=uidList.get(i);
			}
			this.friends=result;
		}else{
			this.friends=friends;
		}
		this.destination=destination;
		this.eventPoints=eventPoints;
		this.tmcItems=tmcBarItems;
	}
}
