/*
 * Extends the zxing CaptureActivity with a custom title bar and routes each decoded text. When
 * started with "from" set to "LoginActivity", the text goes back to the caller as RESULT_OK under
 * "ext". Otherwise it is posted to the server as pc_url. A status 1 reply is turned into an intent
 * by Index_indexActModel.createIntentByType and launched. Any other status shows a dialog offering
 * to rescan or quit. If the superclass setup throws, the activity shows a missing-permission toast
 * and finishes without running init.
 */
package com.taldera.o2o.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.Result;
import com.taldera.library.dialog.SDDialogConfirm;
import com.taldera.library.dialog.SDDialogCustom;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.CaptureModel;
import com.taldera.o2o.model.act.Index_indexActModel;
import com.taldera.zxing.CaptureActivity;
import com.taldera.zxing.CaptureActivityHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyCaptureActivity extends CaptureActivity implements
android.view.View.OnClickListener{

	/**
	 * 扫描完成后Intent要添加的额外数据，扫描结果
	 */
	public static final String EXTRA_RESULT_SUCCESS_STRING = "extra_result_success_string";
	/**
	 * 扫描完成后是否要结束当前Activity
	 */
	public static final String EXTRA_IS_FINISH_ACTIVITY = "extra_is_finish_activity";

	public static final int RESULT_CODE_SCAN_SUCCESS = 10;

	/**
	 * Created only when the user picks "continue" after a failed lookup, to restart the camera
	 * preview and decoding.
	 */
	private CaptureActivityHandler captureHandler;
	public LinearLayout title;
	public TextView titleText;
	public ImageView titleBack;
	public ImageView titleAdd;
	/**
	 * Any non-empty value hides the inherited add button; only "LoginActivity" also changes how a
	 * decoded result is handled.
	 */
	private String from ;
	
	/**
	 * 扫描完后是否要结束当前Activity
	 */
	private int mFinishActivityWhenScanFinish = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// Wrapped because the superclass setup can throw; returning early keeps init from
			// touching views that may not exist.
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			SDToast.showToast("权限缺失");
			finish();
			return;
		}
		init();
	}

	private void init()
	{
		initIntentData();
		// The inflated title is added into the capture layout's title container at a fixed 46dp
		// height, converted with convertDIP2PX.
		View layout = getLayoutInflater().inflate(R.layout.include_title, null);
		title = (LinearLayout) super.findViewById(com.taldera.zxing.R.id.act_capture_ll_title);
		titleText = (TextView) layout.findViewById(R.id.textview_title);
		titleBack = (ImageView) layout.findViewById(R.id.capture_title_back);
		titleAdd = (ImageView) layout.findViewById(R.id.capture_title_add);
		titleAdd.setVisibility(View.GONE);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				convertDIP2PX(this.getApplicationContext(), 46));
				title.addView(layout,params);
			registeClick();
		from = getIntent().getStringExtra("from");
		if(from!=null&&!TextUtils.isEmpty(from)){
			if(btn_add!=null&&!TextUtils.isEmpty(from)){
				btn_add.setVisibility(View.GONE);
			}
		}
		
		mFinishActivityWhenScanFinish = getIntent().getIntExtra(
				EXTRA_IS_FINISH_ACTIVITY, 1);
			}
	
	private void initIntentData()
	{
		mFinishActivityWhenScanFinish = getIntent().getIntExtra(
				EXTRA_IS_FINISH_ACTIVITY, 1);
	}

	/**
	 * Rounds half away from zero before truncating: 46 dip at density 1.5 gives 69 + 0.5 = 69.5,
	 * which becomes 69; -3 dip at 1.5 gives -4.5 - 0.5 = -5.
	 */
	public static int convertDIP2PX(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		int px = (int) (dip * density + ((dip >= 0) ? 1 : -1) * 0.5f);
		return px;
	}

	private void registeClick() {
		titleBack.setOnClickListener(this);
	}

	private void clickBack() {
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the back button is registered with this listener, so other ids are ignored.
		if (id == R.id.capture_title_back) {
			clickBack();
		}
	}

	@Override
	public void handleDecode(Result result, Bitmap barcode) {
		final String resultString = result.getText();
		// An empty decode only shows a toast; nothing here restarts scanning.
		if (TextUtils.isEmpty(resultString)) {
			Toast.makeText(this, "内容为空", Toast.LENGTH_SHORT).show();
		} else {

			if(!TextUtils.isEmpty(from)&&from.equals("LoginActivity")){
				Intent intent = new Intent();
				intent.putExtra("ext", resultString);
				setResult(RESULT_OK, intent);
				finish();
			}else{
				requestDetail(resultString);	
			}
			
		}

	}

	/**
	 * 判断字符串中是否含有url
	 * */
	protected boolean isLegalUrlParameters2(String url) {
		Pattern p = Pattern.compile("[a-zA-Z]+://[^\\s]*");
		Matcher m = p.matcher(url);
		return m.find();
	}

	private void requestDetail(final String content){
		RequestModel model=new RequestModel();
		model.putCtl("mobile_qrcode");
		model.putAct("index_201601");
		// The raw scanned text is sent unchanged as pc_url, together with the current user.
		model.put("pc_url", content);
		model.putUser();
		RequestCallBack<String> handler = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				SDDialogManager.showProgressDialog("请稍候...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A null parse does nothing further; onFinish still dismisses the progress dialog.
				CaptureModel captureModel = new Gson().fromJson(responseInfo.result, CaptureModel.class);
				if(captureModel != null){
					if(captureModel.getStatus() == 1){
						Intent intent = Index_indexActModel.createIntentByType(
								captureModel.getType(),captureModel.getData(), false);
						// When createIntentByType returns null, the scanner stays open and nothing
						// is launched.
						if(intent!=null){
							MyCaptureActivity.this.startActivity(intent);
							finish();
						}
					}else{
						SDDialogConfirm dialog = new SDDialogConfirm(MyCaptureActivity.this);
						// Not cancelable and not closed by outside touches, so only the two
						// buttons end the dialog: "继续" rescans and "退出" finishes.
						dialog.setCancelable(false);
						dialog.setTextCancel("退出");
						dialog.setTextConfirm("继续");
						dialog.setTitle("提示");
						dialog.setTextContent(captureModel.getInfo());
						dialog.setCanceledOnTouchOutside(false);
						dialog.setmListener(new SDDialogCustom.SDDialogCustomListener() {
							
							@Override
							public void onDismiss(SDDialogCustom dialog) {
							}
							
							@Override
							public void onClickConfirm(View v, SDDialogCustom dialog) {
								captureHandler = new CaptureActivityHandler(MyCaptureActivity.this, null, null);
				      			captureHandler.restartPreviewAndDecode();
							}
							
							@Override
							public void onClickCancel(View v, SDDialogCustom dialog) {
								finish();
								return;
							}
						});
						dialog.show();
					}
				}	
			}

			@Override
			public void onFinish() {
				SDDialogManager.dismissProgressDialog();
			}

		};
		InterfaceServer.getInstance().requestInterface(model, handler);
	}
	
	/**
	 * Starts the scanner without extras, so "from" is null and the finish flag keeps its default
	 * of 1.
	 */
	public static void startActivity(Context context)
	{
		Intent intent = new Intent(context, MyCaptureActivity.class);
		context.startActivity(intent);
	}
}
