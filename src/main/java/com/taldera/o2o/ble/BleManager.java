/*
 * Sets up the adapter, location permission and scan receiver, and keeps the current device record
 * that BleConnecter fills and reads. sendOpenLockCmd packs the record's parameters, a card code
 * and an organisation code into a fixed 21-byte frame and passes it to BleConnecter.write. Static
 * helpers test fields of received frames and format address strings. The Activity and Service
 * entry points share one adapter field and the singleton scanner and connecter.
 */
package com.taldera.o2o.ble;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.taldera.o2o.ble.callback.IScanBle;
import com.taldera.o2o.common.Utils;
import com.taldera.o2o.utils.LogUtil;

import java.util.TreeMap;

public class BleManager {
	private final static String TAG = "BleManager";
	private final static int REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;
	private final static int REQUEST_CODE_LOCATION_SETTINGS = 2;
	private static BleManager _instance = null;

	public static BleManager getInstance() {
		if (_instance == null)
			_instance = new BleManager();
		return _instance;
	}
	public static LockResult lockResult = null;
	private BleManager() {
	}

	BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * The single record shared with BleConnecter: foundUUID writes its UUIDs here, and write and
	 * read look them up here.
	 */
	BleConnecter.BleObject currBLE = new BleConnecter.BleObject();
	/**
	 * Sorted by key and handed out by reference from getBleDevices, so callers fill and read this
	 * same map.
	 */
	TreeMap<String, BleScanner.BleDevInfos> mDevices = new TreeMap<String, BleScanner.BleDevInfos>();

	public String getCurrBleName() {
		return currBLE.BLE_Name;
	}

	public BleConnecter.BleObject getCurrBle() {
		return currBLE;
	}

