/*
 * Shares a link to QQ through the Tencent SDK after checking that the QQ app is installed; if it
 * is not, the user is told with a dialog, or a toast if the dialog fails. Each getInstance call
 * builds a new manager bound to the given Activity. One static Tencent client, made from the
 * application context, is kept across all managers. shareToQQ may first copy a screenshot image to
 * a temp file. It then packs url, title, image and summary into a Bundle for Tencent.shareToQQ,
 * which reports back through the caller's IUiListener.
 */
package cydelor.group.sharelogin.model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cydelor.group.utils.PictureTakenUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;

import com.velnovex.app.file.FileCache;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class ShareQQManager {
    public static final String APP_ID = "YOUR_QQ_APP_ID";
    private static final String SCOPE = "all";
    private static Tencent mTencent;
    private static ShareQQManager mShareQQManager;
    private DialogUtils dialogUtils;
    private Activity context;

    /**
     * Replaces the static instance on every call, so the returned manager always works with this
     * Activity.
     */
    public static ShareQQManager getInstance(Activity context) {
        mShareQQManager = new ShareQQManager(context);
        return mShareQQManager;
    }

    private ShareQQManager(Activity context) {
        this.context = context;
        // Created only on the first construction and built from the application context, so later
        // Activities reuse it.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(APP_ID, context.getApplicationContext());
        }
    }

    public void shareToQQ(String url, String title, String imageUrl, String content, IUiListener listener) {
        // 默认分享
        if (!isInstallQQ()) {
            showNoInstallQQDialog(context);
            return;
        } else {
            String contentQQ = content;
            String mImg = imageUrl;
            // When the image is the screenshot path, it is copied to a timestamp-named .temp file
            // in FileCache's image folder; if the copy fails, the screenshot path itself is
            // shared.
            if (!TextUtils.isEmpty(mImg) && mImg.equals(PictureTakenUtils.getScreenshotSDPath(context))) {
                String tempName = FileCache.getInstance().strImgPath + System.currentTimeMillis() + ".temp";

                boolean result = Utils.copyFile(PictureTakenUtils.getScreenshotSDPath(context), tempName);
                //复制成功就使用tempName
                if (result) {
                    mImg = tempName;
                    // The static imageUrl keeps the latest copy's path across instances.
                    ShareQQManager.imageUrl = tempName;
                }
            }

            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("targetUrl", url);
            params.putString("title", title);
            if (!TextUtils.isEmpty(mImg)) {
                // startsWith("http") also matches https, so remote images go under imageUrl and
                // any other non-empty value goes under imageLocalUrl; an empty image adds neither
                // key.
                if (mImg.startsWith("http")) {
                    params.putString("imageUrl", mImg);
                } else {
                    params.putString("imageLocalUrl", mImg);
                }
            }
            params.putString("summary", contentQQ);
            params.putString("appName", "");
            mTencent.shareToQQ(context, params, listener);
        }
    }

    public static String imageUrl = "";

    private void showNoInstallQQDialog(Context context) {
        try {
            // The button callback dismisses the dialog and clears the field.
            dialogUtils = new DialogUtils(context, "\u63d0\u793a", "\u60a8\u8fd8\u672a\u5b89\u88c5QQ!", new DialogUtils.OnDialogSelectId() {

                @Override
                public void onClick(int whichButton) {
                    dialogUtils.dismiss();
                    dialogUtils = null;
                }
            },2);
            dialogUtils.show();
        } catch (Exception e) {
            // If building or showing the dialog throws, the same message is shown as a toast
            // instead.
            dialogUtils = null;
            ToastUtil.showToast(context, "\u60a8\u8fd8\u672a\u5b89\u88c5QQ!",3000);
        }
    }


    private boolean isInstallQQ() {
        boolean flag = false;
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is absent, which
            // maps to false; this flag also counts apps that are disabled until used as installed.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(
                            "com.tencent.mobileqq",
                            PackageManager.GET_DISABLED_UNTIL_USED_COMPONENTS);
            if (info != null) {
                flag = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            flag = false;
        }
        return flag;
    }

}
