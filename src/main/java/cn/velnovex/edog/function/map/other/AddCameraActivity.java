/*
 * Lets the user pick a speed-camera category from twelve image buttons and reports a camera at the
 * current shared location. Each button id maps to a code for submitCamera, and the activity closes
 * after any click. submitCamera reads HomeActivity.shareLocation and turns the code into a camera
 * type and speed. It builds a CameraInfo and an "&"-separated text, warns when a similar point is
 * already nearby, and hands the text to CameraUploadThread's handler. A CircleProgress countdown
 * runs on this screen, with its callbacks in AddCameraProgressListener.
 */
package cn.velnovex.edog.function.map.other;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.common.BaseActivity;
import cn.velnovex.edog.function.map.HomeActivity;
import cn.velnovex.edog.model.CameraInfo;
import cn.velnovex.edog.net.CameraUploadThread;
import cn.velnovex.edog.util.DebugLog;
import cydelor.group.view.CircleProgress;

public class AddCameraActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton typeButton0,typeButton1, typeButton2,typeButton6,
                        typeButton7,typeButton8,typeButton9,
                        typeButton10,
                        typeButton11,
                        typeButton12,
                        typeButton13,
                        typeButton14;
    private Button confirmButton;
    private CircleProgress circleProgress;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before bindViews, whose findViewById calls look up the views of this layout.
        inflateContent(R.layout.add_control_fragment);

        setupTitleBar();
        bindViews();
    }
    
    private void setupTitleBar() {
        showLeftButton();
        setLeftButtonText(R.string.left_backarrow);
        
        setLeftButtonText(R.string.cancel);
        setTitleText("请选择类型");

        setLeftButtonListener(new AddCameraBackListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                  this.exitWithAnimation();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void bindViews() {
        typeButton0 = (ImageButton) findViewById(R.id.add_control_type_0);
        typeButton0.setOnClickListener(this);
        
        typeButton1 = (ImageButton) findViewById(R.id.add_control_type_1);
        typeButton1.setOnClickListener(this);

        typeButton2 = (ImageButton) findViewById(R.id.add_control_type_2);
        typeButton2.setOnClickListener(this);
        
        typeButton6 = (ImageButton) findViewById(R.id.add_control_type_6);
        typeButton6.setOnClickListener(this);
        
        typeButton7 = (ImageButton) findViewById(R.id.add_control_type_7);
        typeButton7.setOnClickListener(this);
        
        typeButton8 = (ImageButton) findViewById(R.id.add_control_type_8);
        typeButton8.setOnClickListener(this);
        
        typeButton9 = (ImageButton) findViewById(R.id.add_control_type_9);
        typeButton9.setOnClickListener(this);
        
        typeButton10 = (ImageButton) findViewById(R.id.add_control_type_10);
        typeButton10.setOnClickListener(this);
        
        typeButton11 = (ImageButton) findViewById(R.id.add_control_type_11);
        typeButton11.setOnClickListener(this);
        
        typeButton12 = (ImageButton) findViewById(R.id.add_control_type_12);
        typeButton12.setOnClickListener(this);
        
        typeButton13 = (ImageButton) findViewById(R.id.add_control_type_13);
        typeButton13.setOnClickListener(this);
        
        typeButton14 = (ImageButton) findViewById(R.id.add_control_type_14);
        typeButton14.setOnClickListener(this);
        

        confirmButton = (Button) findViewById(R.id.add_control_confirm_btn);
        
        circleProgress = (CircleProgress) findViewById(R.id.circle_progress_add_camera);
        // The listener is attached before the animation starts, so it receives the countdown from
        // its first step.
        circleProgress.setCircleProgressListenter(new AddCameraProgressListener(this));
        
        circleProgress.showRemainTimeText();
        circleProgress.startCartoom(9);
        
        // The confirm button gets its own listener rather than the shared onClick, so it is not
        // routed through the type switch.
        confirmButton.setOnClickListener(new AddCameraConfirmListener(this));
    }

    @Override
    public void onClick(View v) {
        // Each button id passes the digit in its name to submitCamera; buttons exist only for
        // codes 0, 1, 2 and 6 through 14.
        switch (v.getId()) {
            case R.id.add_control_type_0:
                submitCamera(0);
                break;
            case R.id.add_control_type_1:
                submitCamera(1);
                break;
            case R.id.add_control_type_2:
                submitCamera(2);
                break;
            case R.id.add_control_type_6:
                submitCamera(6);
                break;
            case R.id.add_control_type_7:
                submitCamera(7);
                break;
            case R.id.add_control_type_8:
                submitCamera(8);
                break;
            case R.id.add_control_type_9:
                submitCamera(9);
                break;
            case R.id.add_control_type_10:
                submitCamera(10);
                break;
            case R.id.add_control_type_11:
                submitCamera(11);
                break;
            case R.id.add_control_type_12:
                submitCamera(12);
                break;
            case R.id.add_control_type_13:
                submitCamera(13);
                break;
            case R.id.add_control_type_14:
                submitCamera(14);
                break;
            default:
                break;
        }
        // The screen closes after every click, including a click whose id matches no case.
        this.exitWithAnimation();
    }
    
    
    // 上报内容格式：纬度&经度&类型&方向&速度
    static public void submitCamera(int type) {
        // Without a location fix the report is dropped after logging, and no message is sent.
        if (HomeActivity.shareLocation == null) {
            DebugLog.log("定位后再添加。");
            return;
        }

        CameraInfo cam = new CameraInfo();

        // The message carries coordinates scaled by 100000, while cam uses 1E6. Both casts
        // truncate toward zero. Example: latitude 31.2304567 gives 3123045 in the message and
        // 31230456 in cam.latitude.
        String message = "" + (int) (HomeActivity.shareLocation.getLatitude() * 100000);
        message += "&" + (int) (HomeActivity.shareLocation.getLongitude() * 100000);
        
        cam.latitude = (int)(HomeActivity.shareLocation.getLatitude() * 1E6);
        cam.longitude = (int)(HomeActivity.shareLocation.getLongitude() * 1E6);

        
        // The bearing is cut to a whole degree and put into one of four 90-degree sectors with
        // single-bit codes: [315,360) or [0,45) gives 1, [45,135) gives 2, [135,225) gives 4, and
        // the rest gives 8. Example: 200 degrees gives 4 and 300 degrees gives 8.
        int direct = (int) HomeActivity.shareLocation.getBearing();

        if ((direct >= 315 || direct < 45)) {
            direct = 0x01;
        } else if ((direct >= 45) && (direct < 135)) {
            direct = 0x02;
        } else if ((direct >= 135) && (direct < 225)) {
            direct = 0x04;
        } else {
            direct = 0x08;
        }
        
        cam.direction = direct;
        
        // Every case appends the type, then the direction code, then the speed, in that order, and
        // keeps cam.type and cam.speed in step with the text.
        String postfix="60";
        // Codes 0–5 give types 2–7 at speed 60. Codes 6–14 give type 1 with speeds 40 to 120 in
        // steps of 10; for example, code 9 gives type 1 at speed 70. Codes 15 and 16 give types 8
        // and 9 at speed 40. A code with no case appends nothing, so the text keeps only the two
        // coordinates.
        switch (type) {
        case 0:
            message += "&2";//camera type
            message += "&"+direct;//direct
            postfix="60";
            message += "&"+postfix;//速度
            cam.type = 2;
            cam.speed = 60;
            break;
        case 1:
            message += "&3";//camera type
            message += "&"+direct;//direct
            postfix="60";
            message += "&"+postfix;//speed
            cam.type = 3;
            cam.speed = 60;
            break;

        case 2:
            message += "&4";//camera type
            message += "&"+direct;//direct
            postfix="60";
            message += "&"+postfix;//speed
            
            cam.type = 4;
            cam.speed = 60;
            break;
        case 3:
            message += "&5";//camera type
            message += "&"+direct;//direct
            postfix = "60";
            message += "&"+postfix;//speed

            cam.type = 5;
            cam.speed = 60;
            break;
        case 4:
            message += "&6";//camera type
            message += "&"+direct;//direct
            postfix="60";
            message += "&"+postfix;//speed
            cam.type = 6;
            cam.speed = 60;
            break;
        case 5:
            message += "&7";//camera type
            message += "&"+direct;//direct
            postfix="60";
            message += "&"+postfix;//speed
            cam.type = 7;
            cam.speed = 60;
            break;
        case 6:
            message += "&1";//camera type
            message += "&"+direct;//direct
            postfix="40";
            message += "&"+postfix;//speed

            cam.type = 1;
            cam.speed = 40;
            break;
        case 7:
            message += "&1";//camera type
            message += "&"+direct;//direct
            postfix="50";
            message += "&"+postfix;//speed

            cam.type = 1;
            cam.speed = 50;
            break;
        case 8:
            message += "&1";//camera type
            message += "&"+direct;//direct
            postfix="60";
            message += "&"+postfix;//speed

            cam.type = 1;
            cam.speed = 60;
            break;
        case 9:
            message += "&1";//camera type
            message += "&"+direct;//direct
            postfix="70";
            message += "&"+postfix;//speed

            cam.type = 1;
            cam.speed = 70;
            break;
        case 10:
            message += "&1";//camera type
            message += "&"+direct;//direct
            postfix="80";
            message += "&"+postfix;//speed

            cam.type = 1;
            cam.speed = 80;
            break;
        case 11:
            message += "&1";//camera type
            message += "&"+direct;//direct
            postfix="90";
            message += "&"+postfix;//speed

            cam.type = 1;
            cam.speed = 90;
            break;
        case 12:
            message += "&1";//camera type
            message += "&"+direct;//direct
            postfix="100";
            message += "&"+postfix;//speed

            cam.type = 1;
            cam.speed = 100;
            break;
        case 13:
            message += "&1";//camera type
            message += "&"+direct;//direct
            postfix="110";
            message += "&"+postfix;//speed

            cam.type = 1;
            cam.speed = 110;
            break;
        case 14:
            message += "&1";//camera type
            message += "&"+direct;//direct
            postfix="120";
            message += "&"+postfix;//speed

            cam.type = 1;
            cam.speed = 120;
            break;
        case 15:
            message += "&8";//camera type
            message += "&"+direct;//direct
            postfix="40";
            message += "&"+postfix;//speed

            cam.type = 8;
            cam.speed = 40;
            break;
        case 16:
            message += "&9";//camera type
            message += "&"+direct;//direct
            postfix="40";
            message += "&"+postfix;//speed

            cam.type = 9;
            cam.speed = 40;
            break;

        }
        
        // The check uses the current location and the type chosen above; the warning Toast uses
        // the application context because this method is static.
        if (HomeActivity.cameraData.hasSimilarPoint(HomeActivity.shareLocation,
                cam.type)) {
            Toast.makeText(App.context, "附近已有相似点，请不要重复注册!",
                    Toast.LENGTH_LONG).show();
        }

        // Example text for code 9 at bearing 90: "3123045&12147370&1&2&70". It is sent to
        // CameraUploadThread's handler, so the upload runs on the thread that owns that handler.
        Message msg = new Message();
        msg.what = 4098;
        msg.obj = message;
        DebugLog.log("AddCamera Fragment : " + message);
        CameraUploadThread.getHandler().sendMessage(msg);
    }
}
