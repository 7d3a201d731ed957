package com.lannevel.pripheral;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixdenix.bleapi.BleDevice;
import com.ixdenix.bleapi.BleManager;
import com.ixdenix.util.Helper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;

/**
 * One bracelet link on a BleDevice. Once the services are found it turns on notifications on
 * FFE4, sets the bracelet clock, asks for the bracelet id and reports the connection when the id
 * arrives (or after a timeout). Replies come as '$' frames (see AnywayEvent); pedometer packets
 * are collected by index and handed on in time order, every other reply goes to onNotify.
 * Everything runs on the main thread, where BleDeviceAndroid delivers its callbacks.
 */
public class AnywayBracelet {
	private static final String TAG = "AnywayBracelet";

	private static final long FIVE_MINUTES = 5 * 60 * 1000L;
	/**
	 * A packet holds at most 12 values of five minutes (one hour).
	 */
	private static final int VALUES_PER_PACKET = 12;
	/**
	 * Data older than midnight this many days back is not asked for.
	 */
	private static final int SYNC_DAYS = 3;
	private static final long REPLY_TIMEOUT = 5000;
	private static final int SYNC_RETRY = 3;
	private static final int MAX_MISSED_QUERY = 8;
	private static final int PEDOMETER_PACKET_LEN = 16;
	/**
	 * onConnectionChanged status when notifications could not be turned on.
	 */
	private static final int STATUS_NOTIFY_FAILED = 1;

	private BleDevice mDev;
	private AnywayCallback mCallback;
	private long mId = 0;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * True once the connection has been reported to the callback.
	 */
	private boolean isReady = false;

	// 计步数据同步状态
	private boolean isSyncing = false;
	private long mSyncStart;
	private int mPackNum;
	private byte[][] mPackets;
	private int mNextIdx;
	private long mNextDate;
	private int mRetry;

	private AnywayBracelet(AnywayCallback callback) {
		mCallback = callback;
	}

	public static AnywayBracelet connectAnywayBracelet(BleManager manager,
	        BluetoothDevice device, AnywayCallback callback) {
		AnywayBracelet bracelet = new AnywayBracelet(callback);
		bracelet.mDev = manager.connectBleDevice(device, bracelet.mDevCallback);
		return bracelet;
	}

	/**
	 * The id from the bracelet's last PERIPHERAL_ID reply, 0 before any.
	 */
	public long getId() {
		return mId;
	}

	/**
	 * Packs the payload into a frame and queues it; false when not connected or when the payload
	 * is longer than 17 bytes.
	 */
	public boolean sendCommand(byte[] cmd) {
		if (mDev == null || !mDev.isConnected() || cmd == null || cmd.length > 17) {
			return false;
		}
		AnywayEvent.sendCommandOnBle(mDev, cmd);
		return true;
	}

	/**
	 * Asks for the five-minute values from date (at most SYNC_DAYS days before today) up to the
	 * last finished five minutes, one packet per hour. Values arrive through onPedometerData;
	 * the last call has a progress of 100, the ones before it -1. Returns false when not
	 * connected or when there is nothing to ask for; true also while a sync is running.
	 */
	public boolean syncPedometerData(Calendar date) {
		if (mDev == null || !mDev.isConnected()) {
			return false;
		}
		if (isSyncing) {
			return true;
		}
		long now = System.currentTimeMillis();
		Calendar first = Calendar.getInstance();
		first.setTimeInMillis(now);
		first.set(Calendar.HOUR_OF_DAY, 0);
		first.set(Calendar.MINUTE, 0);
		first.set(Calendar.SECOND, 0);
		first.set(Calendar.MILLISECOND, 0);
		first.add(Calendar.DAY_OF_MONTH, -SYNC_DAYS);

		long start = Math.max(date.getTimeInMillis(), first.getTimeInMillis());
		start -= start % FIVE_MINUTES;
		long slots = (now - start) / FIVE_MINUTES;
		if (slots <= 0) {
			return false;
		}
		int packNum = (int) ((slots + VALUES_PER_PACKET - 1) / VALUES_PER_PACKET);

		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.setTimeInMillis(start);
		if (!sendCommand(AnywayEvent.syncPedometerData(cal, packNum))) {
			return false;
		}
		isSyncing = true;
		mSyncStart = start;
		mPackNum = packNum;
		mPackets = new byte[packNum][];
		mNextIdx = 0;
		mNextDate = start;
		mRetry = 0;
		mHandler.postDelayed(mSyncTimeout, REPLY_TIMEOUT);
		return true;
	}

	private void stopSync() {
		isSyncing = false;
		mPackets = null;
		mHandler.removeCallbacks(mSyncTimeout);
	}

	private void onPedometerPacket(byte[] packet) {
		if (!isSyncing || packet.length < PEDOMETER_PACKET_LEN) {
			return;
		}
		int idx = AnywayEvent.retrievePedometerDataIdx(packet);
		if (idx < mNextIdx || idx >= mPackNum) {
			return;
		}
		mPackets[idx] = packet;
		mHandler.removeCallbacks(mSyncTimeout);
		mHandler.postDelayed(mSyncTimeout, REPLY_TIMEOUT);
		deliverPackets();
	}

