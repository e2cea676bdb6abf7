/*
 * Callback interface with one argument-less method, onLayerDismiss, that implementers provide.
 */
package com.norveren.app.listener;

public interface OnLayerDismissListener {
	public void onLayerDismiss();
}
