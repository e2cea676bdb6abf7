/*
 * Acts both as the confirm dialog's listener and as the unbind request's callback, so one object
 * handles the click and later the server's success. Confirming goes one of three ways. If signed
 * out, it runs onSuccess directly. For the phone type it sends UnbindShareWithPhone with the
 * stored number. For any other type it sends UnbindShareWithThirdPlatform with the type as text.
 * onSuccess forgets the stored binding and resets that type's row.
 */
package cn.velnovex.edog.setting;

import android.widget.Button;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.request.RequestCallback;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.user.UnbindShareWithPhone;
import com.velnovex.net.protocal.model.user.UnbindShareWithThirdPlatform;

import cydelor.group.sharelogin.model.BindBean;
import cydelor.group.sharelogin.model.Constants;
import cydelor.group.sharelogin.model.DialogUtils;
import cydelor.group.utils.AccountUtils;

/**
 * The unbind question of one account row (type 2 to 8): confirming asks the server to unbind it
 * (a signed-out user's binding is only forgotten here), then the row shows the account unbound.
 */
class UnbindCallback extends RequestCallback implements DialogUtils.OnDialogSelectId {
	private final AccountShareActivity activity;
	private final int type;
	private final boolean signedIn;

	UnbindCallback(AccountShareActivity activity, int type, boolean signedIn) {
		this.activity = activity;
		this.type = type;
		this.signedIn = signedIn;
	}

	@Override
	public void onClick(int whichButton) {
		// The dialog closes whichever button was pressed, and only button 1 goes on.
		activity.confirmDialog.dismiss();
		if (whichButton != 1) {
			return;
		}
		// signedIn was fixed at construction. Passing null is fine here because onSuccess never
		// reads the reply.
		if (!signedIn) {
			onSuccess(null);
		} else if (type == Constants.SNS_TYPE_PHONE) {
			// The number comes from the stored phone account at the moment of the click.
			NetManager.getInstance().requestByTask(
					new UnbindShareWithPhone(AccountUtils.getPhoneAccount(activity).getPhoneNum()), this);
		} else {
			// The type is sent as a string, so type 3 sends "3".
			NetManager.getInstance().requestByTask(new UnbindShareWithThirdPlatform("" + type), this);
		}
	}

	@Override
	public void onSuccess(BaseData reply) {
		// An empty BindBean replaces the stored binding, so later reads of this type find it
		// unbound.
		Constants.setBindAccount(activity, type, new BindBean());
		TextView name, indicator;
		Button button;
		// Each case takes that platform's name text, button and indicator from the activity.
		switch (type) {
		case 2:
			name = activity.sinaName;
			button = activity.sinaButton;
			indicator = activity.sinaIndicator;
			break;
		case 3:
			name = activity.tencentWeiboName;
			button = activity.tencentWeiboButton;
			indicator = activity.tencentWeiboIndicator;
			break;
		case 4:
			name = activity.tencentName;
			button = activity.tencentButton;
			indicator = activity.tencentIndicator;
			break;
		case 5:
			name = activity.kaixinName;
			button = activity.kaixinButton;
			indicator = activity.kaixinIndicator;
			break;
		case 6:
			name = activity.renrenName;
			button = activity.renrenButton;
			indicator = activity.renrenIndicator;
			break;
		case 7:
			name = activity.doubanName;
			button = activity.doubanButton;
			indicator = activity.doubanIndicator;
			break;
		// Any type outside 2 to 7, including the phone's 8, resets the phone row.
		default:
			name = activity.phoneText;
			button = activity.phoneButton;
			indicator = activity.phoneIndicator;
			break;
		}
		// The row goes back to its unbound look: blank name, the bind label in grey and the
		// indicator not selected.
		name.setText("");
		button.setText(R.string.popup_bind);
		button.setTextColor(activity.getResources().getColor(R.color.relatetie_grey));
		indicator.setSelected(false);
	}
}
