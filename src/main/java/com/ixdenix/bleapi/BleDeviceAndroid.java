/*
 * Implements the BleDevice operations on an Android BluetoothGatt. Connect, service discovery,
 * read, write, notification registration and RSSI calls each start the matching GATT call and
 * return whether it started. Results come back in mGattCallback, which posts each one to the
 * main-thread handler and drops any that come from a GATT other than the current mGatt.
 * Disconnects go through clearRequest and modifyConnectionState, and read and write completions
 * call processNextRequest. disableBT and disconnect both close the GATT and set it to null, so a
 * later reConnect creates a new one.
 */
package com.ixdenix.bleapi;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * BleDevice on the platform BluetoothGatt. Every GATT callback is handed to the main thread, so
 * the request queue and the device callback only ever run there.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleDeviceAndroid extends BleDevice {
	private Context mContext;
	private BluetoothGatt mGatt;
	/**
	 * Bound to the main looper; every GATT callback body is posted here rather than run on the
	 * thread that delivered it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private BleDeviceAndroid(Context cntx, BluetoothDevice device,
	        BleDeviceCallback cb) {
		super();
		// mDevice and mDevCallback are fields of the BleDevice base class.
		mContext = cntx;
		mDevice = device;
		mDevCallback = cb;
	}

	/**
	 * Only creates the device; reConnect opens the link once a scan has found it.
	 */
	public static BleDeviceAndroid createBleDevice(Context cntx,
	        BluetoothDevice device, BleDeviceCallback cb) {
		return new BleDeviceAndroid(cntx, device, cb);
	}

	public static BleDeviceAndroid connectBleDevice(Context cntx,
	        BluetoothDevice device, BleDeviceCallback cb) {
		BleDeviceAndroid dev = new BleDeviceAndroid(cntx, device, cb);
		dev.reConnect();
		return dev;
	}

	/**
	 * Opens the link, reusing the GATT of an earlier connection (and its discovered services) if
	 * there is one. Does nothing while a link is up.
	 */
	public void reConnect() {
		Log.v("www", "reConnect mDeviceState " + mDeviceState);
		// Only the CONNECTED and SERVICE_DISCOVERED states block a new attempt; every other state
		// proceeds.
		if (mDeviceState == CONNECTED || mDeviceState == SERVICE_DISCOVERED) {
			return;
		}
		if (mGatt == null) {
			// autoConnect is false, so this is a direct connection attempt with a new GATT client.
			mGatt = mDevice.connectGatt(mContext, false, mGattCallback);
		} else {
			// Reconnects the existing client instead of creating a second one.
			mGatt.connect();
		}
	}

	@Override
	protected boolean discoverServices() {
		return mGatt != null && mGatt.discoverServices();
	}

	/**
	 * Bluetooth was switched off: the GATT is gone, so it is closed and the drop reported; the
	 * next reConnect opens a new one.
	 */
	@Override
	public void disableBT() {
		clearRequest();
		if (mGatt != null) {
			// After mGatt is set to null, late callbacks from the closed GATT fail the gatt !=
			// mGatt check and are dropped.
			mGatt.close();
			mGatt = null;
		}
		modifyConnectionState(false);
	}

	/**
	 * Closes the link for good, without a callback.
	 */
	@Override
	public void disconnect() {
		clearRequest();
		if (mGatt != null) {
			// The state below is written directly instead of through modifyConnectionState, and
			// mGatt is set to null, so this closed GATT's own disconnect report is ignored.
			mGatt.disconnect();
			mGatt.close();
			mGatt = null;
		}
		mDeviceState = DISCONNECTED;
	}

	/**
	 * Returns null when there is no GATT, the service is not discovered, or the characteristic is
	 * absent.
	 */
	private BluetoothGattCharacteristic getCharacteristic(UUID srvUuid, UUID chUuid) {
		if (mGatt == null) {
			return null;
		}
		BluetoothGattService service = mGatt.getService(srvUuid);
		if (service == null) {
			return null;
		}
		return service.getCharacteristic(chUuid);
	}

	@Override
	public boolean isServiceDiscoveryed(UUID srvUuid, UUID chUuid) {
		return getCharacteristic(srvUuid, chUuid) != null;
	}

	@Override
	public boolean readRssi() {
		return mGatt != null && mGatt.readRemoteRssi();
	}

	/**
	 * Turns on notification locally and writes the client configuration descriptor; the result
	 * comes back through onNotificationRegistered.
	 */
	@Override
	public boolean registerNotification(UUID srvUuid, UUID chUuid) {
		BluetoothGattCharacteristic ch = getCharacteristic(srvUuid, chUuid);
		if (ch == null) {
			return false;
		}
		// Enables local delivery of notifications; the descriptor write below asks the peripheral
		// to send them.
		mGatt.setCharacteristicNotification(ch, true);
		BluetoothGattDescriptor descriptor = ch.getDescriptor(CLIENT_CHAR_CONFIG_UUID);
		if (descriptor == null) {
			return false;
		}
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		// True only means the write was queued by the platform; success or failure arrives in
		// onDescriptorWrite.
		return mGatt.writeDescriptor(descriptor);
	}

	@Override
	public boolean read(UUID srvUuid, UUID chUuid) {
		BluetoothGattCharacteristic ch = getCharacteristic(srvUuid, chUuid);
		return ch != null && mGatt.readCharacteristic(ch);
	}

	@Override
	public boolean write(UUID srvUuid, UUID chUuid, byte[] data) {
		BluetoothGattCharacteristic ch = getCharacteristic(srvUuid, chUuid);
		if (ch == null) {
			return false;
		}
		ch.setValue(data);
		return mGatt.writeCharacteristic(ch);
	}

	/**
	 * GATT callbacks arrive on a Binder thread, so each handler captures its arguments and posts
	 * the work to the main thread.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, final int status,
		        final int newState) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Log.v("www", "onConnectionStateChange " + status + " " + newState);
					// A closed or replaced GATT may still report; it no longer counts.
					if (gatt != mGatt) {
						return;
					}
					if (newState == BluetoothProfile.STATE_CONNECTED) {
						modifyConnectionState(true);
					} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						// Pending requests are cleared before the drop is reported.
						clearRequest();
						modifyConnectionState(false);
					}
				}
			});
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// A discovery result counts only for the current GATT while still in the
					// CONNECTED state.
					if (gatt != mGatt || mDeviceState != CONNECTED) {
						return;
					}
					if (status == BluetoothGatt.GATT_SUCCESS) {
						// On success the state is set here and the device callback is told
						// directly, without going through modifyConnectionState.
						mDeviceState = SERVICE_DISCOVERED;
						mDevCallback.onConnectionChanged(true);
					} else {
						// 服务发现失败，断开后由连接状态回调报告
						gatt.disconnect();
					}
				}
			});
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
		        BluetoothGattCharacteristic characteristic, int status) {
			// Older platform overload: the value is taken from the characteristic and cloned,
			// because the characteristic can change before the posted runnable runs.
			byte[] value = characteristic.getValue();
			onRead(gatt, characteristic, value == null ? null : value.clone(), status);
		}

		// Newer platform overload that passes the value directly, so no copy is taken.
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
		        BluetoothGattCharacteristic characteristic, byte[] value, int status) {
			onRead(gatt, characteristic, value, status);
		}

		private void onRead(final BluetoothGatt gatt,
		        final BluetoothGattCharacteristic characteristic, final byte[] value,
		        final int status) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (gatt != mGatt) {
						return;
					}
					mDevCallback.onReadComplete(characteristic.getService().getUuid(),
					        characteristic.getUuid(), value,
					        status == BluetoothGatt.GATT_SUCCESS);
					// The next request is processed after every read result, failed or not.
					processNextRequest();
				}
			});
		}

		@Override
		public void onCharacteristicWrite(final BluetoothGatt gatt,
		        final BluetoothGattCharacteristic characteristic, final int status) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (gatt != mGatt) {
						return;
					}
					mDevCallback.onWriteComplete(characteristic.getService().getUuid(),
					        characteristic.getUuid(), status == BluetoothGatt.GATT_SUCCESS);
					// As with reads, a write result of either outcome moves on to the next
					// request.
					processNextRequest();
				}
			});
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
		        BluetoothGattCharacteristic characteristic) {
			// The characteristic is reused for the next notification, so its value is copied now.
			byte[] value = characteristic.getValue();
			onChanged(gatt, characteristic, value == null ? null : value.clone());
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
		        BluetoothGattCharacteristic characteristic, byte[] value) {
			// The value comes as its own array here, so it is passed on without a copy.
			onChanged(gatt, characteristic, value);
		}

		private void onChanged(final BluetoothGatt gatt,
		        final BluetoothGattCharacteristic characteristic, final byte[] value) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (gatt != mGatt) {
						return;
					}
					mDevCallback.onCharacteristicChange(characteristic.getService().getUuid(),
					        characteristic.getUuid(), value);
				}
			});
		}

		@Override
		public void onDescriptorWrite(final BluetoothGatt gatt,
		        final BluetoothGattDescriptor descriptor, final int status) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Only client configuration descriptor writes are reported, as notification
					// registration results.
					if (gatt != mGatt
					        || !CLIENT_CHAR_CONFIG_UUID.equals(descriptor.getUuid())) {
						return;
					}
					BluetoothGattCharacteristic ch = descriptor.getCharacteristic();
					mDevCallback.onNotificationRegistered(ch.getService().getUuid(),
					        ch.getUuid(), status == BluetoothGatt.GATT_SUCCESS);
				}
			});
		}

		@Override
		public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi,
		        final int status) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (gatt != mGatt) {
						return;
					}
					// The status is reduced to a success flag, as in the other result callbacks.
					mDevCallback.onReadRssi(rssi, status == BluetoothGatt.GATT_SUCCESS);
				}
			});
		}
	};
}
