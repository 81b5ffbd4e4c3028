/*
 * Builds device and control commands and hands them to IMUtil for sending. Each method puts its
 * arguments into a SparseArray by field position, wraps them with a two-character command code in
 * an ISO8583SendModel, wraps that model's string and a client type from IMUtil in an IMBaseData,
 * and serializes the result with Gson. The JSON text goes to IMUtil.doSendMessage, or to
 * doSendMessage_KeepAlive for the keep-alive check, together with the send type. Sending is
 * asynchronous and nothing is returned, so a caller cannot tell whether the command left the
 * device.
 */
package net.ralvolio.mobileimsdk.android.utils;

import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.taldera.m.viper.iso.entity.ISO8583SendModel;
import com.taldera.m.viper.iso.pack.IMBaseData;

public class IMHandler {
	private final static String TAG = IMHandler.class.getSimpleName();
	/**
	 * Created lazily on first use; the handler itself holds no state.
	 */
	private static IMHandler iHandler = null;

	public static IMHandler getInstance() {
		if (iHandler == null) {
			iHandler = new IMHandler();
		}
		return iHandler;
	}


	/**
	 * 设备绑定
	 */
	public void sendBindDevice(int CALL_TYPE, String mac, String account,
							   String homeaddr, String bizType) {
		// The SparseArray keys are the field positions in the message, so changing a key or its
		// value reorders the payload.
		SparseArray<String> param = new SparseArray<String>();
		param.put(0, mac);

		param.put(1, account);
		param.put(2, homeaddr);
		param.put(3, bizType);

		// The code string picks the command; binding is sent with the INIT client type rather than
		// the CMD type most control commands use.
		ISO8583SendModel model = new ISO8583SendModel("0C", param);
		IMBaseData data = new IMBaseData(model.toString(),
				IMUtil.FROM_CLIENT_TYPE_OF_INIT);
		String txt = new Gson().toJson(data);
		IMUtil.doSendMessage(txt, CALL_TYPE);
	}
	
	/**
	 * 撤防
	 */
	public void sendDisAlarm(int CALL_TYPE,String devid,int areaid){
		SparseArray<String> param = new SparseArray<String>();
		param.put(0, devid);
		// The area id is sent as its decimal string, for example 2 becomes "2".
		param.put(1, areaid+"");
		
		ISO8583SendModel model = new ISO8583SendModel("0B", param);
		IMBaseData data = new IMBaseData(model.toString(),
				IMUtil.FROM_CLIENT_TYPE_OF_CMD);
		String txt = new Gson().toJson(data);
		IMUtil.doSendMessage(txt,CALL_TYPE);
	}
	
	/**
	 * 布防
	 */
	public void sendAlarm(int CALL_TYPE,String devid,int areaid){
		SparseArray<String> param = new SparseArray<String>();
		param.put(0, devid);
		param.put(1, areaid+"");
		
		// Same field layout as the disarm command; only the command code differs.
		ISO8583SendModel model = new ISO8583SendModel("0A", param);
		IMBaseData data = new IMBaseData(model.toString(),
				IMUtil.FROM_CLIENT_TYPE_OF_CMD);
		String txt = new Gson().toJson(data);
		IMUtil.doSendMessage(txt,CALL_TYPE);
	}
	
	/**
	 * 查布防
	 */
	public void sendGetAlarm(int CALL_TYPE,String devid){
		SparseArray<String> param = new SparseArray<String>();
		param.put(0, devid);
		
		ISO8583SendModel model = new ISO8583SendModel("0D", param);
		// A status query uses its own client type, FROM_CLIENT_TYPE_OF_QUERY_DEFENCE_AREA.
		IMBaseData data = new IMBaseData(model.toString(),
				IMUtil.FROM_CLIENT_TYPE_OF_QUERY_DEFENCE_AREA);
		String txt = new Gson().toJson(data);
		IMUtil.doSendMessage(txt,CALL_TYPE);
	}

	/*
	 * 取消报警
	 */
	public void sendCancelAlarm(int CALL_TYPE, String devid) {
		SparseArray<String> param = new SparseArray<String>();
		param.put(0, devid);

		ISO8583SendModel model = new ISO8583SendModel("11", param);
		// Cancelling uses the INIT client type, like device binding.
		IMBaseData data = new IMBaseData(model.toString(),
				IMUtil.FROM_CLIENT_TYPE_OF_INIT);
		String txt = new Gson().toJson(data);
		IMUtil.doSendMessage(txt, CALL_TYPE);
	}

