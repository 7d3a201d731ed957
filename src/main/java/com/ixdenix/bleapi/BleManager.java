package com.ixdenix.bleapi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * Scans for and connects one BLE device at a time. The platform part lives in the subclass made by
 * createBleManager; this base keeps the context, the scan callback and the current device, and
 * calls enableBle/disableBle when the Bluetooth adapter is switched on or off.
 */
public abstract class BleManager {
	protected Context mContext;
	protected BleCallback mBleCallback;
	/**
	 * The device of the last connectBleDevice, or null after disconnect.
	 */
	protected BleDevice bleDevice;

	public BleManager(Context cntx, BleCallback cb) {
		mContext = cntx;
		mBleCallback = cb;

		// 监听蓝牙开关；注册在 Application 上，与创建者的生命周期无关
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		cntx.getApplicationContext().registerReceiver(mStateReceiver, filter);
	}

	public static BleManager createBleManager(Context cntx, BleCallback cb) {
		return new BleManagerAndroid(cntx, cb);
	}

	/**
	 * Called when the adapter has been switched on.
	 */
	protected abstract void enableBle(Context cntx);

	/**
	 * Called when the adapter has been switched off.
	 */
	protected abstract void disableBle();

	public abstract boolean scanBleDevice();

	public abstract void stopScan();

	public abstract BleDevice connectBleDevice(BluetoothDevice device,
	        BleDevice.BleDeviceCallback cb);

	public abstract void disconnect();

	private BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
			        BluetoothAdapter.ERROR);
			Log.v("www", "bluetooth state " + state);
			if (state == BluetoothAdapter.STATE_ON) {
				enableBle(mContext);
			} else if (state == BluetoothAdapter.STATE_OFF) {
				disableBle();
			}
		}
	};

	public interface BleCallback {
		public void onFoundDevice(BluetoothDevice device, int rssi,
		        byte[] scanRecord);
	}
}
