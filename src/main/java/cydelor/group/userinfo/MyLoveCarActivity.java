/*
 * Lets the signed-in user set their car: a province prefix picked from a grid plus the rest of the
 * plate typed in, a car model chosen in SelectCarModelActivity, and an optional driving-licence
 * photo from the camera or gallery. setUpView wires the views, then setData prefills them from the
 * cached current user. The add button validates the plate, then modifyUserInfo sends one
 * SetExtensionInfo request with this activity as listener; onSuccess copies the server's reply
 * back into the cached user and closes the screen. onActivityResult is where the model pick (carId
 * and the model label) and the photo (picPath) arrive, and the request reads both later.
 */
package cydelor.group.userinfo;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.utils.AlertUtils;
import cydelor.group.utils.Contant;
import cydelor.group.utils.PictureTakenUtils;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;
import cydelor.group.view.NoScrollGridView;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.FileItem;
import com.velnovex.net.protocal.model.user.SetExtensionInfo;

import java.io.File;

/**
 * 添加爱车
 */
public class MyLoveCarActivity extends CTBActivity implements
       View.OnClickListener, RespListener{
    /**
     * Grid of province prefixes, hidden until the province field is tapped and then opened and
     * closed by viewOnclickEvent.
     */
    private NoScrollGridView provice_gridview;
    private View layout_select_car;
    private View layout_select_provice;
    private View layout_upload_drive_license;
    private ImageView iv_drive_pic;
    private Button btn_add_lovecar;
    private ProviceCodeAdapter mAdapter;
    /**
     * Loaded from the province-codes string array; grid position n shows and selects
     * proviceCodes[n].
     */
    private String[] proviceCodes;
    private TextView tv_provice_name, tv_select_car, tv_carnumber_error;
    private EditText ed_carnumber_input;
    /**
     * Full plate sent to the server; it is set only after the add button validates a non-empty
     * input, so it stays null until then.
     */
    private String car_number;
    /**汽车id*/
    private String carId;
    /**汽车一重类别*/
    private String carFirstName;
    /**汽车二重类别*/
    private String carSecondName;
    /**
     * Block whose top margin moves down while the plate error line is shown and back up when it is
     * hidden; its layout params are cast to FrameLayout.LayoutParams, so its parent must be a
     * FrameLayout.
     */
    private LinearLayout laout_bottom;
    /**
     * Handles the licence-photo dialog: button 0 sends the open broadcast and starts the camera
     * 800 ms later with request code 2, which onActivityResult matches; button 1 opens the gallery
     * picker, whose result comes back under request code 1.
     */
    private AlertUtils.OnAlertSelectId onAlertSelectId = new AlertUtils.OnAlertSelectId() {
        public void onClick(int whichButton) {
            if (whichButton == 0) {
                Intent mIntent = new Intent("cn.velnovex.edog.Open");
                sendBroadcast(mIntent);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        PictureTakenUtils.takenPhoto(MyLoveCarActivity.this, 2);
                    }
                }, 800);

            }
            if (whichButton == 1) {
                PictureTakenUtils
                        .selectImageForGallery(MyLoveCarActivity.this);
            }
        }
    };

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylove_car);
        setUpView();
    }
    
    private void setUpView(){
        setTitleBar();
        
        laout_bottom = (LinearLayout) findViewById(R.id.laout_bottom);
        proviceCodes = getResources().getStringArray(R.array.array_provincecodes);
        layout_select_provice  = findViewById(R.id.layout_select_provice);
        tv_provice_name = (TextView) findViewById(R.id.tv_provice_name);
        ed_carnumber_input = (EditText) findViewById(R.id.ed_carnumber_input);
        // Any edit hides a visible plate error and restores the normal bottom margin, undoing the
        // layout change made in onClick.
        ed_carnumber_input.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(tv_carnumber_error.getVisibility() == View.VISIBLE){
                    tv_carnumber_error.setVisibility(View.GONE);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) laout_bottom.getLayoutParams();
                    params.topMargin = (int) getResources().getDimension(R.dimen.mylovecar_margintop);
                    laout_bottom.setLayoutParams(params);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
                
            }
        });
        tv_carnumber_error = (TextView) findViewById(R.id.tv_carnumber_error);
        layout_select_car  = findViewById(R.id.layout_select_car);
        tv_select_car = (TextView) findViewById(R.id.tv_select_car);
        layout_upload_drive_license  = findViewById(R.id.layout_upload_drive_license);
        iv_drive_pic = (ImageView) findViewById(R.id.iv_drive_pic);
        btn_add_lovecar = (Button) findViewById(R.id.btn_add_lovecar);
        provice_gridview = (NoScrollGridView) findViewById(R.id.provice_gridview);
        provice_gridview.setVisibility(View.GONE);
        mAdapter = new ProviceCodeAdapter(this, 0, proviceCodes);
        provice_gridview.setAdapter(mAdapter);
        // The grid is open whenever an item can be tapped, so calling the toggle closes it before
        // the picked code becomes the plate prefix.
        provice_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                viewOnclickEvent();
                tv_provice_name.setText(proviceCodes[position]);
            }
            
        });
        layout_select_car.setOnClickListener(this);
        layout_select_provice.setOnClickListener(this);
        layout_upload_drive_license.setOnClickListener(this);
        btn_add_lovecar.setOnClickListener(this);
        
        // Runs last so the prefill writes into views that are already bound; setting the plate
        // text also fires the watcher above.
        setData();
    }
    
    /**
     * 设置用户数据
     */
    private void setData(){
        //获取当前用户信息
        CurrentUserData userData = getCurrentUser();
            // Shows the saved model label before any new pick replaces it.
            tv_select_car.setText(userData.car_category_name);
        if (!TextUtils.isEmpty(userData.driving_license)) {
            Utils.LoadImageByName(iv_drive_pic, userData.driving_license);
        }
        // Splits a saved plate into prefix and body: a 7-character plate puts its first character
        // in the province label and the other 6 in the input; a null, empty or 1-character value
        // leaves both fields untouched.
        String carNumber = userData.car_number;
        if(!TextUtils.isEmpty(carNumber) && carNumber.length() > 1){
            tv_provice_name.setText(carNumber.charAt(0)+"");
            ed_carnumber_input.setText(carNumber.substring(1));
        }
       
    }
    
    private void setTitleBar() {
        ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
        TextView text_title = (TextView) findViewById(R.id.text_title);
        ImageButton imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
        imagebutton_right.setVisibility(View.GONE);
        imagebutton_left.setOnClickListener(this);
        text_title.setText("添加");
    }
    

    /**
     * Only a SetExtensionInfo reply is handled. The licence fields are overwritten only when the
     * reply carries a licence id, so a reply without a photo keeps the old one, while the model
     * id, model name and plate are always replaced, even by empty values.
     */
    @Override
    public void onSuccess(BaseData data) {
        if (data instanceof SetExtensionInfo) {

            SetExtensionInfo extensionInfo = (SetExtensionInfo) data;
            CurrentUserData userData = getCurrentUser();
            if (!TextUtils.isEmpty(extensionInfo.driving_license_guid)) {
                userData.driving_license = extensionInfo.driving_license_guid;
                userData.driving_license_status = extensionInfo.driving_license_status;
            }
            userData.car_category_id = extensionInfo.car_category_id;
            userData.car_category_name = extensionInfo.car_category_name;
            userData.car_number = extensionInfo.license_plate;
            ToastUtil.showToast(this, "添加爱车成功", 3000);
            finish();
        }
    }

    @Override
    public void onNetError(BaseData data) {
        ToastUtil.showToast(this, R.string.request_net_err, 3000);
    }

    @Override
    public boolean onFailed(BaseData data) {
        ToastUtil.showToast(this, data.getMessage(), 3000);
        return false;
    }

    /**
     * Dispatches every click registered in setTitleBar and setUpView by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imagebutton_left) {
                TitleBarUtils.leftEvent(this);
        } else if (id == R.id.btn_add_lovecar) {
                String carNumberInput = ed_carnumber_input.getText().toString();
                // An empty plate body skips validation, and the request still goes out with the
                // current car_number, which may be null.
                if(!TextUtils.isEmpty(carNumberInput)){
                    // Validation runs on prefix plus body, e.g. a one-character prefix and "12345"
                    // become one 6-character string passed to Utils.isCarNumber.
                    String carNumber = tv_provice_name.getText().toString()+carNumberInput;
                    boolean flag = Utils.isCarNumber(carNumber);
                    // A rejected plate shows the error line, pushes the bottom block down to the
                    // error margin and sends no request.
                    if(!flag){
                        tv_carnumber_error.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) laout_bottom.getLayoutParams();
                        params.topMargin = (int) getResources().getDimension(R.dimen.mylovecar_margintop_error);
                        laout_bottom.setLayoutParams(params);
                        return;
                    }else{
                        car_number = carNumber;
                    }
                }
                modifyUserInfo();
        } else if (id == R.id.layout_select_car) {
                UMengClickAgent.onEvent(this, R.string.umeng_key_myinf_mycar_Models);
                Intent filterIntent = new Intent(this,
                        SelectCarModelActivity.class);
                // The chosen model comes back in onActivityResult under Contant.REQUEST_CODE_CAR
                // with Contant.RESULT_CODE.
                startActivityForResult(filterIntent, Contant.REQUEST_CODE_CAR);
        } else if (id == R.id.layout_select_provice) {
                viewOnclickEvent();
        } else if (id == R.id.layout_upload_drive_license) {
                AlertUtils.showAlert(this, "",
                        getResources().getStringArray(R.array.set_driving_license_item),
                        "", onAlertSelectId);
        }

    }
    
    /**
     * 修改省份控件状态
     */
    private void viewOnclickEvent(){
        // Keeps the field background and arrow icon in step with the grid: open shows the pressed
        // background with an up arrow, closed the normal background with a down arrow.
        if(provice_gridview.getVisibility() == View.GONE){
          provice_gridview.setVisibility(View.VISIBLE);  
          layout_select_provice.setBackgroundResource(R.drawable.carnumber_bg_press);
          tv_provice_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0);
        }else{
            provice_gridview.setVisibility(View.GONE);  
            layout_select_provice.setBackgroundResource(R.drawable.carnumber_bg_normal);
            tv_provice_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
        }
    }
    
    // 上传用户信息
    private String picPath;

    /**
     * Fills only the licence photo, the model id and label, and the plate; every other field goes
     * as an empty string or null. The tip_perfect_data setting is set to true before sending,
     * whatever the outcome.
     */
    private void modifyUserInfo() {
        FileItem driveItem = null;
        // 驾驶证
        if (!TextUtils.isEmpty(picPath)) {
            // A photo is attached only when a camera or gallery result has set picPath; its MIME
            // type is fixed to image/jpg.
            driveItem = new FileItem(picPath, "image/jpg");
        }
        SettingPreferences
                .setSettingValue(this, "tip_perfect_data", true);
        // carId is null unless a model was picked on this screen, while the label is read from the
        // text view, which setData may have filled from the saved profile.
        SetExtensionInfo extensionInfo = new SetExtensionInfo("", "", "",
                carId, tv_select_car
                        .getText().toString(), "", "", "", null, driveItem,
                car_number, "");
        NetManager.getInstance().requestByTask(extensionInfo, this);
    }

    /**
     * Three results arrive here: the camera photo under request code 2, the model pick under
     * Contant.REQUEST_CODE_CAR, and the gallery image under request code 1, whose path is looked
     * up and then copied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2: photo taken with the camera
        if (requestCode == 2
                && resultCode == RESULT_OK) {
            // The path is rebuilt from the screenshot folder and the temp name set before the
            // capture, without reading the returned intent; a 100x100 preview is shown only if
            // decoding succeeds.
            File file = new File(PictureTakenUtils.FILE_PIC_SCREENSHOT,
                    PictureTakenUtils.localTempImageFileName);
            picPath = file.getAbsolutePath();
            Bitmap bitmap = PictureTakenUtils.getSamllBitmap(
                    file.getAbsolutePath(), 100, 100);

            if (bitmap != null) {
                iv_drive_pic.setImageBitmap(bitmap);
            }

        }
        // The model and gallery branches both read the returned intent, so a null intent ends
        // handling here.
        if (data != null) {
            if (resultCode == Contant.RESULT_CODE
                    && requestCode == Contant.REQUEST_CODE_CAR) {
                carId = data
                        .getStringExtra("car_id");
                carFirstName = data.getStringExtra("car_first_name");
                carSecondName = data.getStringExtra("car_second_name");
                // Label is "first second" when both names came back, only the first name when the
                // second is null, and left unchanged when the first is null.
                if(null != carFirstName){
                    if(null != carSecondName){
                        tv_select_car.setText(carFirstName + " " + carSecondName);
                    }else {
                        tv_select_car.setText(carFirstName);
                    }
                }
            }
            // 1: image picked from the gallery
            if (requestCode == 1
                    && resultCode == RESULT_OK && data != null) {

                Uri uri = data.getData();
                ContentResolver cr = this.getContentResolver();

                // Reads the file path from the DATA column of the first row; with no cursor, no
                // row or no such column, picPath keeps its previous value.
                Cursor c = cr.query(uri, null, null, null, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        int index = c.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (index >= 0) {
                            picPath = c.getString(index);
                        }
                    }
                    c.close();
                }

                // The picked image is copied under a new temp name in the screenshot folder, and
                // picPath is switched to the copy (null when the copy fails).
                try {
                    // The new name is stored back into the shared temp-name field that the camera
                    // branch also reads.
                    PictureTakenUtils.localTempImageFileName = PictureTakenUtils
                            .getPhotoFileName();
                    String path = PictureTakenUtils.FILE_PIC_SCREENSHOT
                            + File.separator
                            + PictureTakenUtils.localTempImageFileName;
                    picPath = Utils.copyFile(picPath, path) ? path : null; // unreadable: nothing to send
                    Bitmap bitmap = PictureTakenUtils.getSamllBitmap(picPath, 100,
                            100);
                    if (bitmap != null) {
                        iv_drive_pic.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                }
            }
        }
        // The base handler runs after the local handling for every result.
        super.onActivityResult(requestCode, resultCode, data);
    }


}
