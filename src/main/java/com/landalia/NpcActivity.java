package com.landalia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class NpcActivity extends Activity{
    private Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = NpcActivity.this;
        
        // Only forwards to StartActivity, then finishes, so it leaves no empty screen on the back
        // stack.
        Intent intent = new Intent();
        intent.setClass(NpcActivity.this, StartActivity.class);
        startActivity(intent);
        finish();
    }
}
