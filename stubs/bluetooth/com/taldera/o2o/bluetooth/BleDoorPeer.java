/*
 * Stand-in for a Bluetooth door controller (a device; a test/run peer, not app code, compiled as test sources),
 * built on Robolectric's Bluetooth shadows
 * (ShadowBluetoothAdapter, ShadowBluetoothLeScanner, ShadowBluetoothDevice, ShadowBluetoothGatt).
 * It advertises as the app scans for it: a name "Mc" + community (4 digits) + door group (3) +
 * door (3) and the service 0x1000 (or FEE9), to running LE scans (callbacks and PendingIntents),
 * to legacy LE scans and to classic discovery (ACTION_FOUND). It accepts a GATT connection,
 * offers the write and notify characteristics and answers an open frame on the notify
 * characteristic once notifications are on: 4D 63 14 02 01 opened, 4D 63 14 02 00 refused.
 * A frame opens when its community, group and door bytes are this door's and the peer is not
 * set to refuse. It records every frame it was sent.
 */
package com.taldera.o2o.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BleDoorPeer {
	private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final UUID S1000 = UUID.fromString("00001000-0000-1000-8000-00805f9b34fb");
	private static final UUID W1001 = UUID.fromString("00001001-0000-1000-8000-00805f9b34fb");
	private static final UUID N1002 = UUID.fromString("00001002-0000-1000-8000-00805f9b34fb");
	private static final UUID SFEE9 = UUID.fromString("0000fee9-0000-1000-8000-00805f9b34fb");
	private static final UUID W129600 = UUID.fromString("d44bc439-abfd-45a2-b575-925416129600");
	private static final UUID N129601 = UUID.fromString("d44bc439-abfd-45a2-b575-925416129601");

	public final String name;
	public final String mac;
	public final BluetoothDevice device;
	private final String community;
	private final int group, door;
	private final boolean fee9;
	private volatile boolean refuse;
	private volatile boolean notifying;
	/** Open frames received (the 20-byte head; a following 1-byte packet is its action byte). */
	public final List<byte[]> frames = new CopyOnWriteArrayList<>();
	/** Action byte of the last 21-byte frame, -1 when the last frame had none. */
	public volatile int action = -1;
	public final List<BluetoothGatt> links = new CopyOnWriteArrayList<>();

	/** A controller for door (community, group, door) at mac; fee9 picks the FEE9 service. */
	public BleDoorPeer(String mac, int community, int group, int door, boolean fee9) {
		this.mac = mac;
		this.community = String.format("%06d", community);
		this.group = group;
		this.door = door;
		this.fee9 = fee9;
		this.name = String.format("Mc%04d%03d%03d", community, group, door);
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
	}

	/** From now on every open frame is answered "refused". */
	public BleDoorPeer refuse() {
		refuse = true;
		return this;
	}

	/** Advertising without a name (classic discovery then only sees the address). */
	public void advertiseNameless(int rssi) {
		shadowOf(device).setName(null);
		found(rssi);
	}

	/** One advertising round: LE scans running now or started later, legacy LE scans, discovery. */
	public void advertise(int rssi) {
		shadowOf(device).setName(name);
		Context context = RuntimeEnvironment.getApplication();
		byte[] record = record();
		ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, System.nanoTime());
		BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
		if (scanner != null) {
			ShadowBluetoothLeScanner s = shadowOf(scanner);
			s.addScanResult(result);
			for (ShadowBluetoothLeScanner.ScanParams p : new ArrayList<>(s.getActiveScans())) {
				if (!matches(p.scanFilters(), result)) {
					continue;
				}
				if (p.scanCallback() != null) {
					p.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
				} else if (p.pendingIntent() != null) {
					ArrayList<ScanResult> list = new ArrayList<>();
					list.add(result);
					Intent fill = new Intent().putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, list)
							.putExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
					try {
						p.pendingIntent().send(context, 0, fill);
					} catch (PendingIntent.CanceledException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
			cb.onLeScan(device, rssi, record);
		}
		found(rssi);
	}

	private void found(int rssi) {
		if (BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
					.putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi));
		}
	}

	private static boolean matches(List<ScanFilter> filters, ScanResult result) {
		if (filters.isEmpty()) {
			return true;
		}
		for (ScanFilter f : filters) {
			if (f.matches(result)) {
				return true;
			}
		}
		return false;
	}

	/** Advertising data: flags, the 16-bit service UUID, the complete local name. */
	private byte[] record() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(2); out.write(0x01); out.write(0x06);
		int uuid16 = fee9 ? 0xFEE9 : 0x1000;
		out.write(3); out.write(0x03); out.write(uuid16 & 0xFF); out.write(uuid16 >> 8);
		byte[] n = name.getBytes();
		out.write(n.length + 1); out.write(0x09); out.write(n, 0, n.length);
		return out.toByteArray();
	}

	/** A GATT client reached this controller: offer the services, come up shortly after. */
	private void accept(BluetoothGatt gatt) {
		links.add(gatt);
		ShadowBluetoothGatt sg = shadowOf(gatt);
		BluetoothGattService service = new BluetoothGattService(fee9 ? SFEE9 : S1000, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(fee9 ? W129600 : W1001,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(fee9 ? N129601 : N1002,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(CCC,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(write);
		service.addCharacteristic(notify);
		sg.addDiscoverableService(service);
		sg.allowCharacteristicNotification(notify);
		sg.setGattCallback(new Air(sg.getGattCallback(), notify));
		new Handler(Looper.getMainLooper()).post(() -> {
			// the app may have connected it itself (BluetoothGatt.connect()) in the meantime
			if (!sg.isConnected() && !sg.isClosed()) {
				sg.notifyConnection(mac);
			}
		});
	}

	/** True while a link of this controller is up. */
	public boolean connected() {
		for (BluetoothGatt g : links) {
			if (shadowOf(g).isConnected()) {
				return true;
			}
		}
		return false;
	}

	/** Hex text of bytes [from, from+len) of the last frame. */
	public String field(int from, int len) {
		byte[] f = frames.get(frames.size() - 1);
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < from + len; i++) {
			sb.append(String.format("%02x", f[i] & 0xFF));
		}
		return sb.toString();
	}

	private byte[] answer(byte[] frame) {
		boolean ours = frame.length >= 20 && field(9, 3).equals(community)
				&& (frame[12] & 0xFF) == group && (frame[13] & 0xFF) == door;
		return new byte[]{0x4D, 0x63, 0x14, 0x02, (byte) (ours && !refuse ? 1 : 0), 0, 0, 0};
	}

	/** Sits between the shadow GATT and the app's callback: sees what the app writes. */
	private class Air extends BluetoothGattCallback {
		private final BluetoothGattCallback app;
		private final BluetoothGattCharacteristic notify;

		Air(BluetoothGattCallback app, BluetoothGattCharacteristic notify) {
			this.app = app;
			this.notify = notify;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				notifying = false;
			}
			app.onConnectionStateChange(gatt, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			app.onServicesDiscovered(gatt, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			if (CCC.equals(descriptor.getUuid())) {
				notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			}
			app.onDescriptorWrite(gatt, descriptor, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
			app.onCharacteristicRead(gatt, c, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
			app.onCharacteristicWrite(gatt, c, status);
			byte[] v = c.getValue();
			if (v == null) {
				return;
			}
			if (v.length == 1 && !frames.isEmpty()) {
				action = v[0];
				return;
			}
			if (v.length < 20 || v[0] != 0x4D || v[1] != 0x63 || v[3] != 0x01) {
				return;
			}
			frames.add(v.clone());
			action = -1;
			if (notifying) {
				notify.setValue(answer(v));
				app.onCharacteristicChanged(gatt, notify);
			}
		}
	}
}
