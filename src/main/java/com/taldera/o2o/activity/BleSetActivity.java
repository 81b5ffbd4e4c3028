package com.taldera.o2o.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taldera.m.viper.Fn.Set.FnSet;
import com.taldera.m.viper.R;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.bluetooth.BluGuideActivity;
import com.taldera.o2o.bluetooth.action.BleUnlockService;
import com.taldera.o2o.bluetooth.db.DBResolver;
import com.taldera.o2o.bluetooth.db.bean.BluEnable;
import com.taldera.o2o.constant.Constant.TitleType;

/**
 * Bluetooth unlock settings (account page row "蓝牙开锁"). A mode that is off is turned on
 * through BluGuideActivity's saving part (extra from=1): requestCode 0 sets FnSet BLE_Enable,
 * which lets the screen-on receiver start the unlock service; 101 sets it and the shake flag.
 * A mode that is on is turned off here: shake off restarts the service's setup ("start"), screen-on
 * off clears both and stops the service.
 */
public class BleSetActivity extends BaseActivity {

	private TextView tvScreen;
	private TextView tvShake;
	private FnSet fnSet;
	private DBResolver resolver;

	public static void startActivity(Activity activity) {
		activity.startActivity(new Intent(activity, BleSetActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setmTitleType(TitleType.TITLE);
		setContentView(R.layout.act_ble_set);
		mTitle.setMiddleTextTop(getString(R.string.ble_set_title));
		fnSet = ViperApplication.getInstance().getFnSet();
		resolver = new DBResolver(this);
		tvScreen = (TextView) findViewById(R.id.tv_ble_screen);
		tvShake = (TextView) findViewById(R.id.tv_ble_shake);
		findViewById(R.id.ll_ble_screen).setOnClickListener(this);
		findViewById(R.id.ll_ble_shake).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	private void refresh() {
		tvScreen.setText(fnSet.getBLE_Enable() ? R.string.ble_set_on : R.string.ble_set_off);
		tvShake.setText(resolver.queryEnable().shake ? R.string.ble_set_on : R.string.ble_set_off);
	}

	@Override
	public void onClick(View v) {
		BluEnable enable = resolver.queryEnable();
		if (v.getId() == R.id.ll_ble_screen) {
			if (!fnSet.getBLE_Enable()) {
				openGuide(0);
				return;
			}
			fnSet.setBLE_Enable(false);
			enable.shake = false;
			resolver.updateEnable(enable);
			sendBroadcast(new Intent("com.szIdeaComm.Viper.unlock_destroy"));
		} else if (v.getId() == R.id.ll_ble_shake) {
			if (!enable.shake) {
				openGuide(101);
				return;
			}
			enable.shake = false;
			resolver.updateEnable(enable);
			if (fnSet.getBLE_Enable()) {
				Intent intent = new Intent(this, BleUnlockService.class);
				intent.putExtra("action", "start");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					startForegroundService(intent);
				} else {
					startService(intent);
				}
			}
		}
		refresh();
	}

	private void openGuide(int requestCode) {
		Intent intent = new Intent(this, BluGuideActivity.class);
		intent.putExtra("from", 1);
		intent.putExtra("requestCode", requestCode);
		startActivity(intent);
	}
}
