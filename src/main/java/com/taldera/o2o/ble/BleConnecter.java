/*
 * Manages one Bluetooth LE GATT connection and its data channel. tryConnectDevice connects on a
 * worker thread, and the callback then discovers services. foundUUID records the service, write
 * and notify characteristic UUIDs in the BleObject held by BleManager. read() then enables
 * notifications and issues one read before the listener hears onConnChange(true). Notifications go
 * to onReadReceive, and write splits outgoing data into 20-byte pieces. The descriptor queue and
 * pendingRead are shared between callbacks and callers and are guarded by the lock on
 * pendingDescs.
 */
package com.taldera.o2o.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taldera.o2o.ble.callback.IConnectBle;
import com.taldera.o2o.common.Utils;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class BleConnecter {

	private final static String Tag = "BleConnecter";

	private static BleConnecter _instance = null;

	/**
	 * Lazily creates the one instance on first call, so every caller shares its GATT client,
	 * listener and descriptor queue.
	 */
	public static BleConnecter getInstance() {
		if (_instance == null) {
			_instance = new BleConnecter();
		}
		return _instance;
	}

	private BleConnecter() {

	}

	/**
	 * Listener for connection changes and notification data; each tryConnectDevice call replaces
	 * it, so only the latest caller is told.
	 */
	private IConnectBle connCallBack = null;
	private BluetoothGatt mBluetoothGatt = null;
	/**
	 * Descriptors waiting to be written; the head is the one in flight and stays queued until
	 * onDescriptorWrite removes it, so only one descriptor write is outstanding at a time.
	 */
	private final LinkedList<BluetoothGattDescriptor> pendingDescs = new LinkedList<BluetoothGattDescriptor>();
	/**
	 * Characteristic to read once the descriptor queue drains; set only while descriptors are
	 * pending, and cleared after the read is sent or on disconnect.
	 */
	private BluetoothGattCharacteristic pendingRead = null;

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothGatt.STATE_CONNECTED) { // 连接成功
				// getServices has nothing to return until discovery finishes, so setup continues
				// in onServicesDiscovered.
				gatt.discoverServices();
				Log.i(Tag, "Connected to GATT server.");
			} else if (newState == BluetoothGatt.STATE_DISCONNECTED) { // 断开连接
				// The client is closed here both for remote drops and after disConn().
				// mBluetoothGatt is cleared as well, so isConnInit() reports false after a remote drop.
				gatt.close();
				if (mBluetoothGatt == gatt)
					mBluetoothGatt = null;
				synchronized (pendingDescs) {
					// An empty queue matters for the next connection: flagDescriptors starts a
					// write only when the queue is empty, so leftover entries would leave new
					// descriptors unsent.
					pendingDescs.clear();
					pendingRead = null;
				}
				Log.i(Tag, "Disconnected from GATT server.");
				if (connCallBack != null)
					connCallBack.onConnChange(false);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.i(Tag, "onServices Discovered");
				// foundUUID must run first because read() looks up the characteristic by the
				// readUUID stored here; if no notify characteristic matched, read() returns false
				// and nothing is enabled.
				foundUUID();
				read();
				// The listener hears success from a new thread about 200 ms later, without waiting
				// for the queued descriptor writes or the read to be acknowledged; a failed
				// discovery only logs and never reports.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(200);
						} catch (Exception e) {
						}
						if (connCallBack != null)
							connCallBack.onConnChange(true); // 连接成功
					}
				}).start();
			} else {
				Log.i(Tag, "onServicesDiscovered status------>" + status);
			}
		}

		@Override
		public void onCharacteristicRead( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			Log.d(Tag, characteristic.getUuid().toString() + " onCharacteristicRead------>" + Utils.bytesToHexString(characteristic.getValue()));
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			final byte[] _bytes = characteristic.getValue();
			Log.d(Tag, characteristic.getUuid().toString() + " onCharacteristicChanged------>" + Utils.bytesToHexString(_bytes));
			// Only notifications reach the listener; results of readCharacteristic are just logged
			// in onCharacteristicRead.
			if (connCallBack != null) { 
				connCallBack.onReadReceive(_bytes);
			}
		}

		@Override
		public void onCharacteristicWrite( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			Log.d(Tag, "写入串口数据：" + Utils.bytesToHexString(characteristic.getValue()));
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			synchronized (pendingDescs) {
				// Removes the acknowledged head whatever the status, then writes the next one;
				// after the last, the deferred read is sent once. With descriptors A and B:
				// flagDescriptors writes A, the ack for A writes B, and the ack for B finds the
				// queue empty and reads.
				pendingDescs.poll();
				BluetoothGattDescriptor next = pendingDescs.peek();
				if (next != null) {
					gatt.writeDescriptor(next);
				} else if (pendingRead != null) {
					gatt.readCharacteristic(pendingRead);
					pendingRead = null;
				}
			}
		}
	};

	public boolean isConnInit() {
		// True from connect until disConn or a disconnect callback; it does not mean services were
		// discovered.
		return mBluetoothGatt != null;
	}

	public void disConn() {
		// Clearing the field at once makes isConnInit false before the disconnect callback
		// arrives; that callback still closes the client it is handed.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
			mBluetoothGatt = null;
		}
	}

	/**
	 * The listener is replaced before the null check, so even a rejected call swaps it. Connecting
	 * runs on a new thread; when it fails or throws, the listener is told onConnChange(false).
	 */
	public void tryConnectDevice(final BluetoothDevice bleDevice,  final Context context, final IConnectBle _connCallBack) {
		this.connCallBack = _connCallBack;
		if (bleDevice == null) {
			Log.e(Tag, "bleDevice is null");
			return;
		}
		Log.i(Tag, "客户端:尝试进行连接:" + bleDevice.getName());
		new Thread(new Runnable() {
			@Override
			public void run() { 
				try {
					// False here means connectGatt gave no client or connect() refused; a later
					// loss of the link is reported by the callback instead.
					if (!connect(bleDevice, context) && _connCallBack != null)
						_connCallBack.onConnChange(false);
				} catch (Exception e1) {
					e1.printStackTrace();
					if (_connCallBack != null)
						_connCallBack.onConnChange(false);
				}
			}
		}).start(); 
	}

	public boolean connect(BluetoothDevice device,  Context context) {
		if (device == null) {
			Log.i(Tag, "BluetoothDevice is null.");
			return false;
		}
		// autoConnect false asks for a direct connection; the client is stored before connect() so
		// the callbacks and isConnInit can see it.
		mBluetoothGatt = device.connectGatt(context, false, mGattCallback);
		if (mBluetoothGatt != null) {
			boolean c = mBluetoothGatt.connect();
			if (c)
				Log.d(Tag, "gatt client success. wait for Connect server");
			else
				Log.d(Tag, "Connect fail.");
			return c;
		} else {
			Log.d(Tag, "BluetoothGatt null.");
		}
		return false;
	}
	 
	/**
	 * 重新获取服务UUID和读写数据ID
	 */
	void foundUUID() {
		Log.i(Tag, String.format("重新获取服务UUID和读写ID"));
		if (mBluetoothGatt == null) {
			Log.d(Tag, "BluetoothGatt null.");
			return;
		}
		// Loops through available GATT Services.
		List<BluetoothGattService> services = mBluetoothGatt.getServices();// 服务
		if (services == null || (services != null && services.size() <= 0)) {
			Log.e(Tag, "BluetoothGattService is null");
			return;
		}
		// Results go into the shared BleObject and a field is only overwritten on a match, so
		// values from an earlier device survive unless clearUUID or resetObj ran first.
		BleObject val = BleManager.getInstance().getCurrBle();
		for (BluetoothGattService service : services) {
			if (service.getUuid().toString().startsWith("0000180")) {
				continue;
			}
			Log.d(Tag, String.format(" InstanceId:%s Type:%s Uuid:%s", service.getInstanceId(), service.getType(), service.getUuid()));

			// Two service families are recognised: under 00001000- the write and notify
			// characteristics are picked by the prefixes 00001001- and 00001002-, under 0000fee9-
			// by the suffixes 129600 and 129601. If several services match, the last sets
			// servUUID.
			boolean ok1 = service.getUuid().toString().startsWith("00001000-");
			boolean ok2 = service.getUuid().toString().startsWith("0000fee9-");
			if (ok1 || ok2) {
				val.servUUID = service.getUuid().toString();
			} else {
				continue;// 继续
			}
			List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();// 服务--->特征
			if (characteristics == null || (characteristics != null && characteristics.size() <= 0)) {
				Log.e(Tag, "GattService " + service.getUuid() + " Characteristics is null");
				continue;
			}

			// Loops through available TXRX Characteristics.
			for (BluetoothGattCharacteristic gattCharacteristic : characteristics) {
				Log.d(Tag, String.format(" Uuid:%s Permissions:%s Properties:%s Value:%s WriteType:%s", gattCharacteristic.getUuid(), 
						gattCharacteristic.getPermissions(), gattCharacteristic.getProperties(), gattCharacteristic.getValue(), 
						gattCharacteristic.getWriteType()));

				// The property bit must also be present, so a UUID match without PROPERTY_WRITE or
				// PROPERTY_NOTIFY is ignored.
				if ((gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
					if ((ok1 && gattCharacteristic.getUuid().toString().startsWith("00001001-") ) || 
							((ok2 && gattCharacteristic.getUuid().toString().endsWith("129600")))) 					
						val.writeUUID = gattCharacteristic.getUuid().toString();
				}
				if ((gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
					if ((ok1 && gattCharacteristic.getUuid().toString().startsWith("00001002-") ) ||
							(ok2 && gattCharacteristic.getUuid().toString().endsWith("129601"))) 
						val.readUUID = gattCharacteristic.getUuid().toString();
				}
			}
		}
		Log.i(Tag, String.format("重新获取服务UUID:%s 和读ID:%s 写ID:%s", val.servUUID, val.readUUID, val.writeUUID));
	}

	private BluetoothGattCharacteristic getCharcteristic(String servUUID, String writeUUID) {
		if (mBluetoothGatt == null) {
			Log.d(Tag, "BluetoothGatt null.");
			return null;
		}
		// UUID.fromString throws IllegalArgumentException for text not in UUID form; write catches
		// it inside its try block.
		UUID UUID_ALERT_SERVICE = UUID.fromString(servUUID);
		BluetoothGattService mService = mBluetoothGatt.getService(UUID_ALERT_SERVICE);
		if (mService == null) {
			Log.e(Tag, "Can not find 'BluetoothGattService'");
			return null;
		}
		// 获取串口透传UUID服务
		UUID UUID_TXRX = UUID.fromString(writeUUID);
		BluetoothGattCharacteristic charcteristic = mService.getCharacteristic(UUID_TXRX);
		if (charcteristic == null) {
			Log.e(Tag, "Can not find 'BluetoothGattCharacteristic'");
			return null;
		} else {
			return charcteristic;
		}
	}

	public void write(byte[] sendBytes) { 
		BleObject val = BleManager.getInstance().getCurrBle();
		Log.e(Tag, String.format("begin val.servUUID:%s val.writeUUID:%s",  val.servUUID, val.writeUUID));
		// No write is attempted until foundUUID has found a write characteristic.
		if (TextUtils.isEmpty(val.writeUUID))
			return ;
		Log.e(Tag, String.format("val.servUUID:%s val.writeUUID:%s",  val.servUUID, val.writeUUID));
		try { 
			BluetoothGattCharacteristic charcteristic = getCharcteristic(val.servUUID, val.writeUUID);
			if (charcteristic == null) {
				Log.e(Tag, "Write failed. GattCharacteristic is null.");
				return;
			} 
			// Example: the 21-byte open command goes out as a 20-byte piece then a 1-byte piece,
			// and 45 bytes go as 20, 20 and 5. Payloads of 20 bytes or less are written once, and
			// a rejection is not retried.
			if (sendBytes.length > 20) {
				int offset = 0; 
				do {
					final int BLE_PACKET = 20;
					int _len2 = BLE_PACKET;
					if (offset + BLE_PACKET > sendBytes.length)
						_len2 = sendBytes.length - offset;
					
					byte[] _cmd = new byte[_len2]; 
					System.arraycopy( sendBytes,offset,  _cmd,0,  _len2 );
					offset += _len2;
					charcteristic.setValue(_cmd);
					// Retries the same piece until accepted; writeCharacteristicWrite returns true
					// without a client, so after a disconnect the loop ends instead of spinning.
					while (!writeCharacteristicWrite(charcteristic))
						Thread.sleep(20);
					try{
						// Android accepts one outstanding GATT write at a time, and
						// writeCharacteristic returns false while one is pending. This pause
						// spaces the pieces 20 ms apart, and a rejected piece is tried again every 20 ms.
						Thread.sleep(20);
					}catch(Exception e1){}  
				}while( offset < sendBytes.length );
			} else { 
				charcteristic.setValue(sendBytes);
				writeCharacteristicWrite(charcteristic);
			}
		} catch (Exception e) {
			// Also catches InterruptedException from the sleeps, which abandons the remaining
			// pieces.
			e.printStackTrace();
		}
	}


	/**
	 * Returns false only when the client is present and rejected the write, so it may be sent again.
	 */
	public boolean writeCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
		// Read once into a local so a concurrent disConn clearing the field cannot null it between
		// the check and the call.
		BluetoothGatt gatt = mBluetoothGatt;
		if (gatt == null) {
			Log.e(Tag, "BluetoothAdapter not initialized");
			return true;
		}
		boolean ok = gatt.writeCharacteristic(characteristic);
		Log.e(Tag, "BluetoothAdapter写入数据 writeCharacteristic = " + ok);
		return ok;
	}
 
	public boolean read() {
		BleObject val = BleManager.getInstance().getCurrBle();
		// Works only after foundUUID has set readUUID; otherwise reports false.
		if (TextUtils.isEmpty(val.readUUID))
			return false;
		Log.e(Tag, String.format("val.servUUID:%s val.readUUID:%s", 
				val.servUUID, val.readUUID));

		BluetoothGattCharacteristic gattca = getCharcteristic(val.servUUID, val.readUUID);
		if (gattca == null) {
			Log.e(Tag, "read failed. GattCharacteristic is null.");
			return false;
		}
		return readCharacteristic(gattca);
	}

	public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt == null) {
			Log.e(Tag, "BluetoothAdapter not initialized");
			return false;
		}
		// Descriptors are written one at a time first, and the read is requested once the last
		// one is acknowledged; local delivery is switched on at once. Without
		// setCharacteristicNotification, onCharacteristicChanged is not called.
		synchronized (pendingDescs) {
			flagDescriptors(characteristic);
			if (!pendingDescs.isEmpty()) {
				pendingRead = characteristic;
				mBluetoothGatt.setCharacteristicNotification(characteristic, true);
				return true;
			}
		}
		// Reached when the characteristic has no descriptors, so the read is sent at once.
		boolean b = mBluetoothGatt.readCharacteristic(characteristic);
		mBluetoothGatt.setCharacteristicNotification(characteristic, true);
		return b;
	}

	/**
	 * 编程客户端接收服务器端数据 设置特征通知
	 */
	void flagDescriptors(BluetoothGattCharacteristic characteristic) { 
		// Every descriptor of the characteristic is set to the enable-notification value and
		// queued, not only one of them.
		List<BluetoothGattDescriptor> descList = characteristic.getDescriptors();// 描述
		if (descList != null && descList.size() > 0) {
			synchronized (pendingDescs) {
				// The first write starts only from an empty queue; if a chain is already running,
				// onDescriptorWrite reaches the new entries in order.
				boolean idle = pendingDescs.isEmpty();
				for (BluetoothGattDescriptor desc : descList) {
					desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					pendingDescs.add(desc);
					Log.i("-limd--", String.format("Descriptor uuid:%s val:%s", characteristic.getUuid(),Utils.bytesToHexString(desc.getValue())));
				}
				if (idle)
					mBluetoothGatt.writeDescriptor(pendingDescs.peek());
			}
		}
	}

	/**
	 * Per-device record held by BleManager: identity, the three UUID strings filled by foundUUID,
	 * and the unlock parameters read by sendOpenLockCmd.
	 */
	public static class BleObject{
		public String BLE_MAC = "0C:61:CF:39:39:08"; 
		public String BLE_Name = "N/A";
		public String servUUID = "";
		public String readUUID = "";
		public String writeUUID = "";
		/**
		 * 清空UUID
		 */
		public void clearUUID()
		{
			writeUUID = "";
			readUUID = "";
			servUUID = "";
		} 
		/**
		 * 清空对象
		 */
		public void clearObj()
		{ 
			BLE_Name = "";
			BLE_MAC = "";
			clearUUID();
		}
		/**
		 * 重置对象，清空UUID
		 * @param _mac
		 * @param _name
		 */
		public void resetObj(String _mac, String _name)
		{
			BLE_MAC = _mac;
			BLE_Name = _name;
			clearUUID();
		}
		/**
		 * 设置开锁参数，开锁方式重置为0
		 * @param key
		 * @param treeid
		 * @param deviceID
		 */
		public void resetOpenLock( String key,  String treeid,  String deviceID)
		{
			// This variant always resets ActionID to "0", unlike the four-argument one.
			CommunityID = key;
			GroupID = treeid;
			DoorID  = deviceID;
			ActionID = "0";
		}
		/**
		 * 设置开锁参数和开锁方式
		 * @param key
		 * @param treeid
		 * @param deviceID
		 */
		public void resetOpenLock( String key,  String treeid,  String deviceID,   String _actionID)
		{
			CommunityID = key;
			GroupID = treeid;
			DoorID  = deviceID;
			ActionID = _actionID;
		}
		public int clickIndex = 0;//搜索蓝牙锁列表界面时，点击项的索引(只赋使用，不清空)
		public String CommunityID = "";//区域ID
		public String GroupID = "";//地址(楼宇ID)
		public String DoorID  = "";
		
		public String ActionID = "0";//0：手动开锁1：摇一摇  2：亮屏  3：靠近开锁  4：开机开锁 
		public void setActionID(String val)
		{
			this.ActionID = val;
		}
	}
}
