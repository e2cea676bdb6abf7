/*
 * Support-library fragment that accepts click callbacks but ignores every click.
 */
package cn.velnovex.edog.setting;

import android.support.v4.app.Fragment;
import android.view.View;

public class QandAFragment extends Fragment implements View.OnClickListener{

	@Override
	public void onClick(View v) {
	}
	
}
