package com.taldera.netvideo.ui;

import android.app.Activity;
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
import com.taldera.netvideo.EzvizServerUtil;
import com.taldera.netvideo.http.WebServiceResponseBase;

import java.io.IOException;

/**
 * Adds a scanned EZVIZ camera to the user's account. Opened by the QR scanner with the extras
 * SerialNo, very_code, device_type and type (the region: 1 smart home, 2 community). "添加" binds
 * the camera through the camera web service (BindDevice, with the verify code, which the user may
 * correct), then sets its region (SetDeviceType) and closes the screen.
 */
public class SeriesNumSearchActivity extends Activity {

	private static final String TAG = "SeriesNumSearchActivity";

	private String mSerialNo;
	private String mDeviceType;
	private int mRegionType;
	private EditText mVerifyCode;
	private Button mAddButton;
	private TextView mStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras == null || TextUtils.isEmpty(extras.getString("SerialNo"))) {
			finish();
			return;
		}
		mSerialNo = extras.getString("SerialNo");
		mDeviceType = extras.getString("device_type");
		mRegionType = extras.getInt("type", 1);

		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		TextView title = new TextView(this);
		title.setTextSize(18);
		title.setText("添加摄像头");
		root.addView(title, wrap());

		TextView info = new TextView(this);
		info.setPadding(0, pad, 0, pad);
		info.setText("序列号：" + mSerialNo + (TextUtils.isEmpty(mDeviceType) ? "" : "\n型号：" + mDeviceType));
		root.addView(info, wrap());

		mVerifyCode = new EditText(this);
		mVerifyCode.setSingleLine(true);
		mVerifyCode.setHint("设备验证码");
		mVerifyCode.setText(extras.getString("very_code"));
		root.addView(mVerifyCode, wrap());

		mAddButton = new Button(this);
		mAddButton.setText("添加");
		mAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind();
			}
		});
		root.addView(mAddButton, wrap());

		mStatus = new TextView(this);
		mStatus.setPadding(0, pad, 0, 0);
		root.addView(mStatus, wrap());
		setContentView(root);
	}

	private static LinearLayout.LayoutParams wrap() {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private static String code(String result) {
		try {
			WebServiceResponseBase<String> response = new Gson().fromJson(result,
					new TypeToken<WebServiceResponseBase<String>>() {
					}.getType());
			return response == null ? null : response.getCode();
		} catch (Exception e) {
			Log.w(TAG, "reply not understood: " + result);
			return null;
		}
	}

	private void showStatus(final String text, final boolean enableAdd) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mStatus.setText(text);
				mAddButton.setEnabled(enableAdd);
			}
		});
	}

	private void bind() {
		String verifyCode = mVerifyCode.getText().toString().trim();
		if (TextUtils.isEmpty(verifyCode)) {
			Toast.makeText(this, "请输入设备验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		mAddButton.setEnabled(false);
		mStatus.setText("正在添加...");
		boolean sent = EzvizServerUtil.bindDevice(mSerialNo, verifyCode, new EzvizServerUtil.WebServiceCallback() {
			@Override
			public void onSuccess(String result) {
				String code = code(result);
				if ("200".equals(code)) {
					setRegion();
				} else {
					showStatus("添加失败（" + code + "）", true);
				}
			}

			@Override
			public void onFailure(IOException e) {
				showStatus("添加失败，请检查网络", true);
			}
		});
		if (!sent) {
			showStatus("正在获取授权，请稍后重试", true);
		}
	}

	private void setRegion() {
		boolean sent = EzvizServerUtil.setDeviceRegion(mSerialNo, String.valueOf(mRegionType),
				new EzvizServerUtil.WebServiceCallback() {
					@Override
					public void onSuccess(String result) {
						done();
					}

					@Override
					public void onFailure(IOException e) {
						done();
					}
				});
		if (!sent) {
			done();
		}
	}

	private void done() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(SeriesNumSearchActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
