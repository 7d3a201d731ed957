/*
 * Keeps a single BluetoothGatt in mBluetoothGatt. close() releases it and clears isConnected, and
 * close() runs before every new connect, when the link drops and in onDestroy, so at most one
 * connection is held at a time. initialize must succeed before connect, because connect fails at
 * once while the adapter is null. The callback ignores events from any gatt other than the current
 * one, turns a successful connect into service discovery, and uses isConnected to tell a dropped
 * link from a failed attempt. The other public methods do nothing while no GATT is open.
 */
package com.ixdenix.android.yuanqing.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.UUID;

/**
 * 血压计、血糖仪、体脂秤共用的低功耗蓝牙服务：BLESelectActivity 绑定后调用 connect(mac)，
 * 发现服务后广播 ACTION_GATT_SERVICES_DISCOVERED；各测量界面再绑定同一个服务，取得 GATT 服务，
 * 打开通知并写命令，设备上报的数据以 ACTION_DATA_AVAILABLE 广播（EXTRA_DATA 为特征值字节）。
 * connect 同时启动本服务，选择界面解绑时连接不会随服务一起销毁；连接断开时关闭 GATT 并停止服务。
 */
public class BLEService extends Service {
    private static final String TAG = "BLEService";

    /**
     * Broadcast actions sent by this service. Only ACTION_DATA_AVAILABLE carries an extra, the raw
     * bytes under EXTRA_DATA.
     */
    private static final String ACTION_GATT_SERVICES_DISCOVERED = "ACTION_GATT_SERVICES_DISCOVERED";
    private static final String ACTION_GATT_DISCONNECTED = "ACTION_GATT_DISCONNECTED";
    private static final String ACTION_CONNECT_FAILED = "ACTION_CONNECT_FAILED";
    private static final String ACTION_DATA_AVAILABLE = "ACTION_DATA_AVAILABLE";
    private static final String EXTRA_DATA = "EXTRA_DATA";

    /**
     * The descriptor that setDescriptorNotification looks up and writes to start or stop sending
     * on the device side.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Parsed once from the string table in BLEGattAttributes. They are public so callers can pass
     * them to getSupportedGattService and BluetoothGattService.getCharacteristic.
     */
    public static final UUID UUID_BLE_BP_RX = UUID.fromString(BLEGattAttributes.BLE_BP_RX);
    public static final UUID UUID_BLE_BP_TX = UUID.fromString(BLEGattAttributes.BLE_BP_TX);
    public static final UUID UUID_BLE_BP_SERVICE = UUID.fromString(BLEGattAttributes.BLE_BP_SERVICE);
    public static final UUID UUID_BLE_XLBP_TX = UUID.fromString(BLEGattAttributes.BLE_XLBP_TX);
    public static final UUID UUID_BLE_XLBP_SERVICE = UUID.fromString(BLEGattAttributes.BLE_XLBP_SERVICE);

    public static final UUID UUID_BLE_BS_TX = UUID.fromString(BLEGattAttributes.BLE_BS_TX);
    public static final UUID UUID_BLE_BS_RX = UUID.fromString(BLEGattAttributes.BLE_BS_RX);
    public static final UUID UUID_BLE_BS_SERVICE = UUID.fromString(BLEGattAttributes.BLE_BS_SERVICE);

    public static final UUID UUID_BLE_WEIGHT_SERVICE = UUID.fromString(BLEGattAttributes.BLE_WEIGHT_SERVICE);
    public static final UUID UUID_BLE_WEIGHT_RX = UUID.fromString(BLEGattAttributes.BLE_WEIGHT_RX);
    public static final UUID UUID_BLE_WEIGHT_TX = UUID.fromString(BLEGattAttributes.BLE_WEIGHT_TX);

    public static final UUID UUID_BLE_FDKBS_RX = UUID.fromString(BLEGattAttributes.BLE_FDKBS_RX);
    public static final UUID UUID_BLE_FDKBS_SERVICE = UUID.fromString(BLEGattAttributes.BLE_FDKBS_SERVICE);

