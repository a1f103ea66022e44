/*
 * Builds an AlertDialog with a title, a message and two buttons, and keeps two listener slots that
 * callers fill through the setters before show(). show() builds and displays a new dialog from the
 * stored builder each time it is called.
 */
package com.landalia.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks a yes/no question; the confirm button runs onConfirm and ok(), the other button cancel().
 */
public final class ConfirmDialog {
	public interface OnButtonClickListener {
		void ok();

		void cancel();
	}

	private final AlertDialog.Builder builder;
	ConfirmListener confirmListener;
	OnButtonClickListener buttonListener;

	public ConfirmDialog(Context context, String title, String message, String okText, String cancelText) {
		// Both buttons share one ConfirmButtonListener, which is handed this instance rather than
		// the listener fields; at this point those fields are still null.
		DialogInterface.OnClickListener listener = new ConfirmButtonListener(this);
		builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, listener).setNegativeButton(cancelText, listener);
	}

	public void setOnConfirmListener(ConfirmListener listener) {
		confirmListener = listener;
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		buttonListener = listener;
	}

	public void show() {
		builder.show();
	}
}
