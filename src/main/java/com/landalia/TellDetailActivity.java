/*
 * Shows the call history for one number, passed in as the serialized CallRecord extra "user", and
 * offers actions on that number. onCreate loads the rows for that number and the signed-in account
 * from the local database, sorts them with TimestampComparator and fills the list. It then
 * searches the contact manager's list for the number; on a match it copies the contact's name,
 * password and icon path into user and sets isContact. onClick relies on that state: call, monitor
 * and message start other screens with the number, while monitor on a non-contact opens a password
 * dialog instead.
 */
package com.landalia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landalia.adapter.CallDetailAdapter;
import com.landalia.db.DatabaseHelper;
import com.landalia.db.NearlyTellDao;
import com.landalia.global.DisplayUtils;
import com.landalia.global.GlobalState;
import com.landalia.model.CallRecord;
import com.landalia.notify.TimestampComparator;
import com.sricctv.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TellDetailActivity extends BaseActivity  implements OnClickListener{
	ImageView userIcon;
	TextView userNameView;
	TextView tellNumberView;
	CallRecord user;
	ListView detailList;
	
	Button backButton;
	Button callButton;
	Button monitorButton;
	Button addContactButton;
	Button messageButton;
	
	/**
	 * Holds the password dialog most recently shown; a new one is built each time monitor is
	 * tapped for a number that is not a contact.
	 */
	AlertDialog passwordDialog;
	/**
	 * Set only in onCreate, when the number matches a contact; it picks the monitor branch in
	 * onClick and the button visibility at the end of onCreate.
	 */
	boolean isContact=false;
	
	
	public void onClick(View v) {
		Intent intent;
		switch(v.getId())
		{
		case R.id.back_btn:
			finish();
			break;
			
		// Starts an outgoing call in TYPE_CALL mode and finishes this screen, so Back from the
		// call does not return here.
		case R.id.call:
			intent = new Intent();
			intent.setClass(TellDetailActivity.this, CallActivity.class);
			intent.putExtra("user_tell",user.contactId);
			intent.putExtra("isOutCalling",true);
			intent.putExtra("searchType", GlobalState.TYPE_CALL);
			startActivity(intent);
			finish();
			break;
			
		case R.id.monitor:
			// Contacts go straight to monitoring with the password that onCreate copied from the
			// matching contact.
			if (isContact) {
				intent = new Intent();
				intent.setClass(TellDetailActivity.this, CallActivity.class);
				intent.putExtra("user_tell",user.contactId);
				intent.putExtra("isOutCalling",true);
				intent.putExtra("password",user.password);
				intent.putExtra("searchType", GlobalState.TYPE_MONITOR);
				startActivity(intent);
				finish();
			}
			else
			{
				// Non-contacts must enter a password first: the confirm listener gets the entry
				// field and this activity, and the dialog is 280 by 300 dp converted to pixels,
				// centered, and not dismissed by touching outside it.
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.inputpassword, null);
				EditText passwordText = (EditText)layout.findViewById(R.id.passwordText);
				passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				Button btnOK = (Button)layout.findViewById(R.id.btnExitOK);
				btnOK.setOnClickListener(new PasswordConfirmListener(this,passwordText,this));
				Button btnCancel = (Button)layout.findViewById(R.id.btnExitCancel);
				btnCancel.setOnClickListener(new PasswordCancelListener(this));
				passwordDialog =new AlertDialog.Builder(this).create();
				passwordDialog.setView(layout);
				passwordDialog.show();
				passwordDialog.getWindow().setGravity(Gravity.CENTER);
				passwordDialog.getWindow().setLayout(DisplayUtils.dip2px(this, 280), DisplayUtils.dip2px(this, 300));
				passwordDialog.setCanceledOnTouchOutside(false);
			}
			break;
			
		case R.id.message:
			intent = new Intent(this, MessageActivity.class);
			intent.putExtra("user", this.user);
			startActivity(intent);
			finish();
			break;
			
		// Unlike the other actions this does not finish, so leaving the contact screen comes back
		// to this history.
		case R.id.add_contact:
			intent = new Intent();
			intent.setClass(TellDetailActivity.this, ContantActivity.class);
			intent.putExtra("callNumber", user.contactId);
			startActivity(intent);
			break;
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tell_detail);
		user=(CallRecord)getIntent().getSerializableExtra("user");
		this.userIcon=(ImageView)this.findViewById(R.id.user_icon);
		this.userNameView=(TextView)this.findViewById(R.id.userName);
		this.tellNumberView=(TextView)this.findViewById(R.id.tell_number);
		this.backButton=(Button)this.findViewById(R.id.back_btn);
		this.detailList=(ListView)this.findViewById(R.id.list_tell_detial);
		this.callButton=(Button)this.findViewById(R.id.call);
		this.monitorButton=(Button)this.findViewById(R.id.monitor);
		this.messageButton=(Button)this.findViewById(R.id.message);
		this.addContactButton=(Button)this.findViewById(R.id.add_contact);
		
		backButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
		monitorButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		addContactButton.setOnClickListener(this);
		
		// History rows are filtered by both the number and the current account id, passed as a
		// string.
		int s_id =  GlobalState.getAccount().getUserId();
        List list = new ArrayList();
		// The database is closed once the query and sort are done; the adapter only gets the
		// resulting list.
		SQLiteDatabase db=new DatabaseHelper(this,"NpcDatabase.db").getWritableDatabase();
		list=new NearlyTellDao(db).queryByNumberAndUser(user.contactId,String.valueOf(s_id));
		Collections.sort(list, new TimestampComparator());
		db.close();
		
		CallDetailAdapter adapter=new CallDetailAdapter(this, list);
		this.detailList.setAdapter(adapter);
		
		// The icon uses the iconPath from the intent, since the contact lookup below runs later;
		// it tries "<iconPath>/head" and then "<iconPath>/head.jpg", and if both fail to decode
		// the image view gets a null bitmap.
		if(user.iconPath!=null&&!user.iconPath.equals(""))
		{
			Bitmap iconBmp=BitmapFactory.decodeFile(user.iconPath+"/head");
			if(iconBmp==null)iconBmp=BitmapFactory.decodeFile(user.iconPath+"/head.jpg");
			userIcon.setImageBitmap(iconBmp);
		}
		else userIcon.setImageResource(R.drawable.header_icon);
		
		List<CallRecord> contacts=GlobalState.getContactManager().contacts;
		// Until a contact matches, the name field shows the raw number and the number field stays
		// empty.
		userNameView.setText(user.contactId);
		tellNumberView.setText("");
		for(CallRecord c:contacts)
		{
			if(user.contactId.equals(c.contactId))
			{
				userNameView.setText(c.name);
				tellNumberView.setText(user.contactId);
				
				// Copying the contact's fields into user makes later clicks carry them, such as
				// the password for monitor and the whole record for message.
				user.contactId=c.contactId;
				user.password=c.password;
				user.name=c.name;
				user.iconPath=c.iconPath;

				isContact=true;
				break;
			}
		}
		
		if(isContact)
		{
			// contactId must be non-empty here. A contact number starting with '0' gets the
			// message button; any other contact gets monitor.
			if(user.contactId.charAt(0)=='0')
			{
				monitorButton.setVisibility(View.GONE);
				messageButton.setVisibility(View.VISIBLE);
			}
			else
			{
				monitorButton.setVisibility(View.VISIBLE);
				messageButton.setVisibility(View.GONE);
			}
			addContactButton.setVisibility(View.GONE);
		}
		else
		{
			// For a non-contact, add-contact and monitor are shown and message is hidden, whatever
			// the number starts with.
			addContactButton.setVisibility(View.VISIBLE);
			messageButton.setVisibility(View.GONE);
			monitorButton.setVisibility(View.VISIBLE);
		}
	}
	
}
