/*
 * Activity that runs the shared base setup from its parent and then closes itself at once,
 * reporting pause and resume to the analytics agent.
 */
package cn.velnovex.edog;

import android.os.Bundle;

import cn.velnovex.edog.utils.umeng.UMengClickAgent;

public class ResultActivity extends CTBActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengClickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengClickAgent.onResume(this);
	}

}
