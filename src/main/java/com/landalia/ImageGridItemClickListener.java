/*
 * Passes the tapped grid position to the browser's showPreviewDialog.
 */
package com.landalia;

import android.view.View;
import android.widget.AdapterView;

final class ImageGridItemClickListener implements AdapterView.OnItemClickListener {
	final ImageBrowser browser;

	ImageGridItemClickListener(ImageBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		browser.showPreviewDialog(position);
	}
}
