/*
 * Shows the splash layout and posts SplashRunnable to run after 2000 ms. startLogin opens
 * LoginPage and finishes this activity, so pressing back does not return to the splash.
 */
package cn.velnovex.edog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class SplashScreen extends Activity {

    private final Runnable launchRunnable = new SplashRunnable(this);

    // 打开登录页并关闭启动画面
    static void startLogin(SplashScreen screen) {
        screen.startActivity(new Intent().setClass(screen, LoginPage.class));
        screen.finish();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // 延时2秒后执行启动任务
        new Handler().postDelayed(launchRunnable, 2000);
    }
}
