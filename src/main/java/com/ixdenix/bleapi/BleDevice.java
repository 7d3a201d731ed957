/*
 * Serialises GATT reads and writes for one Bluetooth LE device and tracks its connection state,
 * leaving the actual radio calls to subclasses. readCharacteristic and writeCharacteristic start a
 * request at once only when the queue is empty; otherwise they park it. The head of mReqList
 * stands for the request in flight, so processNextRequest must be called when that request
 * completes to drop it and start the next. modifyConnectionState moves through four states and
 * reports link changes to mDevCallback, which must be set before any of these calls.
 */
package com.ixdenix.bleapi;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.lannevel.pripheral.AnywayEvent;
import com.ixdenix.util.Helper;

import java.util.LinkedList;
import java.util.UUID;

public abstract class BleDevice {
	/**
	 * Standard Client Characteristic Configuration descriptor UUID, written to enable
	 * characteristic notifications.
	 */
	protected static final UUID CLIENT_CHAR_CONFIG_UUID = UUID
	        .fromString("00002902-0000-1000-8000-00805F9B34FB");

	/**
	 * DISCOVERED_DISCONNECTED marks a link lost after services were found, so a reconnect can skip
	 * a fresh discovery.
	 */
	protected static final int DISCONNECTED = 0;
	protected static final int CONNECTED = 1;
	protected static final int SERVICE_DISCOVERED = 2;
	protected static final int DISCOVERED_DISCONNECTED = 3;

	protected BluetoothDevice mDevice;
	protected BleDeviceCallback mDevCallback;

	/**
	 * FIFO of requests; its first element is the one currently running, later ones wait.
	 */
	private LinkedList<BleRequest> mReqList = new LinkedList<BleRequest>();

	protected int mDeviceState;

	public BleDevice() {
		mDeviceState = DISCONNECTED;
	}

	protected abstract boolean discoverServices();

	public abstract void disableBT();

	/**
	 * A connect while DISCONNECTED moves to CONNECTED and starts discovery. A connect from
	 * DISCOVERED_DISCONNECTED reuses the earlier discovery if the expected characteristic is still
	 * known, and otherwise falls back to discovery. Events in other states are ignored, e.g.
	 * connected=true while CONNECTED changes nothing.
	 */
	protected void modifyConnectionState(boolean connected) {
		Log.v("yuhang", "device status: " + connected + " ; mDeviceState "
		        + mDeviceState);
		if (connected) {
			switch (mDeviceState) {
			case DISCONNECTED:
				mDeviceState = CONNECTED;
				discoverServices();
				break;

			case DISCOVERED_DISCONNECTED:
				boolean result = isServiceDiscoveryed(
				        AnywayEvent.BLE_SERVICE_UUID, AnywayEvent.BLE_UUID_20);
				Log.v("rrr", "serviceDiscoveryed  " + result);
				if (result) {
					mDeviceState = SERVICE_DISCOVERED;
					mDevCallback.onConnectionChanged(true);
				} else {
					mDeviceState = CONNECTED;
					discoverServices();
				}
				break;
			}
		} else {
			// Only a drop from CONNECTED or SERVICE_DISCOVERED notifies the callback; the second
			// case keeps the discovered marker for the reconnect path.
			switch (mDeviceState) {
			case CONNECTED:
				mDeviceState = DISCONNECTED;
				mDevCallback.onConnectionChanged(false);
				break;

			case SERVICE_DISCOVERED:
				mDeviceState = DISCOVERED_DISCONNECTED;
				mDevCallback.onConnectionChanged(false);
				break;
			}
		}
	}

	public String getAddress() {
		return mDevice.getAddress();
	}

	/**
	 * True only once services are known, not merely when a link exists.
	 */
	public boolean isConnected() {
		return mDeviceState == SERVICE_DISCOVERED;
	}

	public abstract void disconnect();

	public abstract boolean isServiceDiscoveryed(UUID srvUuid, UUID chUuid);

	public abstract boolean readRssi();

	public abstract boolean registerNotification(UUID srvUuid, UUID chUuid);

