/*
 * Routes app launch by reusing the launching intent, keeping its extras and data, and sending it
 * to BlueMainActivity if a local user is stored or to LoginActivity otherwise.
 */
package com.taldera.o2o.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.taldera.o2o.app.ViperApplication;

public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    Log.i("SplashActivity", "app start SplashActivity onCreate:" + System.currentTimeMillis());
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		
		if (ViperApplication.getApplication().getmLocalUser() != null) {
			intent.setClass(this, BlueMainActivity.class);
		} else {
			intent.setClass(this, LoginActivity.class);
		}
		startActivity(intent);
		// Finishing removes the splash screen from the back stack.
		finish();
		
	}
}
