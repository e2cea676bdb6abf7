/*
 * Activity that runs only the base class setup and sets no layout.
 */
package cydelor.group;

import android.os.Bundle;

import cn.velnovex.edog.CTBActivity;

public class ModifyMyFavoriteCarActivity extends CTBActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
