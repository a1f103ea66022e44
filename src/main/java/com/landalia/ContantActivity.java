/*
 * Adds a new call contact or edits an existing one, and can start a voice or monitor call to its
 * number. A typeid extra of -1 means creation; any other value takes the CallRecord from the user
 * extra, and 0 also fills the form from it. Tapping the avatar picks a camera thumbnail or a
 * gallery picture into pickedAvatar. Save validates the form on the UI thread, writes the contact
 * and avatar on a worker thread, and closes the screen through saveHandler.
 */
package com.landalia;

import android.app.AlertDialog;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.landalia.global.DisplayUtils;
import com.landalia.global.GlobalState;
import com.landalia.global.ImageUtils;
import com.landalia.model.CallRecord;
import com.landalia.notify.BitmapSaver;
import com.sricctv.R;

//添加联系人的界面
public class ContantActivity extends BaseActivity implements View.OnClickListener {
	Context activityContext;
	private Button backButton, saveButton, videoCallButton, callButton;
	private EditText nameEdit, pwdEdit, numberEdit;
	private ImageView avatarView;
    private int typeId;
    CallRecord user;
    AlertDialog pictureDialog;
   

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_info);
		activityContext =ContantActivity.this;
		// With typeid -1, user stays null, and the save step then checks duplicates against every
		// contact.
		typeId = getIntent().getIntExtra("typeid", -1);
		if (typeId != -1) {
			user =(CallRecord) getIntent().getSerializableExtra("user");
		}
		backButton = (Button) findViewById(R.id.back_btn);
		saveButton = (Button) findViewById(R.id.save);
		videoCallButton = (Button) findViewById(R.id.video_tell);
		callButton = (Button) findViewById(R.id.tell);
		nameEdit = (EditText) findViewById(R.id.contactsName);
		numberEdit = (EditText) findViewById(R.id.CNumber);
		pwdEdit = (EditText) findViewById(R.id.pwd);
		avatarView = (ImageView) findViewById(R.id.contactsImage);

		// The avatar is read as head inside the contact's icon folder, then as head.jpg. If
		// neither decodes, the view gets a null bitmap rather than the default icon.
		if (user!=null&&user.iconPath!=null&&!user.iconPath.equals("")) {
			Bitmap avatarBitmap = BitmapFactory.decodeFile(user.iconPath+"/head");
			if(null==avatarBitmap){
				avatarBitmap = BitmapFactory.decodeFile(user.iconPath+"/head.jpg");
			}
			avatarView.setImageBitmap(avatarBitmap);
		} else {
			avatarView.setImageResource(R.drawable.header_icon);
		}
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		videoCallButton.setOnClickListener(this);
		callButton.setOnClickListener(this);	
		avatarView.setOnClickListener(this);
		// A callNumber extra fills in the number, but for typeid 0 the user's contactId overwrites
		// it below.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String callNumber = bundle.getString("callNumber");
			numberEdit.setText(callNumber);
		}
		if (user != null) {
			memberType = user.memberType;

		}
		if (typeId != -1) {
			// 用户
			if (typeId == 0 && user!= null) {
                 userId = user.id;
				nameEdit.setText(user.name);
				numberEdit.setText(user.contactId);
				pwdEdit.setText(user.password);
				// The call buttons use the number field, which changes only here and on save, not
				// as the number box is typed in.
				name = user.name;
				number = user.contactId;
				password = user.password;
			}
		}
	}
	int initialFlag = 0;
	int memberType = 0;
	
	String name;
	String number;
	String password;

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.contactsImage:
			LayoutInflater inflater = LayoutInflater.from(this);
			// The picker is rebuilt on each avatar tap. Camera uses request 1 without
			// EXTRA_OUTPUT, so only a thumbnail returns. Gallery uses request 0.
			View view = inflater.inflate(R.layout.insert_picture_dialog, null);
			Button fromCameraButton = (Button) view
					.findViewById(R.id.fromcamera);
			fromCameraButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					pictureDialog.dismiss();
					//调用照相机
				    Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
				    startActivityForResult(intent, 1); 
				}
			});
			Button fromGalleryButton = (Button) view
					.findViewById(R.id.fromgallery);
			fromGalleryButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					pictureDialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, 0);// 采用ForResult打开
				}
			});
			Button cancelButton = (Button) view.findViewById(R.id.cancelinsert);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					pictureDialog.dismiss();
					
				}
			});
			// show comes before setContentView so the dialog's own layout does not replace this
			// view.
			pictureDialog = new AlertDialog.Builder(this).create();
			pictureDialog.setCanceledOnTouchOutside(true);
			pictureDialog.show();
			pictureDialog.setContentView(view);
			view.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.dip2px(
					this, 300), FrameLayout.LayoutParams.WRAP_CONTENT));
			break;
		case R.id.back_btn:
			// Going back discards an unsaved pick, so its bitmap is freed first.
			recycleAvatar();
			finish();
			break;
		case R.id.save:
		
			// The fields are copied before the checks. A name or number that is empty after
			// trimming is rejected with a toast, e.g. "  " fails.
			name = nameEdit.getText().toString();
			number = numberEdit.getText().toString();
			password = pwdEdit.getText().toString();
            //判断联系人和此联系人的id是否存在
			if (name != null && name.trim().equals("")) {
				Toast.makeText(activityContext, R.string.contact_name_error, 2000)
						.show();
				return;
			}
			if (number != null && number.trim().equals("")) {
				Toast.makeText(activityContext, R.string.contact_number_error, 2000)
						.show();
				return;

			}
			// When creating, any contact with the same contactId rejects the number. When editing,
			// the entry matching the user's current contactId is skipped, so the contact can keep
			// its own number.
			for (CallRecord record : GlobalState.getContactManager().contacts) {
				
				if (user==null) {
					if (record.contactId.equals(number)) {
					Toast.makeText(activityContext, R.string.contact_number_exist,
								2000).show();
						return;	
					}
				} else {
					if (!record.contactId.equals(user.contactId)) {
					    if (record.contactId.equals(number)) {
						    Toast.makeText(activityContext, R.string.contact_number_exist,
										2000).show();
								return;		
							}
					}
				}
			}
			// Saving runs off the UI thread. saveHandler then finishes the screen on the main thread.
			// Editing saves the passed user and reloads contacts; creating adds a new record
			// with memberType 4. A picked avatar is saved first.
			new Thread() {
				@Override
				public void run() {
					String iconPath = null;
					if (pickedAvatar != null) {// the lists read <folder>/head, or head_gary when offline
						BitmapSaver.saveBitmap(pickedAvatar, number, "head");
						BitmapSaver.saveBitmap(ImageUtils.toGray(pickedAvatar), number, "head_gary");
						iconPath = "/sdcard/jwkj/" + number;
					}
					if (typeId != -1) {// 修改
						// 修改本地数据
						user.name = name;
						user.password = password;
						user.contactId = number;
						if (iconPath != null)
							user.iconPath = iconPath;
						GlobalState.getContactManager().editContact(activityContext, user);
						GlobalState.getContactManager().loadContacts(
								activityContext, 0,
								true, GlobalState.TYPE_CALL);

					} else {// 创建
						CallRecord usr = new CallRecord();
						usr.contactId = number;
						usr.memberType = 4;
						usr.name = name;
						usr.password = password;
						usr.iconPath = iconPath;
						GlobalState.getContactManager().addContact(activityContext,
								usr, GlobalState.TYPE_CALL);
					}
					// obtainMessage leaves what at 0, the only case saveHandler acts on by
					// finishing.
					saveHandler.sendMessage(saveHandler.obtainMessage());
				};
			}.start();
			break;
		case R.id.video_tell:
			// video_tell opens CallActivity in monitor mode and tell in call mode. Both do nothing
			// until a number has been loaded or saved.
			if (number != null && !number.trim().equals("")) {
				Intent intent = new Intent();
				intent.setClass(activityContext, CallActivity.class);
				intent.putExtra("user_tell", number);
				intent.putExtra("isOutCalling", true);
				intent.putExtra("searchType", GlobalState.TYPE_MONITOR);
				startActivity(intent);
			}
			break;
		case R.id.tell:
			if (number != null && !number.trim().equals("")) {
				Intent intent = new Intent();
				intent.setClass(activityContext, CallActivity.class);
				intent.putExtra("user_tell", number);
				intent.putExtra("isOutCalling", true);
				intent.putExtra("searchType", GlobalState.TYPE_CALL);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	int loadFlag = 0;
	
	Bitmap pickedAvatar;
	private String getPathFromUri(Uri u) {
  		 String path=null;
  		 if(u!=null){
  			path = u.getPath();	 
  		if ((path == null || !(u.toString().toLowerCase().startsWith("file://")))) {//系统图库选取的图片
			Cursor c = getContentResolver().query(u, null, null, null, null);
			if (c != null) {
				c.moveToFirst();
				final int index = c.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						if (index != -1) {
							path = c.getString(index);
						}
						c.close();
					}
  		   }
  	   }
		return path;
	}
	int userId=-1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Uses the camera's thumbnail from the "data" extra. Cancelling gives null data, and the
		// NullPointerException catch absorbs it before the shown picture is freed.
		if(requestCode==1){//相机
			   try
			      {
			        Bundle extras = data.getExtras();
					   recycleAvatar();
			        pickedAvatar = (Bitmap) extras.get("data");
			        
		            avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		            avatarView.setImageBitmap(pickedAvatar);
			      }catch(NullPointerException  e){
			    	  Log.e("my", "用户终止..");
			      }
		} else if (requestCode == 0) {// 相册
			 try {
				 // getData runs before recycleAvatar, so a cancelled pick with null data throws
				 // into the catch and keeps the current picture.
				 Uri u= data.getData();
				 recycleAvatar();
		    	 BitmapFactory.Options opts = new BitmapFactory.Options();
		    	    opts.inJustDecodeBounds = true;
		    	    BitmapFactory.decodeFile(getPathFromUri(u), opts);
		    	    int w = opts.outWidth;
		    	    int h = opts.outHeight;
		        // The sample size is the larger of width / 200 and height / 200, or 1 when both
		        // sides are under 200. For example, 1600 x 1200 gives 8 and 6, so s = 8 and the
		        // picture decodes to about 200 x 150.
		        int w_screen=200,h_screen=200;
		        int s=1;   //缩放比例
		        int ws=w/w_screen;
		        int hs=h/h_screen;
		        if(ws>0||hs>0){
		        	if(ws>hs){
		        		s=ws;
		        	}else{
		        		s=hs;
		        	}
		        }
		    	opts.inDither = false;     //不进行图片抖动处理
		        opts.inSampleSize = s;   //设置缩放比例
		        opts.inJustDecodeBounds = false;   //重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为 false
		        pickedAvatar = BitmapFactory.decodeFile(getPathFromUri(u), opts);
		        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		        avatarView.setImageBitmap(pickedAvatar);
		      
		      }catch(NullPointerException  e){
			    	  Log.e("my", "用户终止..");
			      }
					
		}
	}
	/**
	 * Called before each new pick and on back, so at most one picked bitmap is held.
	 */
	public final void recycleAvatar() {
		if (pickedAvatar != null) {
			pickedAvatar.recycle();
			pickedAvatar = null;
		}
	}
   /**
    * Built on the main thread, so finish runs there even though the save thread posts the message.
    */
   Handler saveHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			finish();
			break;
		}
		super.handleMessage(msg);

	}
    };
}
