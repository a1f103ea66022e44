/*
 * Downloads one picture on a worker thread. When decoding succeeds it posts the bitmap to the
 * view, so setImageBitmap runs on the UI thread. A failed fetch leaves the view as it was.
 */
package com.landalia.global;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageFetch implements Runnable {
	private final ImageView imageView;
	private final String url;

	ImageFetch(ImageView imageView, String url) {
		this.imageView = imageView;
		this.url = url;
	}

	@Override
	public void run() {
		final Bitmap bitmap = ImageLoader.fetch(url);
		if (bitmap != null) {
			imageView.post(new Runnable() {
				@Override
				public void run() {
					imageView.setImageBitmap(bitmap);
				}
			});
		}
	}
}
