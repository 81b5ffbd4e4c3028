/*
 * Lets the user type a device serial number and passes it on to the device configuration screen.
 * With non-empty input, the next button starts ConfigureDeviceActivity, putting the serial under
 * its MAC extra and a "type" of 1, then closes this screen. The back icon only closes it.
 */
package com.taldera.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.SmartHome.ConfigureDeviceActivity;

public class AddDeviceActivity extends BaseActivity{
	private final String TAG = "AddDeviceActivity";
	
	public ImageView titleBack;
	private EditText serialNumber;
	private Button mBtnAdd;
	
	private String mSerialNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_add_device);
		
		titleBack = (ImageView) findViewById(R.id.iv_add_device_back);
		titleBack.setOnClickListener(this);
		
		serialNumber = (EditText) findViewById(R.id.et_serial_number);
		
		mBtnAdd = (Button) findViewById(R.id.btn_add_device_next);
		mBtnAdd.setOnClickListener(this);
		
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_add_device_back:
			finish();
			break;
			
		case R.id.btn_add_device_next:
			mSerialNo = serialNumber.getText().toString();
			// Empty input is ignored without any message, and the screen stays open.
			if(!TextUtils.isEmpty(mSerialNo)){
				Intent intent = new Intent(AddDeviceActivity.this, ConfigureDeviceActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				intent.putExtra(ConfigureDeviceActivity.MAC, mSerialNo);
				intent.putExtras(bundle);
				AddDeviceActivity.this.startActivity(intent);
				// Finishing here drops this screen from the back stack, so backing out of
				// configuration does not return to it.
				AddDeviceActivity.this.finish();
			}
			break;

		default:
			break;
		}
	}
	
	
}