    public static final UUID UUID_BLE_NEWFDKBS_RX = UUID.fromString(BLEGattAttributes.BLE_NEWFDKBS_RX);
    public static final UUID UUID_BLE_NEWFDKBS_SERVICE = UUID.fromString(BLEGattAttributes.BLE_NEWFDKBS_SERVICE);

    public static final UUID UUID_BLE_FRKWEIGHT_SERVICE = UUID.fromString(BLEGattAttributes.BLE_FRKWEIGHT_SERVICE);
    public static final UUID UUID_BLE_FRKWEIGHT_RX = UUID.fromString(BLEGattAttributes.BLE_FRKWEIGHT_RX);
    public static final UUID UUID_BLE_FRKWEIGHT_TX = UUID.fromString(BLEGattAttributes.BLE_FRKWEIGHT_TX);

    public static final UUID UUID_BLE_BSXBP_RX = UUID.fromString(BLEGattAttributes.BLE_BSXBP_RX);
    public static final UUID UUID_BLE_BSXBP_TX = UUID.fromString(BLEGattAttributes.BLE_BSXBP_TX);
    public static final UUID UUID_BLE_BSXBP_SERVICE = UUID.fromString(BLEGattAttributes.BLE_BSXBP_SERVICE);

    // 标准血压服务（0x1810），属性表中名为 BLE_YSBP_*
    public static final UUID UUID_BLE_YKBP_RRX = UUID.fromString(BLEGattAttributes.BLE_YSBP_RRX);
    public static final UUID UUID_BLE_YKBP_RX = UUID.fromString(BLEGattAttributes.BLE_YSBP_RX);
    public static final UUID UUID_BLE_YKBP_SERVICE = UUID.fromString(BLEGattAttributes.BLE_YSBP_SERVICE);

    public static final UUID UUID_BLE_YSBP_RRXD = UUID.fromString(BLEGattAttributes.BLE_YSBP_RRXD);
    public static final UUID UUID_BLE_YSBP_SERVICED = UUID.fromString(BLEGattAttributes.BLE_YSBP_SERVICED);

    public static final UUID UUID_BLE_MBB_TXD = UUID.fromString(BLEGattAttributes.BLE_MBB_TXD);

    /**
     * Every client gets this binder. getService returns this one instance, so all bound clients
     * share the same GATT.
     */
    private final IBinder mBinder = new LocalBinder();
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Null before connect, after close, or when connectGatt returned null. The callbacks compare
     * against it so events from a replaced connection are dropped.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * True from STATE_CONNECTED until the link drops; a drop before that is a failed connect.
     */
    private boolean isConnected = false;

    public class LocalBinder extends Binder {
        public BLEService getService() {
            return BLEService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Releases the GATT so the connection does not outlive the service.
        close();
        super.onDestroy();
    }

    /**
     * 取得蓝牙适配器，设备不支持蓝牙时返回 false
     */
    public boolean initialize() {
        // The adapter is looked up only once and later calls reuse it. A missing BluetoothManager
        // leaves it null, so the method returns false.
        if (mBluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                mBluetoothAdapter = bluetoothManager.getAdapter();
            }
        }
        return mBluetoothAdapter != null;
    }

