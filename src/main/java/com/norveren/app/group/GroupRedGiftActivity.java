/*
 * Fetches the red gift for a route between two city codes passed in the Intent and shows one of
 * three panels: a detail panel with the award image, a panel for when none is available, or a
 * failure panel. Each fetch shows a loading dialog that every callback dismisses before switching
 * panels. The retry button reruns the same fetch, and the share button opens a share window whose
 * image is the launcher icon written to a file. A successful share sends
 * Constant.ACTION_REDGIFT_SUCCESS as a broadcast.
 */
package com.norveren.app.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.sharelogin.fragment.SnsShareFragment;
import cydelor.group.sharelogin.model.ShareWindowManager;
import cydelor.group.sharelogin.model.SnsShareParam;
import cydelor.group.utils.PictureTakenUtils;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.view.RoundImageView;

import cn.velnovex.edog.CTBActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.chatgroup.GetRedAward;

import java.io.FileOutputStream;

public class GroupRedGiftActivity extends CTBActivity implements View.OnClickListener {
    private ImageLoader imageLoader;
    private RoundImageView redgift_usericon;
    private ImageView redgift_discount;
    private TextView redgift_title, redgift_share;
    /**
     * Filled from the "start_city_code" and "end_city_code" extras; both stay null when the extras
     * are absent and are passed to the request as they are.
     */
    private String start_city_code;
    private String end_city_code;
    private TextView btn_again_once;
    private View ll_red_none;
    private View ll_red_detail;
    private View ll_red_get_fail;
    /**
     * A new dialog is created on each fetch, and each of the three request callbacks dismisses it.
     */
    private ProgressDialogUtils progressdialog = null;
    // 用户ID
    private String uid;