	/**
	 * Hands on the packets that follow the last one handed on without a gap. A packet starts
	 * at the sync start plus idx times its own length; values of five minutes not over yet are
	 * cut off, and such a cut ends the sync.
	 */
	private void deliverPackets() {
		while (isSyncing && mPackets[mNextIdx] != null) {
			byte[] packet = mPackets[mNextIdx];
			int num = AnywayEvent.retrievePedometerDataNum(packet);
			int[] values = AnywayEvent.retrievePedometerData(packet, num);
			long date = mSyncStart + mNextIdx * num * FIVE_MINUTES;
			long done = (System.currentTimeMillis() - date) / FIVE_MINUTES;
			if (done < values.length) {
				values = Arrays.copyOf(values, (int) Math.max(done, 0));
			}
			mNextIdx++;
			mNextDate = date + num * FIVE_MINUTES;
			boolean last = mNextIdx == mPackNum || values.length < num;
			if (values.length == 0) {
				values = new int[]{-1};
			}
			if (last) {
				stopSync();
			}
			mCallback.onPedometerData(last ? 100 : -1, date, values);
		}
	}

	/**
	 * No packet for REPLY_TIMEOUT: asks again for up to 8 missing packets, at most SYNC_RETRY
	 * times, then ends the sync with "no data" ({-1}) from the first missing packet on.
	 */
	private Runnable mSyncTimeout = new Runnable() {
		@Override
		public void run() {
			if (!isSyncing) {
				return;
			}
			if (mRetry < SYNC_RETRY) {
				int[] lost = new int[MAX_MISSED_QUERY];
				int n = 0;
				for (int i = mNextIdx; i < mPackNum && n < MAX_MISSED_QUERY; i++) {
					if (mPackets[i] == null) {
						lost[n++] = i;
					}
				}
				mRetry++;
				Log.v(TAG, "query missed packets " + n + " retry " + mRetry);
				sendCommand(AnywayEvent.queryMissedPedometerData(lost, n));
				mHandler.postDelayed(mSyncTimeout, REPLY_TIMEOUT);
			} else {
				long date = mNextDate;
				stopSync();
				mCallback.onPedometerData(100, date, new int[]{-1});
			}
		}
	};

	/**
	 * The id reply did not come: the connection is reported anyway, with the id known so far.
	 */
	private Runnable mIdTimeout = new Runnable() {
		@Override
		public void run() {
			setReady();
		}
	};

	private void setReady() {
		mHandler.removeCallbacks(mIdTimeout);
		if (!isReady) {
			isReady = true;
			mCallback.onConnectionChanged(true, 0, true);
		}
	}

	private void onBraceletData(byte[] value) {
		Helper.logBytes("www", "IN", value);
		byte[] payload = AnywayEvent.unpackBleData(value);
		if (payload == null || payload.length == 0) {
			Log.v(TAG, "bad frame");
			return;
		}
		int event = payload[0] & 0xff;
		if (event == AnywayEvent.PEDOMETER_DATA) {
			onPedometerPacket(payload);
			return;
		}
		if (event == AnywayEvent.PERIPHERAL_ID && payload.length >= 5) {
			mId = AnywayEvent.retrieveId(payload);
			setReady();
		}
		mCallback.onNotify(payload);
	}

	private BleDevice.BleDeviceCallback mDevCallback = new BleDevice.BleDeviceCallback() {
		@Override
		public void onConnectionChanged(boolean status) {
			Log.v(TAG, "onConnectionChanged " + status);
			if (status) {
				// 先打开通知，成功后再发命令
				if (!mDev.registerNotification(AnywayEvent.BLE_SERVICE_UUID,
				        AnywayEvent.BLE_UUID_20)) {
					mCallback.onConnectionChanged(false, STATUS_NOTIFY_FAILED, true);
				}
			} else {
				stopSync();
				mHandler.removeCallbacks(mIdTimeout);
				isReady = false;
				mCallback.onConnectionChanged(false, 0, false);
			}
		}

		@Override
		public void onNotificationRegistered(UUID srv_uuid, UUID ch_uuid,
		        boolean success) {
			if (!success) {
				mCallback.onConnectionChanged(false, STATUS_NOTIFY_FAILED, true);
				return;
			}
			sendCommand(AnywayEvent.syncTime());
			sendCommand(AnywayEvent.queryPeripheralId());
			mHandler.postDelayed(mIdTimeout, REPLY_TIMEOUT);
		}

		@Override
		public void onCharacteristicChange(UUID srv_uuid, UUID ch_uuid,
		        byte[] value) {
			if (AnywayEvent.BLE_UUID_20.equals(ch_uuid)) {
				onBraceletData(value);
			}
		}

		@Override
		public void onReadComplete(UUID srv_uuid, UUID ch_uuid, byte[] value,
		        boolean success) {
		}

		@Override
		public void onWriteComplete(UUID srv_uuid, UUID ch_uuid, boolean success) {
			if (!success) {
				Log.v(TAG, "write failed " + ch_uuid);
			}
		}

		@Override
		public void onReadRssi(int rssi, boolean success) {
		}
	};

	public interface AnywayCallback {
		public void onConnectionChanged(boolean success, int status, boolean connected);

		public void onPedometerData(int progress, long date, int[] values);

		public void onNotify(byte[] cmd);
	}
}
