/*
 * Displays an unlock QR code built from text in the launching intent, and lets the user set a
 * validity period and share a link. On first window focus the image view is made square, the
 * intent extras are read, and the handler draws the code through dealData. getRights runs from the
 * share button and on every later resume. It queries UnlockManager on a worker thread and, on
 * success, stores the share link and the server's minute bounds before updating views on the UI
 * thread. Plus and minus step the minutes within those bounds, and the WeChat and SMS buttons send
 * the stored link.
 */
package com.taldera.m.viper.Ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Util.QRCodeUtil;
import com.taldera.m.viper.wxapp.SDWxappPay;
import com.taldera.o2o.activity.CommonBaseActivity;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.model.LocalUserModel;
import com.taldera.o2o.work.AppRuntimeWorker;
import com.taldera.unlock.UnlockManager;
import com.taldera.unlock.mode.RightsResponseMode;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

public class BarcodeUnlockActivity extends CommonBaseActivity
{
	public static String BARCODE_UNLOCK_PHONE = "18211112222";
	public static String BARCODE_UNLOCK_ID = "0000";
	
	/**
	 * Intent extra keys: the first carries the text encoded in the QR code, and the second an int
	 * that makes the share button visible when nonzero.
	 */
	public static String BARCODE_UNLOCK_QRCODE_CONTENT = "QRCODE_CONTENT";
	public static String BARCODE_UNLOCK_QRCODE_SHAREABLE = "QRCODE_SHAREABLE";
	
	
	public String qrcodeContent = null;
	public int qrcodeShareable = 0;
	
	/**
	 * True until the first window focus; it gates the one-time setup there and keeps onResume from
	 * calling getRights on the first resume.
	 */
	private boolean isFirst = true;
	/**
	 * Set only by a successful getRights response; the WeChat and SMS buttons refuse to share
	 * while it is empty.
	 */
	private String shareLink ;
private ImageView title_back;
private TextView title_name;
	private int min = 5;//有效期最少
	private int max = 60;//有效期最大
	private int init=5;//有效期初始
	/**
	 * Copied from the intent extra on first focus and read by dealData to decide whether the share
	 * button shows.
	 */
	private int shareable = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mIsNeedSlideFinishLayout = false;
		setContentView(R.layout.barcode_unlock);
		initView();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The first resume comes before the first window focus, so rights are fetched only when
		// the screen is resumed again later.
		if(!isFirst)
		{
			getRights();
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if(isFirst && hasFocus)
		{
			// Width is read here rather than in onCreate because the view has been laid out once
			// the window has focus; before layout getWidth returns 0. The same value is used as
			// the height, which makes the view square and also sizes the generated QR bitmap.
			scannerResultImageWidth = iv_result.getWidth();
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(scannerResultImageWidth, scannerResultImageWidth);
			iv_result.setLayoutParams(params);
			qrcodeContent = getIntent().getStringExtra(BARCODE_UNLOCK_QRCODE_CONTENT);
			qrcodeShareable = getIntent().getIntExtra(BARCODE_UNLOCK_QRCODE_SHAREABLE, 0);
			// With no content only a toast is shown; isFirst is still cleared below, so this setup
			// is never retried.
			if(TextUtils.isEmpty(qrcodeContent))
			{
				Toast.makeText(BarcodeUnlockActivity.this, "内容为空", Toast.LENGTH_LONG).show();
			}else {
				// what 1 tells the handler to draw the code in display mode rather than share
				// mode.
				Message message = new Message();
				message.what = 1;
				message.obj = qrcodeContent;
				shareable = qrcodeShareable;
				handler.sendMessage(message);
			}
			isFirst = false;
		}
	}
	
