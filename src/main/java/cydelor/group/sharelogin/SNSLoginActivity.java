/*
 * Drives the third-party login screen: a tap on Sina Weibo or QZone starts ShareSDK authorization,
 * and its callbacks are routed through UIHandler into handleMessage. On success the platform's
 * stored user id and token are sent to the server as a ThirdPlatformLogin request, whose
 * RespListener callbacks fill CurrentUserData, record the bound account and broadcast the login.
 * The snsType field links these steps: handleMessage sets it from the platform name and onSuccess
 * reads it for analytics and account records. The screen also offers phone login, registration and
 * a skip that opens the map screen directly, and it closes itself in onResume once a login exists.
 */
package cydelor.group.sharelogin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.R;
import cydelor.group.sharelogin.model.AccountUtil;
import cydelor.group.sharelogin.model.BindBean;
import cydelor.group.sharelogin.model.Constants;
import cydelor.group.userinfo.UserInfoActivity;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.view.MTranslateImageView;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.user.ThirdPlatformLogin;
import com.velnovex.net.protocal.utils.Utils;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 第三方登录页面
 */
public class SNSLoginActivity extends CTBActivity implements View.OnClickListener,PlatformActionListener,RespListener,Handler.Callback{
    /**
     * Intent extra read in onCreate; when true, a successful login calls TitleBarUtils.rightEnent
     * instead of simply finishing, and the phone-login screen receives it as "show_autopia".
     */
    public static final String KEY_GOTO_MAIN = "goto_main";
    /** 显示主页，用于软件调用登录后继续调用主程序*/
    private boolean gotoMain = false;
    
