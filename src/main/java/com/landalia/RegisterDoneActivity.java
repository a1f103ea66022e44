/*
 * Final registration screen. It shows the new account id from the launching intent. The login
 * button returns result 703 with the id, the password and an auto-login flag, then closes the
 * screen. The back key is swallowed, so the login button is the only way out.
 */
package com.landalia;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.sricctv.R;

/**
 * 注册成功
 * 
 */
public class RegisterDoneActivity extends BaseActivity implements OnClickListener {
	
	private String accountId;
	private String password;
	private TextView accountView;
	private Button loginButton;
	
	/**
	 * 用户点击手机回退按钮
	 */
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK: //屏蔽返回键
				return true;
			}
		}
		return super.dispatchKeyEvent(event);

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
	    	Intent intent = new Intent();
	    	intent.setClass(RegisterDoneActivity.this, LoginActivity.class);
	    	intent.putExtra("isAutoLogin", true);
	    	intent.putExtra("id", accountId);
	    	intent.putExtra("password", password);
	    	// The intent is not started here; it is handed back as result data for the caller to
	    	// act on.
	    	setResult(703,intent);
	    	this.finish();
			break;
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard_done);
		
		accountId = getIntent().getStringExtra("id");
		password = getIntent().getStringExtra("password");
		loginButton = (Button) findViewById(R.id.login);
		loginButton.setOnClickListener(this);
		accountView = (TextView) findViewById(R.id.account);
		accountView.setText(getString(R.string.account)+": "+accountId);
	}

}