    /**
     * Drops any earlier GATT and opens a new one to the given address. The result arrives as a
     * broadcast: ACTION_GATT_SERVICES_DISCOVERED, or ACTION_CONNECT_FAILED.
     */
    public boolean connect(String mac) {
        // The failure is also broadcast, so a receiver waiting for the connection result hears
        // about it even if the caller ignores the return value.
        if (mBluetoothAdapter == null || mac == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            broadcastUpdate(ACTION_CONNECT_FAILED);
            return false;
        }
        // 启动服务，界面切换时解绑不会断开连接
        startService(new Intent(this, BLEService.class));
        // The earlier GATT is closed first. Its late callbacks are then ignored because that gatt
        // no longer equals mBluetoothGatt.
        close();
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mac);
        // autoConnect false makes a direct attempt. The outcome arrives later on mGattCallback, so
        // true from this method only means the attempt started.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        if (mBluetoothGatt == null) {
            broadcastUpdate(ACTION_CONNECT_FAILED);
            return false;
        }
        Log.d(TAG, "connecting to " + mac);
        return true;
    }

    /**
     * Clearing isConnected here means the next drop is reported as a failed connect unless
     * STATE_CONNECTED is seen again first.
     */
    private void close() {
        isConnected = false;
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * Returns null when no GATT is open or the device has no such service. Results only mean
     * something after ACTION_GATT_SERVICES_DISCOVERED, because getService searches the discovered
     * services.
     */
    public BluetoothGattService getSupportedGattService(UUID uuid) {
        if (mBluetoothGatt == null) {
            return null;
        }
        return mBluetoothGatt.getService(uuid);
    }

    /**
     * 本地打开/关闭特征值通知（不写设备端的描述符）
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothGatt == null || characteristic == null) {
            return;
        }
        // Without this local flag, values the device sends are not passed to
        // onCharacteristicChanged. The device still has to be switched on with
        // setDescriptorNotification.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
    }

    /**
     * Writes the client configuration descriptor (0x2902) of the characteristic, so the device
     * starts or stops sending. A characteristic that can only indicate gets the indication value.
     */
    public void setDescriptorNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothGatt == null || characteristic == null) {
            return;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        // A characteristic without the configuration descriptor cannot be switched on remotely, so
        // nothing is written.
        if (descriptor == null) {
            return;
        }
        // Example: a characteristic with only PROPERTY_INDICATE set gets the indication value.
        // Notify alone, or notify together with indicate, gets the notification value.
        int properties = characteristic.getProperties();
        if (!enabled) {
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        } else if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0
                && (properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        } else {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }
        // The write reaches the device asynchronously. This method returns before the device has
        // acknowledged it.
        mBluetoothGatt.writeDescriptor(descriptor);
    }

    /**
     * 写入调用者已经 setValue 的特征值
     */
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt == null || characteristic == null) {
            return;
        }
        // Asynchronous like writeDescriptor. No write-completion callback is handled here, so
        // callers see results only through notified data.
        mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * Two upper-case hex digits per byte, separated by single spaces, e.g. "FE 81 00".
     */
    public static String byte2hex(byte[] b) {
        // An empty array gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            // Masking with 0xff stops negative bytes from sign-extending. For example, (byte) -2
            // becomes 254 and prints FE rather than FFFFFFFE.
            sb.append(String.format("%02X", b[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * Status broadcasts carry only the action and no target package.
     */
    private void broadcastUpdate(String action) {
        sendBroadcast(new Intent(action));
    }

    private void broadcastUpdate(String action, byte[] data) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DATA, data);
        // setPackage limits data broadcasts to this app's own receivers.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // 已被关闭或替换的 GATT 的回调不再处理
            if (gatt != mBluetoothGatt) {
                return;
            }
            Log.d(TAG, "onConnectionStateChange status " + status + " newState " + newState);
            // A connected state with a non-success status matches neither branch and is ignored.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                isConnected = true;
                // A false return means discovery could not start. The link stays up while the
                // failure is broadcast.
                if (!gatt.discoverServices()) {
                    broadcastUpdate(ACTION_CONNECT_FAILED);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Read before close(), which clears it. A drop after STATE_CONNECTED sends
                // ACTION_GATT_DISCONNECTED, and a drop before it sends ACTION_CONNECT_FAILED.
                boolean wasConnected = isConnected;
                close();
                broadcastUpdate(wasConnected ? ACTION_GATT_DISCONNECTED : ACTION_CONNECT_FAILED);
                // Ends the started state that connect set up. The service is destroyed only once
                // no client is still bound.
                stopSelf();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (gatt != mBluetoothGatt) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
                // A failed discovery leaves the GATT open but reports the connection as failed.
                broadcastUpdate(ACTION_CONNECT_FAILED);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Platform releases that pass the value separately call the three-argument overload
            // below instead, so this one reads the value from the characteristic object.
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                byte[] value) {
            // The bytes arrive as their own array and are forwarded as given.
            broadcastUpdate(ACTION_DATA_AVAILABLE, value);
        }
    };
}
