/*
 * Scanner screen for adding smart-home devices, extending the shared capture activity and acting
 * on each decoded code. onCreate reads the "type" extra into a field and uses it to set the
 * viewfinder tip and whether the manual-entry button shows. handleDecode reads the same field to
 * route the decoded text. For network cameras the text is parsed, its serial number is checked
 * locally and network access is confirmed before the search screen opens. For every other type the
 * raw text goes straight to the configure screen as a MAC value.
 */
package com.taldera.o2o.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.zxing.Result;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.SmartHome.ConfigureDeviceActivity;
import com.taldera.netvideo.ui.SeriesNumSearchActivity;
import com.taldera.netvideo.util.BarcodeResultVerify;
import com.taldera.zxing.CaptureActivityHandler;
import com.videogo.exception.BaseException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;

/**
 * 二维码扫描界面
 */
public class MySmarthomeCaptureActivity extends	MyCaptureActivity implements View.OnClickListener
{

	private static final String TAG = "MySmarthomeCaptureActivity";

	private CaptureActivityHandler captureHandler;
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Any exception during setup, including a NullPointerException when the intent carries no
		// extras, shows a toast and closes the screen.
		try
		{
			super.onCreate(savedInstanceState);
			titleText.setText("添加设备");
			// Stored because handleDecode branches on it later, so it must be read here before any
			// scan result arrives.
			type = getIntent().getExtras().getInt("type");
			if (type == DeviceManagerActivity.TYPE_FOR_ADD_DEVICE_INDOOR)
			{
				viewfinderView.setTipsText("确认手机网络已连接,扫描室内机\n设置-系统设置-产品识别码");
				btn_add.setVisibility(View.GONE);

			}
			else if (type == DeviceManagerActivity.TYPE_FOR_ADD_DEVICE_NETWORK_CAMERA)
			{
				viewfinderView.setTipsText("请扫描设备机身或说明说上的二维\n码进行设备添加");
				btn_add.setVisibility(View.GONE);
			}
			else
			{
				viewfinderView.setTipsText("请扫描设备机身或说明说上的二维\n码进行设备添加，也可以手动输入\n设备序列号");
				// Only types other than indoor unit and network camera offer manual serial entry,
				// which opens AddDeviceActivity.
				btn_add.setVisibility(View.VISIBLE);
				btn_add.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(MySmarthomeCaptureActivity.this, AddDeviceActivity.class);
						startActivity(intent);
					}
				});
			}
		}
		catch (Exception e)
		{
			SDToast.showToast("权限缺失");
			finish();
		}
	}

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode)
	{
		String id = rawResult.getText();
		if (TextUtils.isEmpty(id))
		{
			// An empty decode resumes scanning through a new handler stored in the field,
			// replacing any earlier one.
			captureHandler = new CaptureActivityHandler(this, null, null);
			captureHandler.restartPreviewAndDecode();
		}
		else
		{
			if (type == DeviceManagerActivity.TYPE_FOR_ADD_DEVICE_NETWORK_CAMERA)
			{
				BarcodeResultVerify.BarcodeResult barcodR = BarcodeResultVerify.verifyResult(id);
				LocalValidate localValidate = new LocalValidate();
				try
				{
					// A BaseException here means the serial failed local checks; the handler shows
					// a message and restarts scanning, and the return keeps the code from
					// navigating.
					localValidate.localValidatSerialNo(barcodR.getSerialNo());
				}
				catch (BaseException e)
				{
					handleLocalValidateSerialNoFail(e.getErrorCode());

					LogUtil.errorLog(TAG, "searchCameraBySN-> local validate serial no fail, errCode:" + e.getErrorCode());
					return;
				}

				// 无网络时返回
				if (!ConnectionDetector.isNetworkAvailable(this))
				{
					SDToast.showToast(getResources().getString(R.string.query_camera_fail_network_exception));
					return;
				}

				LogUtil.d(TAG, "Info:" + barcodR.getSerialNo() + "; " + barcodR.getSerialVeryCode() + "; "+ barcodR.getDeviceType());
				Bundle bundle = new Bundle();
				// The search screen receives type 1 together with the serial, verify code and
				// device type from the parsed barcode.
				bundle.putInt("type", 1);
				bundle.putString("SerialNo", barcodR.getSerialNo());
				bundle.putString("very_code", barcodR.getSerialVeryCode());
				bundle.putString("device_type", barcodR.getDeviceType());
				Intent searchIntent = new Intent(this, SeriesNumSearchActivity.class);
				searchIntent.putExtras(bundle);
				startActivity(searchIntent);
				// The scanner finishes after handing off, so pressing back skips it.
				finish();
			}
			else
			{
				Intent intent = new Intent(MySmarthomeCaptureActivity.this, ConfigureDeviceActivity.class);
				// The decoded text goes unchanged as the MAC extra, and the scan type is passed
				// along with it.
				intent.putExtra(ConfigureDeviceActivity.MAC, id);
				intent.putExtra("type", type);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * 二维码本地验证失败
	 */
	private void handleLocalValidateSerialNoFail(int errorCode)
	{
		// 序列号为空
		if (errorCode == 410026)
		{
			SDToast.showToast(getResources().getString(R.string.serial_number_is_null));
		}
		else
		{
			SDToast.showToast(getResources().getString(R.string.serial_number_error));
		}
		// Scanning resumes after the message so the user can try another code.
		captureHandler = new CaptureActivityHandler(this, null, null);
		captureHandler.restartPreviewAndDecode();
	}

}
