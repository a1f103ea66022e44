/*
 * loadImage starts a new thread per request to run an ImageFetch, which calls fetch and posts the
 * result. There is no cache or queue, so every load downloads the picture again.
 */
package com.landalia.global;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a picture off the UI thread and shows it in a view.
 */
public final class ImageLoader {

	public void loadImage(Context context, ImageView imageView, String url) {
		new Thread(new ImageFetch(imageView, url)).start();
	}

	static Bitmap fetch(String address) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			InputStream stream = connection.getInputStream();
			// decodeStream gives null for data that is not a picture, and that null is returned
			// like any other failure.
			Bitmap bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
			connection.disconnect();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
