/*
 * Sets the switcher's fade animations only on the first gallery touch, so the picture shown when
 * the browser opens appears without a fade.
 */
package com.landalia;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageSwitcher;

import com.sricctv.R;

/**
 * Once the gallery is touched, the switcher fades between pictures; the gallery still handles
 * the touch itself.
 */
final class GalleryTouchListener implements View.OnTouchListener {
	final ImageBrowser browser;
	private final ImageSwitcher imageSwitcher;

	GalleryTouchListener(ImageBrowser browser, ImageSwitcher imageSwitcher) {
		this.browser = browser;
		this.imageSwitcher = imageSwitcher;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A null in-animation marks the first touch; after that nothing is set again.
		if (imageSwitcher.getInAnimation() == null) {
			imageSwitcher.setInAnimation(browser, R.anim.fade_in);
			imageSwitcher.setOutAnimation(browser, R.anim.fade_out);
		}
		// false leaves the event to the gallery's own scrolling.
		return false;
	}
}
