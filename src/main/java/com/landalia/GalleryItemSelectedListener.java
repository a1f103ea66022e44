/*
 * Keeps the browser's position, the gallery frame and the shown bitmap in step.
 * ImageSwitcherGestureListener calls it directly as well, so a swipe and a gallery selection take
 * the same path.
 */
package com.landalia;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageSwitcher;

import java.io.File;

/**
 * Shows the picture selected in the gallery in the switcher and frames it in the gallery.
 */
final class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final ImageBrowser browser;
	private final ImageSwitcher imageSwitcher;

	GalleryItemSelectedListener(ImageBrowser browser, ImageSwitcher imageSwitcher) {
		this.browser = browser;
		this.imageSwitcher = imageSwitcher;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// browser.position is the picture shown, already framed by galleryAdapter
		if (position == browser.position) {
			return;
		}
		browser.position = position;
		browser.galleryAdapter.setSelected(position);
		// Decoded at full size from the file at this index; the files array holds File objects,
		// and the bitmap is kept on the browser as currentBitmap.
		browser.currentBitmap = BitmapFactory.decodeFile(((File) browser.files[position]).getPath());
		imageSwitcher.setImageDrawable(new BitmapDrawable(browser.currentBitmap));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