    // 图片显示参数
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.redgift_usericon)
            .showImageOnLoading(R.drawable.redgift_usericon)
            .showImageOnFail(R.drawable.redgift_usericon)
            .resetViewBeforeLoading(true)
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    // 不带占位图的option
    public static DisplayImageOptions options1 = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * getRedGiftInfo is called only after all panel views are found, because its callbacks change
     * their visibility.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(cn.velnovex.edog.R.layout.activity_redgift_detail);
        if (getIntent() != null) {
            start_city_code = getIntent().getStringExtra("start_city_code");
            end_city_code = getIntent().getStringExtra("end_city_code");
        }
        redgift_usericon = (RoundImageView) findViewById(cn.velnovex.edog.R.id.redgift_usericon);
        redgift_title = (TextView) findViewById(cn.velnovex.edog.R.id.redgift_title);
        redgift_share = (TextView) findViewById(cn.velnovex.edog.R.id.redgift_share);
        redgift_share.setOnClickListener(this);
        btn_again_once = (TextView) findViewById(cn.velnovex.edog.R.id.btn_again_once);
        btn_again_once.setOnClickListener(this);
        redgift_discount = (ImageView) findViewById(cn.velnovex.edog.R.id.redgift_discount);
        ll_red_detail=findViewById(cn.velnovex.edog.R.id.ll_red_detail);
        ll_red_none=findViewById(cn.velnovex.edog.R.id.ll_red_none);
        ll_red_get_fail=findViewById(cn.velnovex.edog.R.id.ll_red_get_fail);
        findViewById(cn.velnovex.edog.R.id.imagebutton_left).setOnClickListener(this);
        //只使用左上角返回键
        findViewById(cn.velnovex.edog.R.id.imagebutton_right).setVisibility(View.GONE);
        ((TextView)findViewById(cn.velnovex.edog.R.id.text_title)).setText("一路同行");
        getRedGiftInfo();
    }

    /**
     * 获取红包详情
     */
    private void getRedGiftInfo() {
        // The user id is read again on each fetch, so a retry uses the current user at that
        // moment.
        uid = CurrentUserData.getInstance().uid;
        GetRedAward gift = new GetRedAward(start_city_code, end_city_code, uid);
        progressdialog = new ProgressDialogUtils(this, "正在加载", null);
        progressdialog.show();
        NetManager.getInstance().requestByTask(gift, new RespListener() {
            @Override
            public void onSuccess(BaseData data) {
                progressdialog.dismiss();
                ll_red_get_fail.setVisibility(View.GONE);
                GetRedAward redAward = (GetRedAward) data;
                // When data is null no panel is shown; only the failure panel is hidden. A code of
                // 1 shows the detail panel and loads thumb_img, while any other code shows the
                // no-gift panel.
                if (redAward.data!=null) {
                    if (redAward.data.code==1) {
                        ll_red_detail.setVisibility(View.VISIBLE);
                        ll_red_none.setVisibility(View.GONE);
                        // options1 has no placeholder, so the discount image stays blank until the
                        // download finishes; an empty url skips loading entirely.
                        loadImage(redAward.data.thumb_img, redgift_discount, options1, null);
                    }else {
                        ll_red_detail.setVisibility(View.GONE);
                        ll_red_none.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNetError(BaseData data) {
                progressdialog.dismiss();
                // A network error hides both result panels and shows only the failure panel.
                ll_red_detail.setVisibility(View.GONE);
                ll_red_none.setVisibility(View.GONE);
                ll_red_get_fail.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onFailed(BaseData data) {
                progressdialog.dismiss();
                ll_red_detail.setVisibility(View.GONE);
                // A ret of "203" means no gift is available and shows the no-gift panel; any other
                // ret, or an empty one, shows the failure panel.
                if (!TextUtils.isEmpty(data.ret)) {
                    if (data.ret.equals("203")) {
                        //没有可用红包
                        ll_red_detail.setVisibility(View.GONE);
                        ll_red_none.setVisibility(View.VISIBLE);
                    } else {
                        ll_red_none.setVisibility(View.GONE);
                        ll_red_get_fail.setVisibility(View.VISIBLE);
                    }
                }else {
                    ll_red_none.setVisibility(View.GONE);
                    ll_red_get_fail.setVisibility(View.VISIBLE);
                }

                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case cn.velnovex.edog.R.id.redgift_share:
                share();
                break;
            case cn.velnovex.edog.R.id.btn_again_once:
                // Retrying repeats the whole fetch, including a fresh loading dialog.
                getRedGiftInfo();
                break;
            case cn.velnovex.edog.R.id.imagebutton_left:
                TitleBarUtils.leftEvent(this);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing for a null or empty url; the ImageLoader singleton is fetched on first use and
     * kept in the field.
     */
    private void loadImage(String imageUrl, ImageView imageView, DisplayImageOptions option, ImageLoadingListener listener) {
        if (!TextUtils.isEmpty(imageUrl)) {
            if (imageLoader == null)
                imageLoader = ImageLoader.getInstance();

            imageLoader.displayImage(imageUrl, imageView, option, listener);
        }
    }

    private void share() {
        SnsShareParam shareParam = new SnsShareParam();
        String content = "快来这找我，我在和同路的老乡聊天呢，还有来自交警的路况信息。";
        String title = "一路同行";
        shareParam.shareContent = content;
        shareParam.shareTitle = title;
        shareParam.shareUrl = "http://www.roadshare.example";
        try {
            // The launcher icon is decoded and written as a PNG to the screenshot path so the
            // share can point to an image file; if this throws, the trace is printed and sharing
            // still continues with that path.
            Bitmap temp = BitmapFactory.decodeResource(this.getResources(), cn.velnovex.edog.R.drawable.ic_launcher);
            temp.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(PictureTakenUtils.getScreenshotSDPath(this)));
            temp.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The same file path is used both for the general share image and for the QQ image.
        shareParam.shareImage = PictureTakenUtils.getScreenshotSDPath(this);
        shareParam.shareQQImg = PictureTakenUtils.getScreenshotSDPath(this);
        ShareWindowManager swm = ShareWindowManager.getInstance(this);
        swm.setQqAndWeiboGone(true);
        swm.setShareListener(new SnsShareFragment.ShareSuccListener() {

            @Override
            public void shareSuccess() {
                // Broadcasts the action from Constant so other components can react to a completed
                // share.
                sendBroadcast(new Intent(Constant.ACTION_REDGIFT_SUCCESS));
            }
        });
        swm.showShareGravityView(redgift_share, Gravity.BOTTOM, 0, 0, "poi_detail", shareParam);
    }
}
