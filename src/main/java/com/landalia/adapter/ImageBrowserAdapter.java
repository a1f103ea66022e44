package com.landalia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sricctv.R;

import java.io.File;

/**
 * Shows image files as square thumbnails a fifth of screenWidth wide. The selected image is framed
 * and drawn 1.4 times larger.
 */
public final class ImageBrowserAdapter extends BaseAdapter {
	int selected;
	int screenWidth;

	/**
	 * files must hold File objects, because getView casts each entry.
	 */
	public ImageBrowserAdapter(Context context, Object[] files, int screenWidth) {
		this.context = context;
		this.files = files;
		this.screenWidth = screenWidth;
	}

	/**
	 * Redraws only when the selection actually changes.
	 */
	public final void setSelected(int selected) {
		if (this.selected != selected) {
			this.selected = selected;
			notifyDataSetChanged();
		}
	}

	Context context;
	Object[] files;

	@Override
	public final int getCount() {
		return this.files.length;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout layout = (RelativeLayout) convertView;
		if (layout == null)
			layout = (RelativeLayout) LayoutInflater.from(this.context).inflate(
					R.layout.list_imgbrowser_item, null);
		String path = ((File) this.files[position]).getPath();
		ImageView itemImg = (ImageView) layout.findViewById(R.id.img);
		RelativeLayout.LayoutParams paramsThumb = (RelativeLayout.LayoutParams) itemImg
				.getLayoutParams();
		// Set on every bind so a recycled view that was enlarged as the selection shrinks back.
		// For example, a screenWidth of 500 gives 100 px, with integer division done first.
		paramsThumb.width = this.screenWidth / 5;
		paramsThumb.height = this.screenWidth / 5;
		itemImg.setLayoutParams(paramsThumb);
		Bitmap bitmap1 = BitmapFactory.decodeFile(path);
		// a file that does not decode is shown empty, at thumbnail size
		if (this.selected == position && bitmap1 != null) {
			// the selected image gets the frame drawn over it and is shown larger
			Bitmap frame = BitmapFactory.decodeResource(this.context
					.getResources(), R.drawable.frame);
			int w = bitmap1.getWidth();
			int h = bitmap1.getHeight();
			// The frame is stretched to the photo's own pixel size so it covers it edge to edge.
			frame = Bitmap.createScaledBitmap(frame, w, h, true);
			Bitmap bitmap = Bitmap.createBitmap(w, h,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(bitmap1, 0, 0, null);
			canvas.drawBitmap(frame, 0, 0, null);
			itemImg.setImageBitmap(bitmap);
			// For example, a screenWidth of 500 gives 100 × 1.4 = 140 px.
			int size = (int) (1.4 * (this.screenWidth / 5));
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemImg
					.getLayoutParams();
			params.width = size;
			params.height = size;
			itemImg.setLayoutParams(params);
		} else {
			itemImg.setImageBitmap(bitmap1);
			itemImg.setLayoutParams(paramsThumb);
		}
		Log.e("my", new StringBuilder(String.valueOf(Runtime.getRuntime()
				.totalMemory())).toString());
		return layout;
	}
}
