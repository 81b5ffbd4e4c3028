package com.taldera.netvideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldera.netvideo.EzvizConfig;
import com.taldera.netvideo.EzvizServerUtil;
import com.taldera.netvideo.http.CameraDeviceInfo;
import com.taldera.netvideo.http.WebServiceResponseBase;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.io.IOException;

/**
 * Settings of one EZVIZ camera, opened from device management with a Bundle extra "Bundle" that
 * holds the EZDeviceInfo under com.videogo.EXTRA_DEVICE_INFO. The user can rename the camera
 * (web service SetDeviceName) and change its region (ModifyCameraRegionActivity). On leaving, the
 * screen always returns the (possibly renamed) device info and the region name
 * (IntentConsts_EXTRA_REGION: "智能家居", "社区监控" or "").
 */
public class EZDeviceSettingActivity extends Activity {

	private static final String TAG = "EZDeviceSettingActivity";
	private static final String EXTRA_DEVICE_INFO = "com.videogo.EXTRA_DEVICE_INFO";
	private static final int REQUEST_REGION = 1;

	private EZDeviceInfo mDeviceInfo;
	private String mRegionType = "0";
	private String mRegionName = "";
	private EditText mNameEdit;
	private TextView mRegionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getBundleExtra("Bundle");
		if (bundle != null) {
			mDeviceInfo = bundle.getParcelable(EXTRA_DEVICE_INFO);
		}
		if (mDeviceInfo == null) {
			mDeviceInfo = getIntent().getParcelableExtra(EXTRA_DEVICE_INFO);
		}
		if (mDeviceInfo == null) {
			finish();
			return;
		}
		readRegion();

		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		TextView title = new TextView(this);
		title.setTextSize(18);
		title.setText("设备设置");
		root.addView(title, wrap());

		TextView serial = new TextView(this);
		serial.setText("序列号：" + mDeviceInfo.getDeviceSerial() + "   型号：" + mDeviceInfo.getDeviceType());
		serial.setPadding(0, pad, 0, pad);
		root.addView(serial, wrap());

		mNameEdit = new EditText(this);
		mNameEdit.setSingleLine(true);
		mNameEdit.setHint("设备名称");
		mNameEdit.setText(mDeviceInfo.getDeviceName());
		root.addView(mNameEdit, wrap());

		Button saveName = new Button(this);
		saveName.setText("保存名称");
		saveName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveName();
			}
		});
		root.addView(saveName, wrap());

		mRegionText = new TextView(this);
		mRegionText.setPadding(0, pad, 0, pad);
		showRegion();
		root.addView(mRegionText, wrap());

		Button region = new Button(this);
		region.setText("修改区域");
		region.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EZDeviceSettingActivity.this, ModifyCameraRegionActivity.class);
				intent.putExtra("com.videogo.EXTRA_NAME", mRegionType);
				intent.putExtra("com.videogo.EXTRA_DEVICE_ID", mDeviceInfo.getDeviceSerial());
				startActivityForResult(intent, REQUEST_REGION);
			}
		});
		root.addView(region, wrap());
		setContentView(root);
		setDeviceResult();
	}

	private static LinearLayout.LayoutParams wrap() {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** Region of the camera as the camera list of the web service gives it ("1", "2" or other). */
	private void readRegion() {
		for (CameraDeviceInfo info : EzvizConfig.getInstance(null).getDeviceInfoList()) {
			if (mDeviceInfo.getDeviceSerial() != null && mDeviceInfo.getDeviceSerial().equals(info.getDEVICESERIAL())) {
				mRegionType = info.getTYPE() == null ? "0" : info.getTYPE();
				break;
			}
		}
		mRegionName = regionName(mRegionType);
	}

	private static String regionName(String type) {
		if (CameraDeviceInfo.NETWORK_CAMERA_SMART_HOME.equals(type)) {
			return "智能家居";
		} else if (CameraDeviceInfo.NETWORK_CAMERA_HOME_VIDEO.equals(type)) {
			return "社区监控";
		}
		return "";
	}

	private void showRegion() {
		mRegionText.setText("区域：" + (TextUtils.isEmpty(mRegionName) ? "未设置" : mRegionName));
	}

	private void saveName() {
		final String name = mNameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "名称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (name.equals(mDeviceInfo.getDeviceName())) {
			return;
		}
		boolean sent = EzvizServerUtil.modifyDeviceName(mDeviceInfo.getDeviceSerial(), name,
				new EzvizServerUtil.WebServiceCallback() {
					@Override
					public void onSuccess(String result) {
						final boolean ok = isSuccess(result);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (ok) {
									mDeviceInfo.setDeviceName(name);
									setDeviceResult();
									Toast.makeText(EZDeviceSettingActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(EZDeviceSettingActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}

					@Override
					public void onFailure(IOException e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(EZDeviceSettingActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
		if (!sent) {
			Toast.makeText(this, "正在获取授权，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	private static boolean isSuccess(String result) {
		try {
			WebServiceResponseBase<String> response = new Gson().fromJson(result,
					new TypeToken<WebServiceResponseBase<String>>() {
					}.getType());
			return response != null && "200".equals(response.getCode());
		} catch (Exception e) {
			Log.w(TAG, "reply not understood: " + result);
			return false;
		}
	}

	private void setDeviceResult() {
		Intent data = new Intent();
		data.putExtra(EXTRA_DEVICE_INFO, mDeviceInfo);
		data.putExtra(ModifyCameraRegionActivity.IntentConsts_EXTRA_REGION, mRegionName);
		setResult(RESULT_OK, data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_REGION && resultCode == RESULT_OK && data != null) {
			String name = data.getStringExtra(ModifyCameraRegionActivity.IntentConsts_EXTRA_REGION);
			if (name != null) {
				mRegionName = name;
				mRegionType = "智能家居".equals(name) ? CameraDeviceInfo.NETWORK_CAMERA_SMART_HOME
						: "社区监控".equals(name) ? CameraDeviceInfo.NETWORK_CAMERA_HOME_VIDEO : "0";
				showRegion();
				setDeviceResult();
			}
		}
	}
}
