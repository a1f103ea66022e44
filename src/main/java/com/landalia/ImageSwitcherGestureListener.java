/*
 * Works from the gallery's selected position rather than browser.position, and moves one step per
 * fling in the direction of velocityX.
 */
package com.landalia;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ImageSwitcher;

/**
 * A swipe to the left shows the next picture, to the right the previous one, in the switcher and
 * the gallery alike.
 */
final class ImageSwitcherGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ImageBrowser browser;
	private final ImageSwitcher imageSwitcher;
	private final Gallery gallery;

	ImageSwitcherGestureListener(ImageBrowser browser, ImageSwitcher imageSwitcher, Gallery gallery) {
		this.browser = browser;
		this.imageSwitcher = imageSwitcher;
		this.gallery = gallery;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A negative velocityX is a leftward swipe, so from position 2 a left fling gives 3 and a
		// right fling gives 1.
		int next = gallery.getSelectedItemPosition() + (velocityX < 0 ? 1 : -1);
		// Stops at either end: a right fling from 0 gives -1, and a left fling from imageCount - 1
		// gives imageCount; false leaves the fling unhandled.
		if (next < 0 || next >= browser.imageCount) {
			return false;
		}
		gallery.setSelection(next);
		// shown at once; the gallery's own report of it, after its next layout, then changes nothing
		gallery.getOnItemSelectedListener().onItemSelected(gallery, null, next, 0);
		return true;
	}
}
