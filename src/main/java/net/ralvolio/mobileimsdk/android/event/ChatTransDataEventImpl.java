/*
 * Routes payloads from the IM transparent data channel to app handlers. Each payload is first
 * unwrapped from an optional cloud shell JSON. If a braced JSON span then parses as a ShellCmd, it
 * goes to NetDispatcher together with the registered IAppliInitData list; otherwise it is parsed
 * as an ISOSecurity packet and dispatched on its order code. Handlers sit in static fields set by
 * the static setters, so all instances share them, and a handler left null turns its orders into
 * no-ops. Most state orders also set SmartHomeImHelper.hasResult.
 */
package net.ralvolio.mobileimsdk.android.event;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeImHelper;
import com.taldera.m.viper.iso.ISO8583Constant;
import com.taldera.m.viper.iso.entity.ISO8583BaseResultModel;
import com.taldera.m.viper.iso.pack.ISOSecurity;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.fragment.blddh.IAppliInitData;
import com.taldera.o2o.utils.LogUtil;
import com.taldera.utils.CompateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.ralvolio.mobileimsdk.android.NetDispatcher;
import net.ralvolio.mobileimsdk.android.bean.ShellCmd;
import net.ralvolio.mobileimsdk.android.pack.ShellSubCloud;

/**
 * SDK的事件回调（透明消息传送功能部分）的实现类。
 */
public class ChatTransDataEventImpl implements ChatTransDataEvent
{
	private static final String TAG = ChatTransDataEventImpl.class.getSimpleName();
	private static ISO8583Constant.BindDevice mBindDevice ;
	private static ISO8583Constant.UDPHandler mUdpHandler ;
	/**
	 * The contains checks keep each handler here at most once, and getAppliInitData hands out this
	 * same list rather than a copy.
	 */
	private static List<IAppliInitData> mBLDDHHandlers = new ArrayList<IAppliInitData>() ;
	private static ISO8583Constant.CheckOnline mCheckOnline ;
	private static ISO8583Constant.CallHelper mCallHelper ;

	private Gson gson;

	public static void setmBindDevice(ISO8583Constant.BindDevice mBindDevice){
		ChatTransDataEventImpl.mBindDevice = mBindDevice;
	}
	
	public static void setmUdpHandler(ISO8583Constant.UDPHandler mUdpHandler){
		ChatTransDataEventImpl.mUdpHandler = mUdpHandler;
	}
	
	/**
	 * Unlike the other overload, this one adds to the handler list instead of replacing a field,
	 * and it ignores duplicates.
	 */
	public static void setmUdpHandler(IAppliInitData iAppliInitData){
		if (!mBLDDHHandlers.contains(iAppliInitData)) {
			mBLDDHHandlers.add(iAppliInitData);
		}
	}
	public static List<IAppliInitData> getAppliInitData(){
		return mBLDDHHandlers;
	}

	/**
	 * The field is cleared only when the caller owns the current handler, so an old owner removing
	 * itself cannot drop a newer one.
	 */
	public static void delmUdpHandler(ISO8583Constant.UDPHandler mUdpHandler) {
		if (ChatTransDataEventImpl.mUdpHandler == mUdpHandler) {
			ChatTransDataEventImpl.mUdpHandler = null;
		}
	}

	public static void delmBLDDHHandler(IAppliInitData iAppliInitData) {
		if (mBLDDHHandlers.contains(iAppliInitData)) {
			mBLDDHHandlers.remove(iAppliInitData);
		}
	}

	public static void setCheckOnline(ISO8583Constant.CheckOnline checkOnline) {
		ChatTransDataEventImpl.mCheckOnline = checkOnline;
	}

	public static void setCallHelper(ISO8583Constant.CallHelper mCallHelper) {
		ChatTransDataEventImpl.mCallHelper = mCallHelper;
	}

	public ChatTransDataEventImpl(){
		gson = new Gson();
	}

