/*
 * A dialog button handler that, whichever button it is set on, asks the UpdateHandler to start the
 * download.
 */
package com.landalia;

import android.content.DialogInterface;

final class DownloadClickListener implements DialogInterface.OnClickListener {
	final UpdateHandler handler;

	DownloadClickListener(UpdateHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.startDownload();
	}
}
