/*
 * Collects a password, its confirmation, an email and a verification code, and checks them in
 * order in onClick. When all are present it starts a RegisterTask on a new thread, whose results
 * come back through registerHandler. The verification image loads in onCreate and reloads on each
 * tap. Result code 704 means the user backed out, and 703 carries a finished registration up to
 * the caller.
 */
package com.landalia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.landalia.global.GlobalState;
import com.landalia.model.RegisterInfo;
import com.sricctv.R;

/**
 * 用户注册的第一步
 * 
 */
public class RegisterActivity extends BaseActivity implements OnClickListener {
	private Button nextButton;
	EditText accountPwdView;
	private EditText confirmPwdView;
	private EditText emailView;
	private EditText verifyCodeView;
	ImageView confirmCodeImage;

	RegisterInfo registerInfo = null;

	// Handler信息处理器
	Handler registerHandler = new Handler(new RegisterHandlerCallback(this));

	/**
	 * 用户点击手机回退按钮
	 */

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// 704 tells the starter this step was abandoned; the same code arriving in
				// onActivityResult is ignored.
				setResult(704);
				this.finish();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 704:
			return;
		// 703 is the code RegisterDoneActivity returns with its login extras; passing it and the
		// data on lets this screen's caller receive them after it closes.
		case 703:
			setResult(resultCode, data);
			this.finish();
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 点击注册用户Button
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		String accountpwd;
		String confirmpwd;
		String emailstr;
		String verifystr;

		// Each failed check shows one message and breaks, so only the first missing or mismatched
		// field is reported; each local is assigned just before the check that reads it.
		switch (v.getId()) {
		case R.id.next:
			accountpwd = accountPwdView.getText().toString();
			if (accountpwd != null && !accountpwd.equals("")) {
				confirmpwd = confirmPwdView.getText().toString();
			} else {
				sendTextMessage(context.getString(R.string.inputpassword));
				break;
			}
			if (confirmpwd != null && !confirmpwd.equals("")) {
				if (confirmpwd.equals(accountpwd)) {
					emailstr = emailView.getText().toString();
				} else {
					sendTextMessage(context.getString(R.string.differentpassword));
					break;
				}
			} else {
				sendTextMessage(context.getString(R.string.reinputpassword));
				break;
			}
			if (emailstr != null && !emailstr.equals("")) {
				verifystr = verifyCodeView.getText().toString();
			} else {
				sendTextMessage(context.getString(R.string.inputemail));
				break;
			}
			if (verifystr != null && !verifystr.equals("")) {
				// The passwords were compared above; the task receives both fields as entered,
				// plus the email and code.
				new Thread(new RegisterTask(this, accountpwd, confirmpwd, verifystr, emailstr)).start();
			} else {
				sendTextMessage(context.getString(R.string.inputverfiycode));
				break;
			}
			break;
		case R.id.confirmcodeimage:
			GlobalState.getImageLoader().loadImage(context, confirmCodeImage,
					"http://www.verify-host.example/usrmg/api/getVerificationCode.php");
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_form);
		
		context = RegisterActivity.this;

		nextButton = (Button) findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		accountPwdView = (EditText) findViewById(R.id.account_pwd);
		confirmPwdView = (EditText) findViewById(R.id.confirm_account_pwd);
		emailView = (EditText) findViewById(R.id.account_email);
		verifyCodeView = (EditText) findViewById(R.id.cofirm_code);
		confirmCodeImage = (ImageView) findViewById(R.id.confirmcodeimage);
		confirmCodeImage.setOnClickListener(this);
		GlobalState.getImageLoader().loadImage(context,
				confirmCodeImage, "http://www.verify-host.example/usrmg/api/getVerificationCode.php");
	}

}
