/*
 * Shows each entry of an array of File objects as a fully decoded image in a list_imgbrowser_item
 * row, reusing the recycled row layout when one is given. getItem returns null and every id is 0,
 * so callers can identify items only by position.
 */
package com.landalia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sricctv.R;

import java.io.File;

public final class FileImageAdapter extends BaseAdapter {
	public FileImageAdapter(Context context, Object[] files) {
		this.context = context;
		this.files = files;
	}

	Context context;
	/**
	 * Every element must be a java.io.File, because getView casts each one.
	 */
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
			layout = (RelativeLayout) LayoutInflater.from(this.context)
					.inflate(
							R.layout.list_imgbrowser_item, null);
		String path = ((File) this.files[position])
				.getPath();
		// The file is decoded at full size with no sampling. A file that fails to decode gives
		// null, and the image view is left empty.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		ImageView itemImg = (ImageView) layout.findViewById(R.id.img);
		itemImg.setImageBitmap(bitmap);
		Log.e("my", new StringBuilder(String.valueOf(Runtime.getRuntime()
				.totalMemory())).toString());
		return layout;
	}
}