	/**
	 * 删除设备
	 */
	public void sendDelDevice(int CALL_TYPE, String devid, String account,
			String homeaddr) {
		SparseArray<String> param = new SparseArray<String>();
		// The account goes in field 0 and the device id in field 1, which is the reverse of the
		// argument order.
		param.put(0, account);
		param.put(1, devid);
		param.put(2, homeaddr);

		ISO8583SendModel model = new ISO8583SendModel("12", param);
		IMBaseData data = new IMBaseData(model.toString(),
				IMUtil.FROM_CLIENT_TYPE_OF_CMD);
		String txt = new Gson().toJson(data);
		IMUtil.doSendMessage(txt, CALL_TYPE);
	}

	/**
	 * 控制设备
	 */
	public void sendDeviceControl(int type, String number, String orders1) {
		SparseArray<String> param = new SparseArray<String>();
		param.put(0, number);
		param.put(1, orders1);

		ISO8583SendModel model = new ISO8583SendModel("0F", param);
		IMBaseData data = new IMBaseData(model.toString(),
				IMUtil.FROM_CLIENT_TYPE_OF_CMD);
		String txt = new Gson().toJson(data);
		IMUtil.doSendMessage(txt, type);
	}

	/**
	 * 控制设备（带MAC号）
	 */
	public void sendZigDeviceControl(int type, String devno, String mac,
			int channel, int status) {
		SparseArray<String> param = new SparseArray<String>();
		param.put(0, devno);
		// Fields are devno, status, mac, channel, which differs from the argument order; status
		// and channel go as decimal strings.
		param.put(1, "" + status);
		param.put(2, mac);
		param.put(3, "" + channel);

		ISO8583SendModel model = new ISO8583SendModel("28", param);
		IMBaseData data = new IMBaseData(model.toString(),
				IMUtil.FROM_CLIENT_TYPE_OF_CMD);
		String txt = new Gson().toJson(data);
		IMUtil.doSendMessage(txt, type);
	}

	/*
	 * 发送设备mac地址到服务器，设置设备在线
	 */
	public void sendCheckOnline(String startDevice, String devid) {
		SparseArray<String> param = new SparseArray<String>();
		param.put(0, startDevice);
		param.put(1, devid);

		ISO8583SendModel model = new ISO8583SendModel("1E", param);
		IMBaseData data = new IMBaseData(model.toString(),
				IMUtil.FROM_CLIENT_TYPE_OF_CMD);
		String txt = new Gson().toJson(data);
		// The send type is fixed at 0 here rather than taken from the caller.
		IMUtil.doSendMessage(txt, 0);
	}

	/**
	 * 定时发送设备mac地址到服务器，设置设备在线
	 */
	public void sendCheckOnline_KeepAlive(String startDevice, String devid) {
		SparseArray<String> param = new SparseArray<String>();
		param.put(0, startDevice);
		param.put(1, devid);

		ISO8583SendModel model = new ISO8583SendModel("1E", param);
		IMBaseData data = new IMBaseData(model.toString(),
				IMUtil.FROM_CLIENT_TYPE_OF_CMD);
		String txt = new Gson().toJson(data);
		// Builds the same message as sendCheckOnline but sends it through doSendMessage_KeepAlive,
		// which on a missing login calls login_KeepAlive instead of reLogin.
		IMUtil.doSendMessage_KeepAlive(txt, 0);
	}

	/*
	 * 控制下放
	 */
	public void sendXfControl(int type, String number, String orders1) {
		SparseArray<String> param = new SparseArray<String>();
		param.put(0, number);
		param.put(1, orders1);

		ISO8583SendModel model = new ISO8583SendModel("20", param);
		IMBaseData data = new IMBaseData(model.toString(),
				IMUtil.FROM_CLIENT_TYPE_OF_CMD);
		String txt = new Gson().toJson(data);
		IMUtil.doSendMessage(txt, type);
	}

	/**
	 * 发送日志给服务器
	 */
	public void sendLogMsg(String msg) {
		SparseArray<String> param = new SparseArray<String>();
		param.put(0, msg);

		ISO8583SendModel model = new ISO8583SendModel("3C", param);
		IMBaseData data = new IMBaseData(model.toString(),
				IMUtil.FROM_CLIENT_TYPE_OF_CMD);
		String txt = new Gson().toJson(data);
		// Log text goes into field 0 as a single value and is sent with send type 0.
		IMUtil.doSendMessage(txt, 0);
	}

