/*
 * Finds nearby BLE devices by either of two scan paths and reports the ones whose name matches the
 * currently selected device. scanLeDevice runs the legacy adapter scan through mLeScanCallback,
 * and scanLeDevice1 runs a BluetoothLeScanner scan with a service-UUID filter through
 * scanCallback. Both callbacks record every result in BleManager's shared TreeMap keyed by MAC,
 * then notify the IScanBle passed to initReceiver. initReceiver must run before either scan
 * method, since it supplies mBluetoothAdapter. Its broadcast receiver restarts the legacy scan on
 * adapter changes while mScanning is set, and deinitReceiver removes that receiver.
 */
package com.taldera.o2o.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelUuid;
import android.util.Log;

import com.taldera.o2o.ble.callback.IScanBle;
import com.taldera.o2o.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class BleScanner {
	private final static String Tag = "BleScanner";
	private static BleScanner _instance;// 单例
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static BleScanner getInstance(){
		if(_instance==null)
			_instance = new BleScanner();
		return _instance;
	}
	private BleScanner(){
		
	}
	
	
	/**
	 * Result handler for the legacy scan started by scanLeDevice and by the broadcast receiver;
	 * scanCallback below applies the same handling to results from the newer scanner.
	 */
	BluetoothAdapter.LeScanCallback mLeScanCallback =
	        new BluetoothAdapter.LeScanCallback() {

	    @Override
	    public void onLeScan(final BluetoothDevice device, int rssi,
	            byte[] scanRecord) {
	    	String scanedMac = device.getAddress();
	    	String scanedName = device.getName();
	    	
			// The RSSI is stored as text, so a reading of -67 dBm is kept as "-67".
			BleDevInfos sdtmp = new BleDevInfos(scanedMac, scanedName, ""+rssi);
			TreeMap<String, BleDevInfos> scanedDevs = BleManager.getInstance().getBleDevices();
			// A new MAC is inserted as is; a known MAC is updated in place by copyItem, so holders
			// of the existing entry see the new values and its lastScanTick keeps the time of
			// first sighting.
			if(!scanedDevs.containsKey(scanedMac)){
				scanedDevs.put(scanedMac, sdtmp);
			}else{
				scanedDevs.get(scanedMac).copyItem(sdtmp);
			}
			
			// 扫描更新设备状态
			sdtmp = scanedDevs.get(scanedMac);
			
			// A device with a null name is stored in the map but never matches; a match needs the
			// scanned name to be contained in getCurrBleName().
			if(scanedName!=null&&BleManager.getInstance().getCurrBleName().contains(scanedName)){// 设备名与当前选择的设备匹配
			     Log.i(Tag,String.format("发现门口机设备--MAC:%s Name:%s RSSI:%sdBm", 
			    		scanedMac, device.getName(), rssi));
			     
			     // Only the first matching device is kept until clearBleDevice resets it, while
			     // onScanSucc still fires for every later match.
			     if(mBluetoothDevice==null){
			    	 mBluetoothDevice = device;
			     }
			     if (scanCallBack!=null) {
			    	 // The listener gets the map entry rather than the temporary object, so it
			    	 // sees the same instance the map holds.
			    	 scanCallBack.onScanSucc(sdtmp);
				}
			}
	    }
	};
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Of the six actions registered in initReceiver, only scan-mode and adapter-state
            // changes act; the other four are only logged.
            String action = intent.getAction();
  
            //扫描模式或蓝牙状态改变时开始BLE扫描
            if(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action) || BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
            {
          	  // A scan-mode or adapter-state broadcast restarts the legacy scan only while scanning
          	  // is wanted and the adapter passed to initReceiver is enabled.
          	  if (mScanning && mBluetoothAdapter.isEnabled()) {
          		  mBluetoothAdapter.startLeScan(mLeScanCallback);
          	  }
            }
            else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))//表示已经开始扫描
            {
            	LogUtil.ee("BLE ACTION_DISCOVERY_STARTED");
            }
            else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))//扫描完成
            {
            	LogUtil.ee("BLE ACTION_DISCOVERY_FINISHED");
            }
            else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action))//状态改变的广播
            {
            	LogUtil.ee("BLE ACTION_BOND_STATE_CHANGED");
            }
            else if(BluetoothDevice.ACTION_FOUND.equals(action))//找到设备的广播
            {
            	LogUtil.ee("BLE ACTION_FOUND");
            }
        }
    };
    /**
     * Set only after registerReceiver succeeds, so deinitReceiver calls unregisterReceiver at most
     * once per registration.
     */
    boolean isRegist = false;
    
    
	private IScanBle scanCallBack = null;
	BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothDevice mBluetoothDevice = null;
	/**
	 * Written by both scan methods and read by mReceiver to decide whether a state change should
	 * restart the legacy scan.
	 */
	boolean mScanning = false;
	
	/**
	 * 注册搜索蓝牙的广播
	 * @param context
	 */
	public void initReceiver(Context context,BluetoothAdapter adp,IScanBle callback){
    	// The callback and adapter are stored before registration, so they stay set even when
    	// registerReceiver throws and isRegist stays unchanged.
    	try {
    		scanCallBack = callback;
    		mBluetoothAdapter = adp;
    		IntentFilter intent = new IntentFilter();
    		//找到设备的广播
    		intent.addAction(BluetoothDevice.ACTION_FOUND);
    		//设备已配对
    		intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
    		//搜索蓝牙设备
    		intent.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
    		intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    		intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
    		intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
    		context.registerReceiver(mReceiver, intent);
    		isRegist = true;
		} catch (Exception e) {
			LogUtil.ee("initBleReceiver 监听出差");
		}
    }
    
    /**
     * 关闭搜索蓝牙的广播
     * @param context
     */
    public void deinitReceiver(Context context){
    	if(isRegist){
    		try {
    			context.unregisterReceiver(mReceiver);
    		} catch (Exception e) {
    		}
    	}
    	// Cleared even when unregistering throws, because that exception is swallowed.
    	isRegist = false;
    }
    
    private List<ScanFilter> scanFilterList;// android5.0以上的设备扫描时用的
    private ScanFilter.Builder scanFilterBuilder;
    private ScanSettings.Builder scanSettingBuilder;
    public BluetoothLeScanner mBLEScanner;
    
    /**
     * Map entry for one scanned device; both scan callbacks build one per result and either insert
     * it or copy it into the existing entry.
     */
    public static class BleDevInfos{
    	public String Mac = "";
    	public String Name = "";
    	public String Rssi = "";
    	public BleDevInfos(String mac,String name,String rssi){
    		Mac = mac;
    		Name = name;
    		Rssi = rssi;
    	}
    	/**
    	 * Copies only Mac, Name and Rssi, leaving lastScanTick at its creation time.
    	 */
    	public void copyItem(BleDevInfos bdi){
    		Mac = bdi.Mac;
    		Name = bdi.Name;
    		Rssi = bdi.Rssi;
    	}
    	
    	// 创建时的时间
    	public long lastScanTick = System.currentTimeMillis(); 
    };
    
    public BluetoothDevice getBleDevice(){
    	return mBluetoothDevice;
    }
    
    public boolean isBleDevFound(){
    	return mBluetoothDevice!=null;
    }
    
    public void clearBleDevice(){
    	mBluetoothDevice = null;
    }
    /**
     * 构建扫描过滤器
     *
     * @return
     */
    private List<ScanFilter> buildScanFilters() {
    	
        // Every call builds a new list and builder and overwrites both fields.
        scanFilterList = new ArrayList<ScanFilter>();
        scanFilterBuilder = new ScanFilter.Builder();
        // 按服务UUID过滤
		ParcelUuid uuidMask = ParcelUuid.fromString("FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF");
        ParcelUuid uuid = ParcelUuid.fromString("00001000-0000-1000-8000-00805f9b34fb");
        // A mask with every bit set means only advertisements carrying exactly this service UUID
        // pass the filter.
        scanFilterBuilder.setServiceUuid(uuid, uuidMask); // 只扫描带该服务UUID的设备
        scanFilterList.add(scanFilterBuilder.build()); 
        return scanFilterList;
    }

    /**
     * 构建扫描设置
     *
     * @return
     */
    private ScanSettings buildScanSettings() {
        scanSettingBuilder = new ScanSettings.Builder();
        // Low-latency mode with aggressive matching and all-matches reporting delivers each
        // matching advertisement to scanCallback as soon as it is seen.
        scanSettingBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        scanSettingBuilder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
        scanSettingBuilder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
        return scanSettingBuilder.build();
    }
    
    
	/**
	 * Uses mLeScanCallback only, so stopping here does not stop a scan started by scanLeDevice1,
	 * and the reverse holds as well.
	 */
	public void scanLeDevice(final boolean enable) {
	    if (enable) {
	    	mScanning = true;
	    	mBluetoothAdapter.startLeScan(mLeScanCallback);
	    } else {
	    	mScanning = false;
	    	mBluetoothAdapter.stopLeScan(mLeScanCallback);
	    }
	}
	
	public void scanLeDevice1(final boolean enable) {
	    if (enable) {
	    	mScanning = true;
	    	// getBluetoothLeScanner returns null while Bluetooth is off; then no scan starts,
	    	// although mScanning is already true.
	    	BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
	    	if (scanner != null) {
	    		scanner.startScan(buildScanFilters(),buildScanSettings(),scanCallback);
	    	}
	    } else {
	    	mScanning = false;
	    	BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
	    	if (scanner != null) {
	    		scanner.stopScan(scanCallback);
	    	}
	    }
	}
    
	ScanCallback scanCallback = new ScanCallback() {
        /**
         * 扫描结果
         *
         * @param callbackType
         * @param result
         */
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
				// Same map update, name match and notification as onLeScan, with the RSSI taken
				// from the ScanResult.
				BluetoothDevice device = result.getDevice();
		    	String scanedMac = device.getAddress();
		    	String scanedName = device.getName();
	    	
				BleDevInfos sdtmp = new BleDevInfos(scanedMac, scanedName, ""+result.getRssi());
				TreeMap<String, BleDevInfos> scanedDevs = BleManager.getInstance().getBleDevices();
				if(!scanedDevs.containsKey(scanedMac)){
					scanedDevs.put(scanedMac, sdtmp);
				}else{
					scanedDevs.get(scanedMac).copyItem(sdtmp);
				}
				
				// 扫描更新设备状态
				sdtmp = scanedDevs.get(scanedMac);
				
				if(scanedName!=null&&BleManager.getInstance().getCurrBleName().contains(scanedName)){// 设备名与当前选择的设备匹配
				     Log.i(Tag,String.format("发现门口机设备--MAC:%s Name:%s RSSI:%sdBm", 
				    		 scanedMac, device.getName(), result.getRssi()));
				     
				     if(mBluetoothDevice==null){
				    	 mBluetoothDevice = device;
				     }
				     if (scanCallBack!=null) {
				    	 scanCallBack.onScanSucc(sdtmp);
					}
				}
        }

        /**
         * 批量扫描结果
         *
         * @param results
         */
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batch results and scan failures go only to the base class; nothing reaches the
            // device map or scanCallBack.
            super.onBatchScanResults(results);
            
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };
}
