/*
 * A fragment host using ActionBarSherlock that only sets the fragment_main layout; any fragments
 * come from that layout.
 */
package cn.velnovex.edog.fragment;

import android.os.Bundle;

import cn.velnovex.edog.R;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class MainFragmentActivity extends SherlockFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
	}
	
	

}
