/*
 * Turns the post's result code into a toast: 200 shows "share succeeded", any other code "share
 * failed".
 */
package cn.velnovex.edog.function.map.other;

import android.widget.Toast;

import cn.velnovex.edog.util.ToastUtil;

import com.umeng.api.sns.SnsPostListener;
import com.umeng.api.sns.UMSnsService;

/** The weibo share's outcome. */
class ShareResultListener implements SnsPostListener {
	ShareResultListener(PoiDetailActivity activity) {
	}

	@Override
	public void onComplete(UMSnsService.SHARE_TO target, int code) {
		ToastUtil.show(code == 200 ? "分享成功" : "分享失败", Toast.LENGTH_SHORT);
	}
}
