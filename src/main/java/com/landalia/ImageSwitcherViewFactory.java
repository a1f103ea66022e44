/*
 * The switcher calls makeView for each child it needs, so every picture is drawn in an image view
 * set up the same way.
 */
package com.landalia;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

/**
 * Makes the switcher's image views, each filling the switcher with the whole picture.
 */
final class ImageSwitcherViewFactory implements ViewSwitcher.ViewFactory {
	final ImageBrowser browser;

	ImageSwitcherViewFactory(ImageBrowser browser) {
		this.browser = browser;
	}

	@Override
	public View makeView() {
		ImageView imageView = new ImageView(browser);
		// FIT_CENTER scales the picture to fit while keeping its aspect ratio, so nothing is
		// cropped.
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		return imageView;
	}
}
