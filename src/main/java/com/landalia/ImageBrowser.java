/*
 * Shows the image files passed in the "files" extra as a thumbnail grid; a grid tap leads to a
 * full-screen preview dialog. showPreviewDialog builds that dialog: a Gallery strip and an
 * ImageSwitcher that share the same file array. Gesture, touch, selection and factory helpers are
 * given this activity and the switcher or gallery they act on.
 */
package com.landalia;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageSwitcher;

import com.landalia.adapter.FileImageAdapter;
import com.landalia.adapter.ImageBrowserAdapter;
import com.sricctv.R;

import java.io.File;

public class ImageBrowser extends BaseActivity{
	GridView gridView;
	FileImageAdapter thumbnailAdapter;
	ImageBrowserAdapter galleryAdapter;
	private AlertDialog previewDialog;
	Context context;
	int screenWidth;
	int screenHeight;
	Bitmap currentBitmap;
	int imageCount;
	int position;
	Object[] files;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_browser);
		context=this;
		// The extra is read as an Object[]. A missing extra becomes an empty array, so both
		// adapters and imageCount (0) still work.
		files=(Object[]) getIntent().getSerializableExtra("files");
		if(files==null){
			files=new File[0];
		}
		// The screen size is used to size gallery items and to stretch the preview dialog over the
		// whole screen.
		screenWidth=getWindowManager().getDefaultDisplay().getWidth();
		screenHeight=getWindowManager().getDefaultDisplay().getHeight();
		gridView=(GridView) findViewById(R.id.list_grid);
		DisplayMetrics	disp = new DisplayMetrics();
	  	thumbnailAdapter= new FileImageAdapter(ImageBrowser.this,files);
	  	galleryAdapter= new ImageBrowserAdapter(ImageBrowser.this,files,screenWidth);
	  	imageCount=files.length;
	  	gridView.setAdapter(thumbnailAdapter);
	  	gridView.setOnItemClickListener(new ImageGridItemClickListener(this));
	}

	/**
	 * defaultposition must be a valid index into files, and that element must be a File. Its full
	 * image is decoded for the first display, and the gallery starts on the same position.
	 */
	public final void showPreviewDialog(int defaultposition){
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View photoDialog = LayoutInflater.from(context).inflate(R.layout.dialog_gallery,  null);
		Gallery gallery=(Gallery) photoDialog.findViewById(R.id.list_gallery);
		gallery.setAdapter(galleryAdapter);
		gallery.setSelection(defaultposition);
		currentBitmap=BitmapFactory.decodeFile(((File)files[defaultposition]).getPath());
		final ImageSwitcher imageSwitcher=(ImageSwitcher) photoDialog.findViewById(R.id.img_container);
		imageSwitcher.setFactory(new ImageSwitcherViewFactory(this));
		// Swipes on the switcher go through this detector via ImageSwitcherTouchListener, and the
		// gesture listener also gets the gallery.
		GestureDetector gestureDetector=new GestureDetector(new ImageSwitcherGestureListener(this,imageSwitcher,gallery));
		imageSwitcher.setOnTouchListener(new ImageSwitcherTouchListener(this,gestureDetector));
		imageSwitcher.setImageDrawable(new BitmapDrawable(currentBitmap));
		gallery.setOnTouchListener(new GalleryTouchListener(this,imageSwitcher));
		gallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this,imageSwitcher));
		previewDialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before its content is set, and getLayoutParams returns the params
		// that setContentView attached. Only then can the view be resized to the full screen width
		// and height.
		previewDialog.show();
		previewDialog.setContentView(photoDialog);
		FrameLayout.LayoutParams layoutParams= new FrameLayout.LayoutParams(-1,-1);  
		layoutParams = (FrameLayout.LayoutParams)photoDialog.getLayoutParams();  
		layoutParams.width = screenWidth; 
		layoutParams.height = screenHeight;
		photoDialog.setLayoutParams(layoutParams);
	}

}
