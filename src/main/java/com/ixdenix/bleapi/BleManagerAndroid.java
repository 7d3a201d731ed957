/*
 * Android LE scanning and connection handling for a single current device, driven by
 * BluetoothAdapter's LeScanCallback. Scans record every address seen. connectBleDevice connects
 * directly to a known address; otherwise it creates the device and schedules a scan, and when that
 * scan finds the address it stops scanning and triggers reConnect through mHandler. initScan marks
 * handler-started scans so other devices found during them are not passed to onFoundDevice.
 */
package com.ixdenix.bleapi;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleManagerAndroid extends BleManager implements BluetoothAdapter.LeScanCallback {
	
	private boolean initScan = false;
	
	/**
	 * Addresses seen in any scan since the last disableBle, each stored once.
	 */
	private ArrayList<String > devicesList = new ArrayList<String >();

	public BleManagerAndroid(Context cntx, BleManager.BleCallback cb) {
		super(cntx, cb);
	}

	@Override
	protected void enableBle(Context cntx) {
		Log.v("www", "bt enable ----" + bleDevice +"  " + mHandler);
		if (bleDevice != null) {
			mHandler.sendEmptyMessageDelayed(MSG_SCAN_DELAYED, 1000);
		}
	}

	@Override
	protected void disableBle() {
		if (bleDevice != null)
			bleDevice.disableBT();
		
		initScan = false;
		devicesList.clear();
	}

	@Override
	public boolean scanBleDevice() {
		boolean result = true;

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

		// Returns false without scanning when the adapter is off. Otherwise it first stops classic
		// discovery and any prior LE scan, so startLeScan begins fresh.
		if (!adapter.isEnabled()) {
			result = false;
		} else {
			adapter.cancelDiscovery();
			adapter.stopLeScan(this);
			result = adapter.startLeScan(this);
		}

		return result;
	}

	@Override
	public void stopScan() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		adapter.stopLeScan(this);
	}

	@Override
	public BleDevice connectBleDevice(BluetoothDevice device,
	        BleDevice.BleDeviceCallback cb) {
		if(devicesList.contains(device.getAddress())){
			bleDevice = BleDeviceAndroid.connectBleDevice(mContext, device, cb);
		}else {
			// Unseen address: the connection waits until the scan scheduled 1000 ms later finds
			// the device.
			bleDevice = BleDeviceAndroid.createBleDevice(mContext, device, cb);
			mHandler.sendEmptyMessageDelayed(MSG_SCAN_DELAYED, 1000);
		}

		return bleDevice;
	}

	@Override
	public void disconnect() {
		Log.v("www", "manager disconnect " + bleDevice);
		stopScan();
		initScan = false;
		if (bleDevice != null)
			bleDevice.disconnect();
		
		bleDevice = null;
	}

	@Override
	public void onLeScan(BluetoothDevice dev, int rssi, byte[] scanRecord) {
		if(!devicesList.contains(dev.getAddress())){
			devicesList.add(dev.getAddress());
		}
		// A match resets initScan, so later foreign results are reported again.
		if (bleDevice != null && dev.getAddress().equals(bleDevice.getAddress())) {
			initScan = false;
			stopScan();
			mHandler.sendEmptyMessage(MSG_CONNECT_DEVICE);
		}else if(!initScan){
			mBleCallback.onFoundDevice(dev, rssi, scanRecord);
		}
	}

	private static final int MSG_SCAN_DELAYED = 1;
	private static final int MSG_CONNECT_DEVICE = 2;
	/**
	 * The default Handler constructor binds to the Looper of the thread that builds the manager,
	 * so the delayed scan and reconnect run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SCAN_DELAYED:
				initScan = true;
				scanBleDevice();
				break;
				
			case MSG_CONNECT_DEVICE:
				((BleDeviceAndroid)bleDevice).reConnect();
				break;
			}
		}
	};
}