	public abstract boolean read(UUID srvUuid, UUID chUuid);

	public abstract boolean write(UUID srvUuid, UUID chUuid, byte[] data);

	/**
	 * Because of short-circuit evaluation, read is attempted only when nothing is queued, and a
	 * failed immediate start is reported at once and not queued. A successful start is still
	 * queued so it becomes the in-flight head; with a busy queue the request just waits.
	 */
	public void readCharacteristic(UUID srv_uuid, UUID ch_uuid) {
		if (mReqList.isEmpty() && !read(srv_uuid, ch_uuid)) {
			mDevCallback.onReadComplete(srv_uuid, ch_uuid, null, false);
		} else {
			BleRequest br = new BleRequest(BleRequestType.BRT_READ, srv_uuid,
			        ch_uuid, null);

			mReqList.addLast(br);
		}
	}

	public void writeCharacteristic(UUID srv_uuid, UUID ch_uuid, byte[] data) {
		Log.v("www", "BleDevice mReqList " + mReqList.size());
		for (int i = 0; i < mReqList.size(); i++) {
			Helper.logBytes("www", "mReqList ", mReqList.get(i).val);
		}

		// Same rule as readCharacteristic: only an empty queue starts the write now, and a started
		// write stays queued as the head.
		if (mReqList.isEmpty()) {
			if (!write(srv_uuid, ch_uuid, data))
				mDevCallback.onWriteComplete(srv_uuid, ch_uuid, false);
			else {
				BleRequest br = new BleRequest(BleRequestType.BRT_WRITE,
				        srv_uuid, ch_uuid, data);

				mReqList.addLast(br);
			}
		} else {
			BleRequest br = new BleRequest(BleRequestType.BRT_WRITE, srv_uuid,
			        ch_uuid, data);

			mReqList.addLast(br);
		}
	}

	/**
	 * Call when the head request completes. It removes that request, then starts the queued ones
	 * in order, reporting and discarding each that fails to start until one starts. On an empty
	 * queue, removeFirst throws NoSuchElementException, which the catch only logs.
	 */
	protected void processNextRequest() {
		Log.v("www", "processNextRequest ------------" + mReqList.size());
		try {
			mReqList.removeFirst();

			while (!mReqList.isEmpty()) {
				BleRequest br = mReqList.getFirst();

				if (br.type == BleRequestType.BRT_READ) {
					if (!read(br.srv_uuid, br.ch_uuid))
						mDevCallback.onReadComplete(br.srv_uuid, br.ch_uuid,
						        null, false);
					else
						break;
				} else if (br.type == BleRequestType.BRT_WRITE) {
					if (!write(br.srv_uuid, br.ch_uuid, br.val))
						mDevCallback.onWriteComplete(br.srv_uuid, br.ch_uuid,
						        false);
					else
						break;
				}
				mReqList.removeFirst();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Drops every queued request without any completion callbacks.
	 */
	protected void clearRequest() {
		Log.v("www", "clearRequest ------------");
		mReqList.clear();
	}

	public interface BleDeviceCallback {
		public void onConnectionChanged(boolean status);

		public void onReadComplete(UUID srv_uuid, UUID ch_uuid, byte[] value,
		        boolean success);

		public void onWriteComplete(UUID srv_uuid, UUID ch_uuid, boolean success);

		public void onCharacteristicChange(UUID srv_uuid, UUID ch_uuid,
		        byte[] value);

		public void onReadRssi(int rssi, boolean success);

		public void onNotificationRegistered(UUID srv_uuid, UUID ch_uuid,
		        boolean success);
	}

	private enum BleRequestType {
		BRT_READ, BRT_WRITE
	};

	private class BleRequest {
		BleRequestType type;
		UUID srv_uuid;
		UUID ch_uuid;
		byte val[];

		public BleRequest(BleRequestType type, UUID srv_uuid, UUID ch_uuid,
		        byte val[]) {
			this.type = type;
			this.srv_uuid = srv_uuid;
			this.ch_uuid = ch_uuid;
			this.val = val;
		}
	}
}
