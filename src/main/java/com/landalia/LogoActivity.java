/*
 * Shows the logo layout and posts a message with what set to 17 to a SplashHandler bound to this
 * activity, delivered 2000 ms later.
 */
package com.landalia;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sricctv.R;

/**
 * Description: 显示logo页面，2秒后交由handler处理
 */
public class LogoActivity extends Activity {
    Handler splashHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.logo);
        splashHandler = new SplashHandler(this);
        Message msg = new Message();
        msg.what = 17;
        splashHandler.sendMessageDelayed(msg, 2000);
    }
}
