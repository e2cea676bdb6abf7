/*
 * Main screen. If the app instance is gone, it only starts the splash screen and finishes.
 * Otherwise setupUi starts analytics, builds a sliding menu with a map fragment in front and a
 * navigation fragment behind, registers a message handler, enables location tracking, posts an
 * ongoing notification and starts a board data load. The mode field and the keep-screen-on setting
 * decide the screen wake lock: it is taken on resume and released on pause. The atMainScreen flag
 * decides whether back opens the exit dialog or returns the map to its main view.
 */
package cn.velnovex.edog.function;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.map.TrafficMapFragment;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.function.traffic.BoardDataLoader;
import cn.velnovex.edog.fragment.NavigationFragment;
import cn.velnovex.edog.thirdparty.slidingmenu.app.SlidingFragmentActivity;
import cn.velnovex.edog.utils.AppSettings;
import cn.velnovex.edog.utils.LocationMonitor;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;
import com.norveren.app.SplashScreenActivity;

public class MainActivity extends SlidingFragmentActivity {
    NotificationManager notificationManager;
    /**
     * A mode of 2 or 5 makes updateWakeLock keep the screen on even when the keep-screen-on
     * setting is off.
     */
    private int mode = 1;
	TrafficMapFragment mapFragment = null;
	/**
	 * When true, back shows the exit dialog; when false, back asks the map fragment to return to
	 * its main view.
	 */
	boolean atMainScreen = true;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * This handler is given to App.messageDispatcher in setupUi, so dispatched messages arrive on
     * the main thread through MainHandlerCallback.
     */
    private Handler handler = new Handler(new MainHandlerCallback(this));
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	//App被回收后重新运行
		if (App.getInstance() == null) {
            startActivity(new Intent(this,SplashScreenActivity.class));
			finish();
		} else {
			setContentView(R.layout.activity_main);
			setupUi();
		}
    }
    
	private void setupUi() {
		
		//友盟统计
		MobclickAgent.onError(this);
		UmengUpdateAgent.update(this);
		MobclickAgent.setDefaultReportPolicy(this, 1);
		UMFeedbackService.enableNewReplyNotification(this, NotificationType.NotificationBar);
		
		    
        setBehindContentView(R.layout.left_menu);
        
        // 实例化Fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        
        mapFragment = new TrafficMapFragment();
        // Both fragments are added in one transaction. The navigation fragment gets the tag "navi"
        // so it can be found later by tag.
        ft.add(R.id.main_content_fragment, mapFragment);
        
        NavigationFragment navigationFragment = new NavigationFragment();
        ft.add(R.id.left_menu_frame, navigationFragment, "navi");
        
        // commit is asynchronous, so the fragments are attached after this method returns, not
        // here.
        ft.commit();
        
        getSupportActionBar().hide();
        
        // 设置显示属性
        setSlidingActionBarEnabled(true);
        getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        getSlidingMenu().setShadowDrawable(R.drawable.shadow);
        getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
        getSlidingMenu().setBehindScrollScale(0.25f);
        // The handler is registered before the location monitor is created and enabled.
        App.messageDispatcher.setHandler(handler);
        // 创建定位监听器
        App.locationMonitor = new LocationMonitor(this);
        App.locationMonitor.setEnabled(true);        
        // DelayedStartupTask runs on the main thread 2000 ms after setup.
        handler.postDelayed(new DelayedStartupTask(this), 2000);  
    		
        showNotification();
        BoardDataLoader.getInstance().load(App.context, null);   	

	}
	
	// 显示Notification 使程序即使隐藏了，也能在通知状态里面看到
    private void showNotification() {    
            notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);  
            Intent intent = new Intent(Intent.ACTION_MAIN);  
            intent.addCategory(Intent.CATEGORY_LAUNCHER);  
            intent.setClass(this, SplashScreenActivity.class);  
            // The launcher-style intent aims at the splash screen, so tapping the notification
            // opens the app the way the launcher icon does.
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
              
            // 若已存在相同的PendingIntent，则取消后重新创建
            PendingIntent pending = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);  
              
            // 初始化一个Notification   
            Notification notify = new Notification(R.drawable.notification_logo, "路途助手", System.currentTimeMillis());  
              
            notify.setLatestEventInfo(this, "路途助手", "路途助手正在运行", pending);    
            // 常驻通知栏
            notify.flags  |= Notification.FLAG_ONGOING_EVENT;  
              
            // 把Notification传递给NotificationManager  
            notificationManager.notify(200, notify);  
    }  
    
    // 关掉Notification
    @Override
    protected void onDestroy() {
        // The else branch covers the path where setupUi never ran, so cancelling still happens.
        // cancelAll also removes any other notification this app has posted.
        if (notificationManager != null) {
            notificationManager.cancel(200);
            notificationManager.cancelAll();
        } else {
            notificationManager = (NotificationManager)getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(200);
            notificationManager.cancelAll();
        }
        super.onDestroy();
    }
    

    
    // 将Activity的返回值转交给地图Fragment
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// mapFragment stays null when onCreate went to the splash screen, so the result is
		// forwarded only when the map exists.
		if (mapFragment != null) {
			mapFragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	 
	@Override
	public void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(this);
        // The wake lock is taken on resume and released in onPause, so it is held only while this
        // screen is in the foreground.
        updateWakeLock();
		if (AppStore.shouldBackToMain()) {
			mapFragment.backToMain();
		}
	}

    @Override
    public void onPause() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(this);
    }
    
    // 提示退出
    public void showExitDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage("是否在后台继续运行?");
    	builder.setTitle("退出路途助手");
    	builder.setPositiveButton("后台运行", new RunInBackgroundListener(this));
    	builder.setNegativeButton("退出程序", new ExitAppListener(this));
    	builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = true;
    	switch (keyCode) {
	    	// Back always returns true (consumed) and never reaches super.
	    	case KeyEvent.KEYCODE_BACK:
	    		if (atMainScreen) {
	    			showExitDialog();
	    		} else {
	    			mapFragment.backToMain();
	    		}
	    		break;
	    	case KeyEvent.KEYCODE_MENU:
	    		// After toggling the menu, control falls through to default, so super also gets
	    		// the menu key and its result is returned.
	    		toggle();
	    		// 继续交给父类处理
	    	default:
	    		result = super.onKeyDown(keyCode, event);
    	}
    	return result;
    }
    
    // 满足条件时保持屏幕常亮，否则释放
    public void updateWakeLock() {
        // The lock is taken only when the condition holds and none is held. Example: with mode 1
        // and the setting off, an existing lock goes to the else branch and is released; with mode
        // 2 and no lock, a new one is acquired.
        if ((mode == 2 || mode == 5 || ( AppSettings.getInstance().isKeepScreenOn() )) && wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while the lock is
            // held.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    "SCREEN_ON");
            wakeLock.acquire();
        } else if (!(mode == 2 || mode == 5 || (AppSettings.getInstance().isKeepScreenOn())) && wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

}
