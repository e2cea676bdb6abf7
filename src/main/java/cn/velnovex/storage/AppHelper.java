/*
 * Subclass that adds nothing, so callers can use the base class under this package.
 */
package cn.velnovex.storage;

import android.content.Context;

/** cn.velnovex.helper.AppHelper under the package the point page imports. */
public class AppHelper extends cn.velnovex.helper.AppHelper {

	public AppHelper(Context context) {
		super(context);
	}
}