	/**
	 * Returns an ISOSecurity for ISO traffic, or null when the payload was a gateway command
	 * handled here or when a step failed.
	 */
	private ISOSecurity getISOSecurity(String msg){
		// 云端外壳包装的消息，取出其中的数据部分
		try {
			// A parse failure or an empty data field leaves msg as the raw payload.
			ShellSubCloud shellSubCloud = gson.fromJson(msg, ShellSubCloud.class);
			if (shellSubCloud != null){
				if(!TextUtils.isEmpty(shellSubCloud.data)){
					msg = shellSubCloud.data;
				}
			}
		}catch (Exception e){

		}

		ShellCmd s = null;
		try {
			// Keeps the span from the first "{" to the last "}"; for example, "x{a}y" becomes
			// "{a}". With no "{" the substring throws, s stays null, and the text goes to
			// ISOSecurity.
			String data = msg.substring(msg.indexOf("{"), msg.lastIndexOf("}") + 1);
			s = gson.fromJson(data, ShellCmd.class);
		} catch (Exception e) {
		}
		try {
			// 判断是否有网关控制指令
			if (s == null) {// 跳转到普通的数据处理分发
				return new ISOSecurity(msg);
			} else {
				// Gateway commands are consumed here and the method returns null, so onTransBuffer
				// does nothing more with them.
				NetDispatcher.getInstance().rcvUdpState(s, mBLDDHHandlers);
			  }

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unwraps the payload, checks that its length matches, and then branches on the upper-cased
	 * order code to the matching handler method. Exceptions are logged and swallowed so that a bad
	 * packet never reaches the SDK caller.
	 */
	@Override
	public void onTransBuffer(String sessionKey, int userId, String dataContent)
	{
		Log.d(TAG, "收到来自用户"+userId+" 的消息:=======================" + dataContent);

		try{
			ISOSecurity isoSecurity = getISOSecurity(dataContent);

			// 处理接口使用，允许为空
			if (isoSecurity == null)
				return ;

			// A null model ends processing silently.
			ISO8583BaseResultModel mIso8583Base = isoSecurity.getModel();
			if (mIso8583Base != null){
				Log.d(TAG, mIso8583Base.toString());
				// Because the code is upper-cased with the default locale before each comparison,
				// "0a" and "0A" take the same branch.
				String order = isoSecurity.order;
				//添加比较数据正确性，如果数据网络异常，则判断错误
				if(isoSecurity.resultLength != isoSecurity.resultString.length())
					return ;

				if (order.toUpperCase(Locale.getDefault()).equals("0A")) {
					SmartHomeImHelper.hasResult = true;
					LogUtil.e("收到 布防消息"+mIso8583Base.getContent());
					if (mUdpHandler != null)
						mUdpHandler.dealDataForArming(mIso8583Base);
				} else if (order.toUpperCase(Locale.getDefault()).equals("0B")) {
					SmartHomeImHelper.hasResult = true;
					LogUtil.e("收到 撤防消息"+mIso8583Base.getContent());
					if (mUdpHandler != null)
						mUdpHandler.dealDataForDisArming(mIso8583Base);
				} else if (order.toUpperCase(Locale.getDefault()).equals("11")) {
					SmartHomeImHelper.hasResult = true;
					LogUtil.e("收到 取消报警" +mIso8583Base.getContent());
					if (mUdpHandler != null)
						mUdpHandler.dealDataForCancelArming(mIso8583Base);
				} else if (order.toUpperCase(Locale.getDefault()).equals("0C")) {
					LogUtil.e("收到 绑定设备"+mIso8583Base.getContent());
					if (mBindDevice != null)
						mBindDevice.dealDataForBind(mIso8583Base);
				} else if (order.toUpperCase(Locale.getDefault()).equals("0D")) {
					LogUtil.e("收到 获取报警信息" +mIso8583Base.getContent());
					SmartHomeImHelper.hasResult = true;
					if (mUdpHandler != null)
						mUdpHandler.dealDataForGetArming(mIso8583Base);
				} else if (order.toUpperCase(Locale.getDefault()).equals("12")) {
					SmartHomeImHelper.hasResult = true;
					LogUtil.e("收到 删除设备"+mIso8583Base.getContent());
					if (mUdpHandler != null)
						mUdpHandler.dealDataForDelDevice(mIso8583Base);
				} else if (order.toUpperCase(Locale.getDefault()).equals("0F")) {
					SmartHomeImHelper.hasResult = true;
					LogUtil.e("收到 DEVICE_CONTROL"+mIso8583Base.getContent());
					if (mUdpHandler != null)
						mUdpHandler.dealDataForDeviceControl(mIso8583Base);
				} else if (order.toUpperCase(Locale.getDefault()).equals("20")) {
					SmartHomeImHelper.hasResult = true;
					LogUtil.e("收到 新风 DEVICE_CONTROL"+mIso8583Base.getContent());

					if (mUdpHandler != null)
						mUdpHandler.dealDataForXfControl(mIso8583Base);
				}else if (order.toUpperCase(Locale.getDefault()).equals("2A")) {
					//CONTROL_DDH_DEVICE
					Log.i("-limd--","444-CONTROL_DDH_DEVICE--model.getContent():"+mIso8583Base.getContent());
					SmartHomeImHelper.hasResult = true;
					LogUtil.e("收到 动态协议控制 DEVICE_CONTROL "+mIso8583Base.getContent());

					// Every registered handler gets the same message, with item 1 of the content
					// passed as the device number. Each call is wrapped so that one failing
					// handler does not stop the rest.
					for(IAppliInitData appliInitData : mBLDDHHandlers){
						String deviceNo = mIso8583Base.getContent().get(1);
						try {
							appliInitData.dealDataForBLDDHControl(deviceNo,mIso8583Base);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}else if (order.toUpperCase(Locale.getDefault()).equals("29")) {
					//CONTROL_TOTAL_STATUS
					Log.i("-limd--","CONTROL_TOTAL_STATUS--model.getContent():"+mIso8583Base.getContent());
					SmartHomeImHelper.hasResult = true;
					LogUtil.e("收到 统一获取状态  "+mIso8583Base.getContent());

					//获取到统一状态，发送各自的状态

					for(IAppliInitData appliInitData : mBLDDHHandlers){
						try {
							// Instead of a device number, every handler gets the literal "29",
							// which marks a whole-status reply.
							appliInitData.dealDataForBLDDHControl("29",mIso8583Base);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}  else if (order.toUpperCase(Locale.getDefault()).equals("21")) {// 新风状态同步
					SmartHomeImHelper.hasResult = true;
					LogUtil.e("收到 新风状态同步  "+mIso8583Base.getContent());
					if (mUdpHandler != null)
						mUdpHandler.dealDataForXFSync(mIso8583Base);
				}  else if (order.toUpperCase(Locale.getDefault()).equals("28")) {// zigbee设备控制
					SmartHomeImHelper.hasResult = true;
					LogUtil.e("收到 zigbee设备控制  "+mIso8583Base.getContent());
					if (mUdpHandler != null)
						mUdpHandler.dealDataForZigbeeControl(mIso8583Base);
				}  else if (order.toUpperCase(Locale.getDefault()).equals("1E")) {// 软盒心跳
					LogUtil.e("收到 设备在线心跳  "+mIso8583Base.getContent());
					// Unlike most orders, 1E does not set hasResult.
					if (mCheckOnline != null)
						mCheckOnline.dealDataForCheckOnline(mIso8583Base);
				}  else if (order.toUpperCase(Locale.getDefault()).equals("1F")) {// 软盒呼叫回调
					LogUtil.e("收到 统一获取状态  "+mIso8583Base.getContent());
					if (mCallHelper != null)
						mCallHelper.dealCallAgainOrder(mIso8583Base);
				} else if (order.toUpperCase(Locale.getDefault()).equals("1F")) {
					LogUtil.e("收到 统一获取状态  "+mIso8583Base.getContent());
					if (mCallHelper != null)
						mCallHelper.dealCallAgainOrder(mIso8583Base);
				} else if (order.toUpperCase(Locale.getDefault()).equals("22")) {
					LogUtil.e("收到 离家联动  "+mIso8583Base.getContent());
					// Needs no registered handler; item 0 of the content goes straight to
					// CompateUtil with the application context.
					CompateUtil.showCompateUtil(ViperApplication.getInstance().getContext(), mIso8583Base.getContent().get(0));

				}else{
                    // Any order not matched above shows a short toast rather than failing.
                    Toast.makeText(ViperApplication.getInstance().getApplicationContext(), "指令未定义", Toast.LENGTH_SHORT).show();
                }
			}
		}catch (Exception je){
			Log.d(TAG, "接受消息出问题了");
			je.printStackTrace();
		}

  }
	
	@Override
	public void onErrorResponse(int errorCode, String errorMsg)
	{
		// Server errors are only logged, and no handler is notified.
		Log.d(TAG, "【DEBUG_UI】收到服务端错误消息，errorCode=" + errorCode+ ", errorMsg=" + errorMsg);
	}
}