	private Button btn_wx,btn_sms,btn_share,btn_plus,btn_minus;
	private LinearLayout ll_share;
	private TextView	tv_minute;
	private ImageView iv_result;
	private int scannerResultImageWidth;

	
	private void initView()
	{
		title_back = (ImageView)findViewById(R.id.common_title_left_img);
		title_name = (TextView)findViewById(R.id.common_title_bar_name);
		title_name.setText("二维码开锁");
		
		iv_result = (ImageView)findViewById(R.id.iv_scanner_code_result);
		tv_minute = (TextView)findViewById(R.id.tv_scanner_code_minute);
		ll_share = (LinearLayout)findViewById(R.id.ll_scanner_code_share);
		btn_wx = (Button)findViewById(R.id.btn_scanner_code_wx);
		btn_sms = (Button) findViewById(R.id.btn_scanner_code_dx);
		btn_share = (Button)findViewById(R.id.btn_scanner_code_share);
		btn_plus = (Button) findViewById(R.id.btn_scanner_code_plus);
		btn_minus = (Button) findViewById(R.id.btn_scanner_code_minus);
		
		btn_share.setOnClickListener(this);
		btn_minus.setOnClickListener(this);
		btn_plus.setOnClickListener(this);
		btn_sms.setOnClickListener(this);
		btn_wx.setOnClickListener(this);
		title_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_scanner_code_plus://加号
				changeMinute(true);
				break;
			case R.id.btn_scanner_code_minus://减号
				changeMinute(false);
				break;
			case R.id.btn_scanner_code_wx://微信分享
				if(TextUtils.isEmpty(shareLink))
				{
					SDToast.showToast("分享内容为空");
				}else {
					wechatShare(shareLink);
				}
				break;
			case R.id.btn_scanner_code_dx://短信分享
				if(TextUtils.isEmpty(shareLink))
				{
					SDToast.showToast("分享内容为空");
				}else {
					smsShare(shareLink);
				}
				break;
			case R.id.btn_scanner_code_share://右边分享链接
				getRights();
				break;
			case R.id.common_title_left_img:
				onBackPressed();
				break;
		}
	}
	private void changeMinute(boolean isAdd)
	{
		// Used only if parsing fails; the step is then skipped and 5 goes straight to clamping.
		int min0 = 5;
		try {
			min0 = Integer.parseInt(tv_minute.getText()+"");
			if(isAdd)
			{
				min0 +=5;
			}else {
				min0 -= 5;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Clamps to bounds that getRights may have replaced with server values. With the defaults
		// 5 and 60, text 60 plus 5 gives 65, which becomes 60 with a toast; text 5 minus 5 gives
		// 0, which becomes 5.
		if(min0<min)
		{
			min0 = min;
			Toast.makeText(this, "有效期最小只能设置"+min+"分钟哦", Toast.LENGTH_SHORT).show();
		}
		if(min0>max)
		{
			min0 = max;
			Toast.makeText(this, "有效期最大只能设置"+max+"分钟哦", Toast.LENGTH_SHORT).show();
		}
		
		tv_minute.setText(min0+"");
	}
	
	private void wechatShare(String imageUrl)
	{
		// The argument is used as a local file path: it is both the image path given to WeChat and
		// the file decoded for the thumbnail.
		if(TextUtils.isEmpty(imageUrl))
		{
			return ;
		}
		IWXAPI api = SDWxappPay.getInstance().getWXAPI();
		if(!api.isWXAppInstalled())
		{
			Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return ;
		}
		WXImageObject imageObj = new WXImageObject();
		imageObj.setImagePath(imageUrl);
		WXMediaMessage media = new WXMediaMessage();
		media.mediaObject = imageObj;
		// The original is recycled only when createScaledBitmap returned a new bitmap, since it
		// can return the same instance when no scaling is needed.
		Bitmap bmp = BitmapFactory.decodeFile(imageUrl);
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		if (thumb != bmp) {
			bmp.recycle();
		}
		// bmpToByteArray recycles the thumbnail after encoding, so it must not be used after this
		// line.
		media.thumbData = bmpToByteArray(thumb, true);
		// 构建一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis()); // transaction字段用于唯一标识一个请求
		req.message = media;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// 调用api接口发送数据到微信
		api.sendReq(req);
	}
	private void smsShare(String imageUrl)
	{
		// Opens the system messaging composer with the text prefilled as the SMS body; the user
		// still has to send it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", imageUrl);
		intent.setType("vnd.android-dir/mms-sms");
		startActivity(intent);
	}
	private static final int THUMB_SIZE = 150;//微信发送大小
	
	/**
	 * Encodes as PNG and, when asked, recycles the bitmap once encoded; the quality value has no
	 * effect on lossless PNG.
	 */
	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle)
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle)
		{
			bmp.recycle();
		}
		
		byte[] result = output.toByteArray();
		try
		{
			output.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Created on the activity's thread, so every branch runs on the UI thread. what 1 draws the
	 * display code, 3 draws the share image and sends it to WeChat, 2 opens SMS with the text, and
	 * 0 toasts the text or a fallback. The progress dialog is dismissed after every message,
	 * including unknown codes.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == 1)
			{  
				dealData((String)msg.obj,false);
			}else if(msg.what == 0)
			{
				String string = (String) msg.obj;
				if(TextUtils.isEmpty(string))
				{
					Toast.makeText(mActivity, "获取失败", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(mActivity, string, Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what == 2)
			{
				smsShare((String) msg.obj);
			}else if (msg.what == 3) {
				dealData((String)msg.obj,true);
			}
			SDDialogManager.dismissProgressDialog();
			
		}
	};
	private void dealData(String content,boolean shareResult)
	{
			// Hides the share row; child 0 is INVISIBLE so it keeps its space, while child 1 is
			// GONE. A successful getRights shows both again.
			ll_share.getChildAt(0).setVisibility(View.INVISIBLE);
			ll_share.getChildAt(1).setVisibility(View.GONE);
			Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.barcode_icon);
			if(!shareResult)
			{
				// The bitmap is a scannerResultImageWidth square with the logo. On success the
				// display image is read back from QRIMAGE_PATH; on failure nothing on screen
				// changes.
				if(QRCodeUtil.createQRImage(content, scannerResultImageWidth, scannerResultImageWidth, logo,false))
				{
					// Drawing a fresh code resets the minutes to init, which is 5 unless a
					// getRights response replaced it.
					tv_minute.setText(init+"");
					if(shareable==0){
						btn_share.setVisibility(View.INVISIBLE);
					}else
					{
						btn_share.setVisibility(View.VISIBLE);
					}
					 
					Drawable top = Drawable.createFromPath(QRCodeUtil.QRIMAGE_PATH);
					iv_result.setBackgroundDrawable(top);
				}
			}else
			{
				// Share mode reads its result from SHARE_QRIMAGE_PATH and passes that file
				// straight to wechatShare.
				if(QRCodeUtil.createQRImage(content, scannerResultImageWidth, scannerResultImageWidth, logo,true))
				{
					wechatShare(QRCodeUtil.SHARE_QRIMAGE_PATH);
				}
			}
				
	}
	private void getRights()
	{
		// Both outcomes below dismiss this dialog on the UI thread.
		SDDialogManager.showProgressDialog("请稍候...");
		int chosen = 0; // the validity chosen with -/+ goes with the request (0: the server's default)
		try {
			chosen = Integer.parseInt(tv_minute.getText().toString());
		} catch (Exception e) {
		}
		// A final copy is needed because chosen is reassigned and the anonymous Runnable can only
		// capture effectively final locals.
		final int minutes = chosen;
		  new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				LocalUserModel loginUserInfo = ViperApplication.getApplication().getmLocalUser();
				String areaId = AppRuntimeWorker.getArea_id() + "";
				// The response comes back directly from this call, so it is kept off the UI
				// thread. The user's mobile, the current area id as text and the chosen minutes
				// form the request.
				RightsResponseMode rightsMode = UnlockManager.getInstance().getLockRights(loginUserInfo.getUser_mobile(), areaId, minutes);
				// Only error code 2 with unlock type 17 counts as success here; any other response
				// just closes the dialog and leaves shareLink and the bounds unchanged.
				if (rightsMode.getErrorCode() == 2 && rightsMode.getUnlockType() == 17)
				{
					shareLink = rightsMode.getQrCodeShareLink();
					// The server's bounds replace the defaults 5 and 60 used by changeMinute, and
					// init becomes the new reset value.
					max = rightsMode.getMax();
					min = rightsMode.getMin();
					init = rightsMode.getInit();
					runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							// Views may only be touched on the UI thread; here the share row
							// reappears, the share button hides and the minutes reset to the
							// server's init.
							ll_share.getChildAt(0).setVisibility(View.VISIBLE);
							ll_share.getChildAt(1).setVisibility(View.VISIBLE);
							btn_share.setVisibility(View.GONE);
							tv_minute.setText(init+"");
							SDDialogManager.dismissProgressDialog();
						}
					});

				}
				else
				{
					runOnUiThread(new Runnable()
					{
						
						@Override
						public void run()
						{
							SDDialogManager.dismissProgressDialog();
						}
					});
				}
			}
		}).start();
		
	}
}