	/**
	 * 唤醒网关设备
	 */
	public static void sendRemoteCallAwake(String deviceId, String fromAddr,
			String DeviceMac) {
		Log.i(TAG, "sendRemoteCallAwake macAddress:"+deviceId+",phone:"+fromAddr+",homeAddr:"+DeviceMac);
		SparseArray<String> param = new SparseArray<String>();
		// Field order is fromAddr, deviceId, DeviceMac.
		param.put(0, fromAddr);
		param.put(1, deviceId);
		param.put(2, DeviceMac);

		ISO8583SendModel model = new ISO8583SendModel("3D", param);
		IMBaseData data = new IMBaseData(model.toString(),
				IMUtil.FROM_CLIENT_TYPE_OF_CMD);
		String txt = new Gson().toJson(data);
		IMUtil.doSendMessage(txt, 0);
	}

	/*
	 * 发送地暖控制命令
	 */
	public void sendDDHControl(int CALL_TYPE, String devCtrlType, String actions, String devIds, String targetTemperature) {
		SparseArray<String> param = new SparseArray<String>();
		// The fields are ordered control type, device ids, actions, target temperature, which is
		// not the argument order.
		param.put(0, devCtrlType);
		param.put(1, devIds);
		param.put(2, actions);
		param.put(3, targetTemperature);

		ISO8583SendModel model = new ISO8583SendModel("2A", param);
		IMBaseData data = new IMBaseData(model.toString(),
				IMUtil.FROM_CLIENT_TYPE_OF_CMD);
		String jsonStr = new Gson().toJson(data).toString();
		// Logs the arguments and the full JSON before the asynchronous send starts.
		Log.i("-limd--", String.format("sendDDHControl-sendId:%s- devCtrlType:%s devIds:%s actions:%s paramList:%s", CALL_TYPE, devCtrlType, devIds, actions, targetTemperature));
		Log.i("IMHandler", "发送操作命令："+jsonStr);
		IMUtil.doSendMessage(jsonStr, CALL_TYPE);
	}
	/*
	 * 发送地暖电量消耗控制命令
	 * S2:地暖电量消耗：1为开启，0为关闭
	 */
	public void sendPowerDDHControl(int CALL_TYPE, String devCtrlType, String powerIsOn) {
		SparseArray<String> param = new SparseArray<String>();
		param.put(0, devCtrlType);
		// Reuses command 2A with device ids and actions set to "0" and puts the on/off flag in
		// field 3, the field that carries the target temperature in sendDDHControl.
		param.put(1, "0");
		param.put(2, "0");
		param.put(3, powerIsOn);

		ISO8583SendModel model = new ISO8583SendModel("2A", param);
		IMBaseData data = new IMBaseData(model.toString(),
				IMUtil.FROM_CLIENT_TYPE_OF_CMD);
		String jsonStr = new Gson().toJson(data).toString();
		Log.i("-limd--", String.format("sendPowerDDHControl-sendId:%s- devCtrlType:%s powerIsOn:%s", CALL_TYPE, devCtrlType, powerIsOn));
		Log.i("IMHandler", "发送操作命令："+jsonStr);
		IMUtil.doSendMessage(jsonStr, CALL_TYPE);
	}
	
	public void sendStatusDDHControl(int CALL_TYPE) {
		// Sends command 29 with an empty parameter array.
		SparseArray<String> param = new SparseArray<String>();
		ISO8583SendModel model = new ISO8583SendModel("29", param);
		IMBaseData data = new IMBaseData(model.toString(),
				IMUtil.FROM_CLIENT_TYPE_OF_CMD);
		String jsonStr = new Gson().toJson(data).toString();
		Log.i("-limd--", String.format("sendStatusDDHControl-sendId:%s-", CALL_TYPE));
		Log.i("IMHandler", "发送操作命令："+jsonStr);
		IMUtil.doSendMessage(jsonStr, CALL_TYPE);
	}

	/**
	 * Device category codes kept as decimal strings, "0" to "7", so they can be put straight into
	 * a parameter array.
	 */
	public final class DeviceType{
		public static final String Lights = "0";
		public static final String Curtains = "1";
		public static final String Air = "2";
		public static final String TV = "3";
		public static final String AirDynamic = "4";
		public static final String XF = "5";
		public static final String DN = "6";
		public static final String AllPower = "7";
	}
}
