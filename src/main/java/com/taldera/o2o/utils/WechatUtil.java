package com.taldera.o2o.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.taldera.m.viper.wxapp.SDWxappPay;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

/**
 * Sharing to a WeChat chat.
 */
public class WechatUtil {

	private static final int THUMB_SIZE = 150;

	/** Shares the picture file at path to a WeChat chat (with a 150x150 thumbnail). */
	public static void doShare(Activity activity, String path) {
		if (activity == null || TextUtils.isEmpty(path)) {
			return;
		}
		IWXAPI api = SDWxappPay.getInstance().getWXAPI();
		if (!api.isWXAppInstalled()) {
			Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		Bitmap bmp = BitmapFactory.decodeFile(path);
		if (bmp == null) {
			Toast.makeText(activity, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(path);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		if (thumb != bmp) {
			bmp.recycle();
		}
		msg.thumbData = toJpeg(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	private static byte[] toJpeg(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		bitmap.recycle();
		return out.toByteArray();
	}
}
