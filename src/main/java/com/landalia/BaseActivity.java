/*
 * Shared base for screens that need a progress dialog, toasts posted from any thread, and an
 * avatar picker. The picker offers camera or gallery, and onActivityResult decodes a downsampled
 * bitmap, crops a square, scales it to 180 by 180, saves it through DisplayUtils and shows it in
 * the ImageView passed to showPictureDialog. imagePath holds the saved file's path, and
 * avatarBitmap holds the bitmap on screen, which is recycled when replaced, on failure and in
 * onDestroy. Subclasses must call attachContext before showProgress or showToast, because both use
 * context.
 */
package com.landalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.landalia.global.DisplayUtils;
import com.landalia.global.ImageUtils;
import com.sricctv.R;

import java.io.File;

public class BaseActivity extends Activity {
	
	/** 上层Activity的上下文实例 */
	protected Context context;
	/** Dialog实例 */
	private ProgressDialog progressDialog;
	/** Context上下文属性 */
	public final void attachContext() {
		this.context = this;
	}
	 
	/** 显示进度条+提示文本 */
	public final void showProgress(String msg) {
		// A null or empty message shows no dialog, so a later dismissProgress does nothing.
		if (null != msg && !msg.equals("")) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(msg);
			progressDialog.show();
		}
	}
	/** 销毁Dialog */
	public final void dismissProgress() {		
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	public final void sendMessage (int msgWhat, String msgString) {
		// handler acts only on what 11118, turning obj into a toast. Other codes fall through to
		// Handler.handleMessage, which does nothing. An empty msgString leaves obj null.
		Message msg = new Message();
		msg.what = msgWhat;
		if (null != msgString && !msgString.equals("")) {
			msg.obj = msgString;
		}
		handler.sendMessage(msg);
	}
	public final void sendTextMessage (String msgString) {
		// Posting through handler lets a worker thread show a toast, because the toast is made on
		// the main thread that built the handler.
		Message msg = new Message();
		msg.what = 11118;
		msg.obj = msgString;
		handler.sendMessage(msg);
	}
	public final void showToast(String msg){
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show(); 
	}
	public Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11118:
				showToast((String)msg.obj);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	//提供头像更换接口****************************************
  private ImageView imageView;
	AlertDialog dialog;
	public String imagePath = null;
	public final void showPictureDialog(Context dialogContext,ImageView avatarImageView){
		
		// imageView is kept for the result callbacks, so it must stay valid until the camera or
		// gallery activity returns.
		imageView = avatarImageView;
		LayoutInflater inflater = (LayoutInflater) dialogContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.insert_picture_dialog, null);
		Button fromCameraButton = (Button) view
				.findViewById(R.id.fromcamera);
		fromCameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its full-size picture to this fixed file. Request 102 reads it
				// back from the same path when the result carries no intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File("/sdcard/camapp/", "head.jpg")));
				startActivityForResult(intent, 102);
			}
		});
		Button fromGalleryButton = (Button) view
				.findViewById(R.id.fromgallery);
		fromGalleryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(
						Intent.createChooser(intent, "Select  Picture"), 101);
			}
		});
		Button cancelButton = (Button) view
				.findViewById(R.id.cancelinsert);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		// setContentView comes after show because AlertDialog installs its own layout when first
		// shown, which would otherwise replace this view. The 300 dp width is then set on the view
		// itself.
		dialog = new AlertDialog.Builder(dialogContext).create();
		dialog.show();
		dialog.setContentView(view);
		view.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.dip2px(dialogContext, 300),FrameLayout.LayoutParams.WRAP_CONTENT));
	}
	
  private Bitmap avatarBitmap;
	private File tempFile;
	private Uri imageUri;
  @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK leave the current avatar unchanged. super still runs for
		// every request code.
		switch (requestCode) {
		case 101:
			if (resultCode == RESULT_OK) {
				this.handleIntentResult(data);
			}
			break;
		case 102:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					this.handleIntentResult(data);
				} else {
					// With no intent, the picture exists only in the EXTRA_OUTPUT file. A missing
					// or unreadable file decodes to null and goes to resetImage.
					String imagePath = "/sdcard/camapp/";
					File tempImgPath = new File(imagePath,
							"head.jpg");
					Bitmap bitmap = decodeSampledBitmap(tempImgPath
							.getAbsolutePath());
					if (bitmap == null) {
						resetImage(true);
						break;
					}
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					Log.e("width", String.valueOf(width));
					Log.e("height", String.valueOf(height));
					int x;
					int y;
					// The crop takes the largest square. A 640 x 480 picture gives x = 320 - 240 =
					// 80, y = 0 and side 480, keeping the middle of the width. A 480 x 640 picture
					// keeps its top 480 x 480 region.
					if (width > height) {
						x = width / 2 - height / 2;
						y = 0;
					} else {
						x = 0;
						y = 0;
					}
					int avatarWidth;
					if (width > height) {
						avatarWidth = height;
					} else {
						avatarWidth = width;
					}
					Bitmap bitmap2 = Bitmap.createBitmap(bitmap, x, y,
							avatarWidth, avatarWidth);
					Bitmap temp = Bitmap.createScaledBitmap(bitmap2, 180, 180,
							true);
					Log.e("width", String.valueOf(temp.getWidth()));
					Log.e("height", String.valueOf(temp.getHeight()));
					this.imagePath = DisplayUtils.saveBitmap(temp,
							"head.jpg", 99);
					this.setAvatar(temp);
				}
			}
			break;
		default:
			break;
		}
	
		super.onActivityResult(requestCode, resultCode, data);
	}
  
  /**
   * A URI in the data is resolved to a file path and cropped like the camera file. Without one,
   * the method tries a bitmap in the "data" extra and then a URI carried in the action string, and
   * falls back to resetImage.
   */
  private void handleIntentResult(Intent data) {
  	Bitmap smallBitmap = null;
  	if (data != null) {// 有从本地或者浏览器获得数据，没有从拍照获得数据
  		// 获取本地图库图片
  		imageUri = data.getData();
  		if (imageUri != null) {
  			String path = null;
  			// 拍照、本地升级文件图片
  			if (imageUri != null) {
  				path = imageUri.getPath();
  			}
  			if (path == null
  					|| (!path.endsWith("head.jpg") && !(imageUri
  							.toString().toLowerCase().startsWith("file://")))) {// 系统图库选取的图片
  				Cursor c = getContentResolver().query(imageUri, null, null,
  						null, null);
  				if (c != null) {
  					c.moveToFirst();
  					final int index = c
  							.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
  					if (index != -1) {
  						path = c.getString(index);
  					}
  					c.close();
  				}
  			}
  			imagePath = path;
  			Bitmap bitmap = decodeSampledBitmap(imagePath);
  			if (bitmap == null) {
  				resetImage(true);
  				return;
  			}

  			int width = bitmap.getWidth();
  			int height = bitmap.getHeight();
  			int x;
  			int y;
  			if (width > height) {
  				x = width / 2 - height / 2;
  				y = 0;
  			} else {
  				x = 0;
  				y = 0;
  			}
  			int avatarWidth;
  			if (width > height) {
  				avatarWidth = height;
  			} else {
  				avatarWidth = width;
  			}
  			Bitmap bitmap2 = Bitmap.createBitmap(bitmap, x, y, avatarWidth,
  					avatarWidth);
  			smallBitmap = Bitmap.createScaledBitmap(bitmap2, 180, 180, true);
  			Log.e("width", String.valueOf(smallBitmap.getWidth()));
  			Log.e("height", String.valueOf(smallBitmap.getHeight()));
  			// The square is saved under the source file's name, e.g. /x/DCIM/a.jpg is saved as
  			// a.jpg. A path with no slash is not saved, and imagePath keeps the source path.
  			int index = imagePath.lastIndexOf("/");
  			if (index != -1) {
  				String imageName = imagePath.substring(index + 1);
  				imagePath = DisplayUtils
  						.saveBitmap(smallBitmap, imageName, 99);
  			}
  			setAvatar(smallBitmap);
  		} else {// 本地/拍照获取资源为空
  			Bundle extras;
  			// 从系统相机获取的图片
  			extras = data.getExtras();
  			// The camera thumbnail is saved as head.jpg without cropping or scaling, and imageUri
  			// is pointed at the saved file.
  			if (extras != null) {
  				Bitmap photo = (Bitmap) extras.get("data");
  				if (photo != null) {
  					imagePath = DisplayUtils
  							.saveBitmap(photo,
  									"head.jpg",
  									100);
  					imageUri = Uri.fromFile(new File(imagePath));
  					setAvatar(photo);
  					return;
  				}
  			}

  			// 从浏览器得到
  			String action = data.getAction();
  			// The action's path must name an existing file. decodeBitmap is passed 8 for files
  			// over 300 KB, 4 for files over 20 KB and 2 otherwise, so a 100 KB file passes 4. A
  			// non-file shows a toast, and the null bitmap then makes setAvatar reset the image.
  			if (action != null) {
  				imageUri = Uri.parse(action);
  				if (imageUri != null) {
  					imagePath = imageUri.getPath();
  					if (imagePath == null) {
  						resetImage(true);
  						return;
  					}
  					if (imagePath != null) {
  						tempFile = new File(imagePath);
  						if (tempFile != null && tempFile.isFile()) {
  							long fileLen = tempFile.length();
  							if (fileLen > 300 * 1024) {
  								smallBitmap = DisplayUtils.decodeBitmap(imagePath, 8,
  										true);
  							} else if (fileLen > 20 * 1024) {
  								smallBitmap = DisplayUtils.decodeBitmap(imagePath, 4,
  										true);
  							} else {
  								smallBitmap = DisplayUtils.decodeBitmap(imagePath, 2,
  										true);
  							}
  						} else {
  							Toast.makeText(this, getString(R.string.exception),
  									Toast.LENGTH_SHORT).show();
  						}
  					}
  					setAvatar(smallBitmap);
  					return;
  				}
  			}
  			resetImage(true);
  		}
  	}
  }

  private void setAvatar(Bitmap bitmap) {
  	if (bitmap == null) {
  		resetImage(true);
  	} else {
  		Bitmap processedBitmap = ImageUtils
  				.processBitmap(bitmap);
  		imageView.setImageBitmap(processedBitmap);
  		// The old bitmap is recycled only after the view shows the new one, so the view never
  		// draws a freed bitmap. The identity check keeps a reused bitmap from being freed.
  		if (avatarBitmap == null) {

  			avatarBitmap = processedBitmap;
  		} else if (avatarBitmap != null && !avatarBitmap.isRecycled()
  				&& processedBitmap != avatarBitmap) {
  			avatarBitmap.recycle();
  			avatarBitmap = processedBitmap;
  		}
  	}
  	// The view is enabled only while a saved path exists.
  	if (imagePath != null) {
  		imageView.setEnabled(true);
  	} else {
  		imageView.setEnabled(false);
  	}
  }

  /**
   * needTips shows the out-of-memory toast. The view is hidden only if a path had been set; it is
   * cleared whenever its bitmap is freed.
   */
  private void resetImage(boolean needTips) {
  	if (needTips) {
  		Toast.makeText(this, getString(R.string.exception_out_of_memory),
  				Toast.LENGTH_SHORT).show();
  	}
  	if (imageView != null && imagePath != null) {
  		imageView.setImageBitmap(null);
  		imageView.setVisibility(View.GONE);
  		imagePath = null;
  	}
  	// The view is cleared before recycling so it never draws a freed bitmap. imageView is non-null
  	// here because only setAvatar sets avatarBitmap, and it does so after showing the picture.
  	if (avatarBitmap != null) {
  		imageView.setImageBitmap(null);
  		avatarBitmap.recycle();
  		avatarBitmap = null;
  	}
  }

  @Override
	protected void onDestroy() {
		super.onDestroy();
		// false frees the avatar without the out-of-memory toast.
		resetImage(false);
	}

  private static Bitmap decodeSampledBitmap(String imagePath) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the size and returns no bitmap. If the longer side is over
			// 512, inSampleSize becomes that side / 512 with integer division, e.g. 2000 x 1500
			// gives 3. The decoder may round this down to a power of two. A missing file reports a
			// size of -1, keeps the factor at 1 and decodes to null.
			options.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeFile(imagePath, options);
			int width = options.outWidth;
			int height = options.outHeight;
			options.inSampleSize = 1;
			if (width > height) {
				if (width > 512) {
					options.inSampleSize = width / 512;
				}
			} else if (height > 512) {
				options.inSampleSize = height / 512;
			}
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(imagePath, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
  }
	//end*******************************************************************

}