    private View layout_qq_login,layout_sina_login,layout_phone_login;
    private TextView tv_skip_login;
    private RelativeLayout layout_login_view;
    private ProgressDialogUtils dialogUtils;
    private View register;
    /**
     * Holds 2 after a Sina Weibo authorization or 4 after QZone, and stays -1 until one completes;
     * it is never reset, so it keeps its last value between attempts.
     */
    int snsType = -1;//第三方类型
    /** 带平移动画的背景*/
    private MTranslateImageView bg_iv_sns_login;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.ctbshare_activity_snslogin);
        //初始化sharesdk
        ShareSDK.initSDK(getApplicationContext());
        initView();
        gotoMain= getIntent().getBooleanExtra(KEY_GOTO_MAIN,false );
        
    }
    private void initView(){
        layout_qq_login = findViewById(R.id.layout_qq_login);
        layout_sina_login = findViewById(R.id.layout_sina_login);
        layout_phone_login = findViewById(R.id.layout_phone_login);
        tv_skip_login = (TextView) findViewById(R.id.tv_skip_login);
        layout_login_view = (RelativeLayout) findViewById(R.id.layout_login_view);
        register = findViewById(R.id.register);
        bg_iv_sns_login = (MTranslateImageView) findViewById(R.id.bg_iv_sns_login);
        Drawable d = null;
        try {
             // A decode failure is swallowed and leaves d null, so the background view simply
             // shows no image.
             d = getDrawable(this, R.drawable.bg_sns_login);
        } catch (Exception e) {
           
        }
         
        bg_iv_sns_login.setImageDrawable(d);
        layout_phone_login.setOnClickListener(this);
        layout_sina_login.setOnClickListener(this);
        layout_qq_login.setOnClickListener(this);
        tv_skip_login.setOnClickListener(this);
        register.setOnClickListener(this);
        // Short portrait screens give the login panel a larger weight in its LinearLayout parent
        // and a zero height, so weight decides its share of space: a height of 800 gets weight 4,
        // a height of 480 gets weight 5, and 900 or more, or landscape, keeps the layout's own
        // parameters.
        Display mDisplay = getWindowManager().getDefaultDisplay();
        int height = mDisplay.getHeight();
        if (height<900 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
            lp.weight = 4;
            if(height<500){
                lp.weight = 5;
            }
            layout_login_view.setLayoutParams(lp);
        }
        
    }
    /**
     * Decodes the resource as a raw stream rather than through the resource drawable cache, so the
     * options can apply: RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving the
     * bitmap's memory.
     */
    private Drawable getDrawable(Context context, int drawableId)
    {
      BitmapFactory.Options opt = new BitmapFactory.Options();
      opt.inPreferredConfig = Bitmap.Config.RGB_565;
      opt.inPurgeable = true;
      opt.inInputShareable = true;
      // 获取资源图片
      InputStream is = context.getResources().openRawResource(drawableId);
      return new BitmapDrawable(getResources(), BitmapFactory.decodeStream(is, null, opt));
    }
    public void onClick(View v) {
        int id = v.getId();
        // Both platform branches show the progress dialog before authorizing; it is only closed
        // later by a network response or by handleMessage on error or cancel, and an exception
        // from getPlatform or authorize is swallowed.
        if (id == R.id.layout_sina_login) {
            UMengClickAgent.onEvent(SNSLoginActivity.this, R.string.umeng_key_login_sina);
            showProgressDialog();
            ShareSDK.initSDK(getApplicationContext());
            try {
                cn.sharesdk.framework.Platform weibo = ShareSDK.getPlatform(SNSLoginActivity.this, SinaWeibo.NAME);
                weibo.setPlatformActionListener(this);
                weibo.authorize();
            } catch (Exception e) {
            }
            
        } else if (id == R.id.register) {
            UMengClickAgent.onEvent(SNSLoginActivity.this, R.string.umeng_key_reg);
            Intent intentRe = new Intent(SNSLoginActivity.this,RegisterActivity.class);
            startActivity(intentRe);
        } else if (id == R.id.layout_qq_login) {
            UMengClickAgent.onEvent(SNSLoginActivity.this, R.string.umeng_key_login_QQ);
            showProgressDialog();
            ShareSDK.initSDK(getApplicationContext());
            try {
                cn.sharesdk.framework.Platform qq = ShareSDK.getPlatform(SNSLoginActivity.this, QZone.NAME);
                qq.setPlatformActionListener(this);
                qq.authorize();
            } catch (Exception e) {
            }
            
        } else if (id == R.id.layout_phone_login) {
            UMengClickAgent.onEvent(SNSLoginActivity.this, R.string.umeng_key_cellphone_signin);
            Intent intent = new Intent(this,LoginActivity.class);
            intent.putExtra("show_autopia", gotoMain);
            startActivity(intent);

        } else if (id == R.id.tv_skip_login) {
             // Skipping stores a "skip_login" flag, opens the map screen by class name with
             // CLEAR_TOP so an existing instance is brought forward, and then closes this screen.
             UMengClickAgent.onEvent(SNSLoginActivity.this, R.string.umeng_key_login_try);
             //保存状态
             SettingPreferences.setSettingValue(this,"skip_login",true);
             
            Intent intnt = new Intent();
            intnt.setClassName(getPackageName(), "com.norveren.app.main.MapMainActivity");
             intnt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             startActivity(intnt);
             overridePendingTransition(R.anim.anim_window_translate_in, R.anim.anim_window_translate_out);
            
             finish();
        }
        
    }
    /** 显示一个可取消的进度提示框*/
    private void showProgressDialog(){
        // Reuses one dialog while it exists; destroyProgressDialog nulls it, so the next call
        // builds a fresh one.
        if(dialogUtils == null){
            dialogUtils = new ProgressDialogUtils(this, getString(R.string.load_now),new DialogInterface.OnCancelListener() {
                
                @Override
                public void onCancel(DialogInterface dialog) {
                    
                }
            });
        }
        dialogUtils.show();
    }
    /** 取消*/
    private void destroyProgressDialog(){
        if(dialogUtils!=null){
            dialogUtils.dismiss();
            dialogUtils = null;
        }
    }
    
    protected void onDestroy() {
        // Stops the background animation and recycles the view's image before the dialog is
        // dismissed and the superclass tears down.
        bg_iv_sns_login.stopTranslateAnimation();
        bg_iv_sns_login.recycle();
        destroyProgressDialog();
        super.onDestroy();
    }
    protected void onStop() {
        super.onStop();
    }
    protected void onResume() {
        // 登录了就退出这个页面
        if(isLogin()){
            finish();
        }
        super.onResume();
    }
    @Override
    public void onSuccess(BaseData respData) {
        // Responses arriving after the inherited isDestory flag is set are ignored.
        if(!isDestory){
            System.out.println("succe  "+respData.getMessage());
            destroyProgressDialog();
            // 清空手机绑定的信息
          AccountUtil.getInstance().clearBindInfo(this);
          // 清除CurrentUserData的个人信息数据
          CurrentUserData.getInstance().clearAllProperties();
            if(respData instanceof ThirdPlatformLogin){
                
                if(snsType == 2){
                    UMengClickAgent.onEvent(SNSLoginActivity.this, R.string.umeng_key_login_sina_suss);
                }else if (snsType==4) {
                    UMengClickAgent.onEvent(SNSLoginActivity.this, R.string.umeng_key_login_QQ_suss);
                }
               ThirdPlatformLogin shareBind = (ThirdPlatformLogin) respData;
               CurrentUserData cud =  CurrentUserData.getInstance();
               cud.isLogin = true;
               // Login type 2 marks a third-party login; the server's string fields are converted
               // with Utils, and firstlogin decides below whether the profile screen opens.
               cud.loginType = 2;
               cud.snsLoginType = snsType;
               cud.authtoken = shareBind.authtoken;
               cud.firstlogin = Utils.string2Short(shareBind.firstlogin);
               cud.gold = Utils.string2Int(shareBind.gold);
               cud.has_password = Utils.string2Short(shareBind.has_password);
               cud.isphone = shareBind.isphone;
               cud.uid = shareBind.uid;
               cud.nick_name = shareBind.uname;
               cud.userbind = shareBind.userbind;
               cud.upic = shareBind.upic;
               // 记录第三方登录帐号
               BindBean bb = new BindBean();
               bb.uid = cud.uid;
               bb.userBind = cud.userbind;
               bb.uname = cud.nick_name;
               // Records the platform account under the snsType key (2 or 4) set by handleMessage.
               Constants.setBindAccount(this, snsType, bb);
               
               String userbind = shareBind.userbind;
               String phoneNum = "";// 联系电话
               // Takes the 11 characters after the first "8:" in userbind as the phone number; for
               // "2:abc,8:12345678901" the index of "8:" is 6, so substring(8, 19) gives
               // "12345678901".
               if(!TextUtils.isEmpty(userbind)&&userbind.contains("8:")){
                    BindBean phoneBind = new BindBean();
                    int indext = userbind.indexOf("8:");
                    phoneNum = userbind.substring(indext+2,indext+13);
                    phoneBind.uname = userbind.substring(indext+2,indext+13);
                    phoneBind.userBind = "phone";
                    phoneBind.uid = shareBind.uid;
                   AccountUtil.getInstance().setBandAccount(this, "bind_phone", phoneBind);
               }
               // Left as the empty string when userbind has no "8:" entry.
               cud.phoneNum=phoneNum;
               if(cud!=null){
            		requestCurrentUserInfo(cud.uid, null); 
               }
               
               /** 发送广播，登录了*/
               sendLoginBroadCast();
               // A firstlogin value of 1 sends the user to UserInfoActivity with "first" set and
               // returns, skipping the gotoMain handling below.
               if(1==cud.firstlogin){
            	   //第一次登录进入用户信息界面
            	   bg_iv_sns_login.stopTranslateAnimation();
            	   Intent intent = new Intent(this,UserInfoActivity.class);
                   intent.putExtra("first", true);
                   startActivity(intent);
                   finish();
                   return;
               }
            }
            bg_iv_sns_login.stopTranslateAnimation();
            if(gotoMain){
                TitleBarUtils.rightEnent(this);
            }else{
                finish();
            }
            
        }
    }
    private void sendLoginBroadCast(){
        Intent mIntent = new Intent("cn.velnovex.edog.Login");
        // Copies every extra this screen was started with onto the "cn.velnovex.edog.Login"
        // broadcast, so receivers see the same extras.
        if(getIntent().getExtras()!=null){
            mIntent.putExtras(getIntent().getExtras());
        }
        sendBroadcast(mIntent);
    }
    @Override
    public void onNetError(BaseData respData) {
        if(!isDestory){
            destroyProgressDialog();
            String message = respData.getMessage();
            // Falls back to the generic network error text when the server sent no message.
            if(TextUtils.isEmpty(message)){
                 message = getString(R.string.request_net_err);
            }
            ToastUtil.showToast(this, message, Toast.LENGTH_LONG);
        }
    }
    @Override
    public boolean onFailed(BaseData respData) {
        if(!isDestory){
            destroyProgressDialog();
            ToastUtil.showToast(this, respData.getMessage(), Toast.LENGTH_LONG);
        }
        return false;
    }
    @Override
    public void onCancel(cn.sharesdk.framework.Platform platform, int action) {
        // Each ShareSDK callback only packs the platform and a code into a Message and hands it to
        // UIHandler, which calls handleMessage; code 3 means cancel, 1 complete and 2 error.
        Message msg = new Message();
        msg.what = 3;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }
    @Override
    public void onComplete(cn.sharesdk.framework.Platform platform, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }
    @Override
    public void onError(cn.sharesdk.framework.Platform platform, int action, Throwable t) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }
    @Override
    public boolean handleMessage(Message msg) {
        if(!isDestory){
            switch(msg.what) {
            case 1: {
                // 成功
                cn.sharesdk.framework.Platform plat = (cn.sharesdk.framework.Platform) msg.obj;
                // Maps the platform name to snsType; an unknown name leaves the previous value,
                // and the request is skipped only if snsType is still -1 or the platform has no
                // PlatformDb.
                String platName = plat.getName();
                PlatformDb platDb = plat.getDb();
                if(!TextUtils.isEmpty(platName)){
                    if(platName.equals(SinaWeibo.NAME)){
                        snsType = 2;
                    }
                    if(platName.equals(QZone.NAME)){
                        snsType = 4;
                    }
                    
                }
                if(snsType==-1||platDb==null){
                    break;
                }
                // Arguments in order: an empty string, platform user id, snsType as text, token,
                // user name, token expiry time as text, gender and icon; the response returns
                // through onSuccess, onFailed or onNetError.
                ThirdPlatformLogin plr = new ThirdPlatformLogin("",platDb.getUserId(),
                        snsType+"",platDb.getToken(),
                        platDb.getUserName(),
                        platDb.getExpiresTime()+"",// token 过期时间
                                platDb.getUserGender(),platDb.getUserIcon());
                NetManager.getInstance().requestByTask(plr,this);
            }
            break;
            case 2: {
                // Authorization failed, so the dialog shown in onClick is closed before the error
                // toast.
                destroyProgressDialog();
                // 失败
                ToastUtil.showToast(this, R.string.auth_fail, Toast.LENGTH_LONG);
            }
            break;
            case 3: {
                // 取消
                destroyProgressDialog();
            }
            break;
            }
        }
        
        
        // Returns false for every message code.
        return false; 
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        default:
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflating the layout replaces every view, so initView must run again to rebind
        // listeners, reload the background and recompute the panel weight for the new orientation.
        setContentView(R.layout.ctbshare_activity_snslogin);
        initView();
    }
}
