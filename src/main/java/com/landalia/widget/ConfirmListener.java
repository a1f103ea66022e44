/*
 * A single-method callback interface: onConfirm takes no arguments and returns nothing.
 */
package com.landalia.widget;

public interface ConfirmListener {
	void onConfirm();
}
