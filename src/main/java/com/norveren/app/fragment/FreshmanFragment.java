/*
 * Shows a first-use guide as a dialog that closes on a tap anywhere on its root view. Each
 * dismissal stores "fresh_man" as false in SettingPreferences and then calls the listener set
 * through setLayerDismissListener, if any.
 */
package com.norveren.app.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.velnovex.edog.R;
import cn.velnovex.edog.tools.SettingPreferences;

import com.norveren.app.listener.OnLayerDismissListener;

public class FreshmanFragment extends DialogFragment implements
		View.OnClickListener {

	private View mView;
	private Activity parentActivity;
	private RelativeLayout rl_guide;
	private OnLayerDismissListener layerDismissListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.Theme_sheet_dialog_ctbshare);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// An exception from the superclass call is swallowed and setup goes on.
		try {
			super.onActivityCreated(savedInstanceState);
		} catch (Exception e) {
		}
	}

	/**
	 * @param layerDismissListener
	 *            the layerDismissListener to set
	 */
	public void setLayerDismissListener(
			OnLayerDismissListener layerDismissListener) {
		this.layerDismissListener = layerDismissListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_freshmen_guide, container,
				false);
		// The whole inflated view takes the click, so a tap anywhere on the guide dismisses it.
		mView.setOnClickListener(this);
		rl_guide = (RelativeLayout) mView.findViewById(R.id.rl_guide);
		return mView;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Written on every dismissal, by tap or otherwise, and before the listener runs, so a
		// listener that reads this setting already sees false.
		SettingPreferences.setSettingValue(parentActivity, "fresh_man", false);
		if (layerDismissListener != null) {
			layerDismissListener.onLayerDismiss();
		}
		super.onDismiss(dialog);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (rl_guide == null) {
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