	public void initBLE(Activity activity, IScanBle scanCallBack) {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null)
			return;
		// enable() only starts powering the radio and returns at once; setup continues without
		// waiting.
		if (!mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.enable();
		}
		initPermission(activity);
		BleScanner.getInstance().initReceiver(activity,
				mBluetoothAdapter, scanCallBack);
	}

	/**
	 * Same as initBLE(Activity, IScanBle) but without registering the scan receiver.
	 */
	public void initBLEByPermission(Activity activity) {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null)
			return;
		if (!mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.enable();
		}
		initPermission(activity);
	}

	public void deinitBLE(Activity activity) {
		BleScanner.getInstance().deinitReceiver(activity);
		BleConnecter.getInstance().disConn();
	}

	void initPermission(Activity activity) {
		if (!activity.getPackageManager().hasSystemFeature( android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE)) {
			Log.i(TAG, "BLE is not supported");
			return;
		}
		if (mBluetoothAdapter == null) {
			Log.i(TAG, "Bluetooth not supported.");
			return;
		}
		// Determine whether you have been granted a particular permission.
		if (Build.VERSION.SDK_INT >= 23
				&& android.content.pm.PackageManager.PERMISSION_GRANTED != activity.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
			// On API 23 and above a missing coarse location grant is always requested; the
			// rationale check only logs, and the answer comes to the activity with request code 1.
			if (activity.shouldShowRequestPermissionRationale(
					android.Manifest.permission.ACCESS_COARSE_LOCATION))
				Log.i(TAG,"自Android 6.0开始需要打开位置权限才可以搜索到Ble设备");
			activity.requestPermissions(new String[] { android.Manifest.permission.ACCESS_COARSE_LOCATION },
					REQUEST_CODE_ACCESS_COARSE_LOCATION);
		}
	}

	public void setBleNameStart(String val, int clickIndex) {
		// The MAC is emptied and the UUIDs cleared, so they must be discovered again before write
		// or read can work.
		currBLE.resetObj("", val);
		currBLE.clickIndex = clickIndex;
	}

	public void setBleOpenLockParam( String _key,  String _treeid,  String deviceID)
	{
		currBLE.resetOpenLock(_key, _treeid, deviceID);
	}
	public void setBleOpenLockParam( String _key,  String _treeid,  String deviceID,  String actionID)
	{
		currBLE.resetOpenLock(_key, _treeid, deviceID,  actionID);
	}
	
	//@0=手动开锁; 1=摇到开锁; 2=亮屏开锁; 3=靠近开锁; 4=开机开锁 
	public void setBLeOpenLockAction(String _actionStr)
	{
		currBLE.setActionID(_actionStr);
		
	}
	public void clearUUID() { 
		currBLE.clearUUID();
	}

	public TreeMap<String, BleScanner.BleDevInfos> getBleDevices() {
		return mDevices;
	}

	public boolean sendOpenLockCmd(String UserCard, String OrgCode) {
		// IDs are zero-padded on the left to 6, 12 and 10 hex digits, giving 3, 6 and 5 bytes;
		// longer strings are kept whole, and only their leading bytes are copied.
		String _bushID = fillStringByLen(currBLE.CommunityID, 6);
		// Parsed as decimal and cast to byte, keeping the low 8 bits: "300" becomes 44, empty
		// gives 0, and non-numeric text throws NumberFormatException.
		byte _node = (byte) (TextUtils.isEmpty(currBLE.GroupID) ? 0 : Integer.parseInt(currBLE.GroupID));
		byte _lockid = (byte) (TextUtils.isEmpty(currBLE.DoorID) ? 0 : Integer.parseInt(currBLE.DoorID));
		String _cardid = fillStringByLen(UserCard, 12);
		String orgID = fillStringByLen(OrgCode, 10); 

		byte[] _arearoom = Utils.hexStringToBytes(_bushID); //获取社区id字节数组
		byte[] _cardhex = Utils.hexStringToBytes(_cardid);
		byte[] _userhex = Utils.hexStringToBytes(orgID);

		byte[] _openCmd = new byte[] { 0x4D, 0x63,
				0x14,
				0x01,
				0x00,
				0x52, 0x03, 0x05, 
				0x05, 0x00,
				0x30, 0x01,
				/*bFloor*///楼号: 指示用户所在楼层
				_node,
				/*bHouse*///房间号: 指示开锁的门锁编号(1-4)
				_lockid,
				(byte) 0x01,
				0x36, (byte) 0x91, 0x72, 0x41,
				0x10,
				/*bConfirmKey*/0x04 //区分开锁方式（1 摇一摇开锁，0手动开锁 4开机开锁）
		};

		// 机构码5字节、社区ID 3字节、卡号6字节
		System.arraycopy(_userhex, 0, _openCmd, 4, 5);
		// The copies fill indices 4–8, 9–11 and 14–19, overwriting the template bytes there, while
		// _node and _lockid at 12 and 13 are kept.
		System.arraycopy(_arearoom, 0, _openCmd, 9, 3);
		System.arraycopy(_cardhex, 0, _openCmd, 14, 6);
		// ActionID "0" to "3" maps to the same byte; any other value, "4" included, leaves 4.
		byte _actionByte = 4;
		if( "0".equals(currBLE.ActionID)) {LogUtil.ee(TAG, "手动开锁");_actionByte = 0;}
		if( "1".equals(currBLE.ActionID)) {LogUtil.ee(TAG, "摇一摇开锁");_actionByte = 1;}
		if( "2".equals(currBLE.ActionID)) {LogUtil.ee(TAG, "亮屏开锁");_actionByte = 2;}
		if( "3".equals(currBLE.ActionID)) {LogUtil.ee(TAG, "靠近开锁");_actionByte = 3;}
		
		_openCmd[20] = _actionByte;

		BleConnecter.getInstance().write(_openCmd);
		// The action falls back to "0" after every send; true is returned whether or not the write
		// went out.
		currBLE.ActionID = "0";
		return true;
	}
 
	public static boolean isBleAck(byte[] bytes) {
		if (bytes == null)
			return false;
		// An ack has 0 at index 3, while an open result has 2 there, as in the sample below.
		if (bytes.length > 3 && bytes[3] == 0) {
			return true;
		}
		return false;
	}

	public static int getBlePacketLen(byte[] bytes) {
		if (bytes == null)
			return 0;
		if (bytes.length > 5) {
			// The two bytes from index 4 become hex text that is parsed as decimal, so 0x00 0x05
			// gives 5.
			String str = Utils.bytesToHexString(bytes, 4, 2).replace(" ", "");
			return Integer.parseInt(str);
		}
		return 0;
	}

	public static boolean isBleOpenLockResult(byte[] bytes) {
		if (bytes == null)
			return false;
		// str24= 4d6314 01 01 0005 03000000
		if (bytes.length > 3 && bytes[3] == 0x02) {
			return true;
		}
		return false;
	}

	// 1=开门成功
	public static boolean getOpenLockResult(byte[] bytes) {
		if (bytes == null)
			return false;
		if (bytes.length > 4 && bytes[4] == 0x01) {
			return true;
		}
		return false;
	}

	/**
	 * Zero-pads on the left only and never truncates: "1234567" with len 6 stays as is, and null
	 * becomes len zeros.
	 */
	public static String fillStringByLen(String str, int len) {
		if (str == null) {
			str = "";
		}
		int l = str.length();
		if (len > l) {
			for (int i = l; i < len; i++) {
				str = "0" + str;
			}
		}
		return str;
	}

	public static String getAddress(String key, String treeid, String deviceID) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Mc");
		if ((!TextUtils.isEmpty(key)) && (!TextUtils.isEmpty(treeid))
				&& (!TextUtils.isEmpty(deviceID))) {
			// Each part is parsed to drop leading zeros, then padded to 4, 3 and 3 digits: "12",
			// "3", "007" give "Mc0012003007". If any part is empty, just "Mc" is returned;
			// non-numeric parts throw NumberFormatException.
			String k = String.valueOf(Integer.valueOf(key));
			String t = String.valueOf(Integer.valueOf(treeid));
			String d = String.valueOf(Integer.valueOf(deviceID));

			while (k.length() < 4) {
				k = "0" + k;
			}
			while (t.length() < 3) {
				t = "0" + t;
			}
			while (d.length() < 3) {
				d = "0" + d;
			}

			buffer.append(k + t + d);
		}

		return buffer.toString();
	}


	/**
	 * Unlike the Activity variant, this path runs no permission check, since a Service has no
	 * requestPermissions.
	 */
	public void initBLE(Service service, IScanBle scanCallBack) {
		LogUtil.ee(TAG,"initBLE");
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null)
		{
			LogUtil.ee(TAG,"initBLE没开蓝牙");
			return;
		}
		if (!mBluetoothAdapter.isEnabled()) {
			LogUtil.ee(TAG,"initBLE3");
			mBluetoothAdapter.enable();
		}
		LogUtil.ee(TAG,"initBLE4 注册广播");
		BleScanner.getInstance().initReceiver(service,
				mBluetoothAdapter, scanCallBack);
	}
	 
	public void deinitBLE(Service service) {
		BleScanner.getInstance().deinitReceiver(service);
		BleConnecter.getInstance().disConn();
	}
	 
}
