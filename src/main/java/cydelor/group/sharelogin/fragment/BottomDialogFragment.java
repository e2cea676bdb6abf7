/*
 * Base for dialogs that open from the bottom: it applies the sheet theme and keeps the host
 * activity in parentAty for subclasses, which fill mView in their own onCreateView.
 */
package cydelor.group.sharelogin.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cydelor.group.R;

/**
 * 底部弹出的dialogFragment基类
 */
public class BottomDialogFragment extends DialogFragment {

	protected FragmentActivity parentAty;
	protected View mView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL,
				R.style.Theme_sheet_dialog_ctbshare);
		// Captured in onCreate, so it is set before any view callback runs.
		parentAty = getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try {
			super.onActivityCreated(savedInstanceState);
		} catch (Exception e) {

		}

	}

}
