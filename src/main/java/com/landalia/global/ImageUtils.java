/*
 * Builds new ARGB bitmaps from an avatar and leaves the source untouched. One copy is masked to
 * rounded corners, the other has its colour removed.
 */
package com.landalia.global;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public final class ImageUtils {

	/** Returns a copy of an avatar with rounded corners. */
	public static Bitmap processBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The corner radius is an eighth of the width, so a 96 px wide avatar gets 12 px corners.
		float radius = bitmap.getWidth() / 8f;
		canvas.drawRoundRect(rect, radius, radius, paint);
		// SRC_IN keeps the picture only where the rounded rectangle was drawn, so the shape must
		// be drawn first and the picture second.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/** Returns a grey copy of an avatar, shown for an offline contact. */
	public static Bitmap toGray(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 turns each pixel into its grey level and keeps its alpha.
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(output).drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
