/*
 * Base class that keeps a Context for subclasses to use through the protected field.
 */
package cn.velnovex.helper;

import android.content.Context;

/** The first version's data helper for a Context; its users only make one. */
public class AppHelper {
	protected final Context context;

	public AppHelper(Context context) {
		this.context = context;
	}
}
