/*
 * A callback pair that a caller implements to be told when something is shown or hidden.
 */
package com.landalia.notify;

public interface DialogListener {
	public void onShow();
	public void onHide();
}
