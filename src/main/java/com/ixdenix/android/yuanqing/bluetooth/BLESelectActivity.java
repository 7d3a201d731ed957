/*
 * Lists nearby BLE devices whose advertised name fully matches one of the device category's name
 * patterns, then registers the chosen device with the server and connects to it. The launch type
 * picks the path: the bracelet type binds FitManagerService, which reports found devices through
 * the ServiceCallBack into mHandler, while every other type binds BLEService and scans with the
 * adapter's LeScanCallback. onStart refreshes the patterns from the server once, then scans for
 * five seconds on a worker thread. Tapping a row, or finding the last connected MAC, runs
 * connectDevice, which uploads the device info before connecting. A connection ends in an
 * ACTION_GATT_SERVICES_DISCOVERED broadcast that opens the welcome screen.
 */
package com.ixdenix.android.yuanqing.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.base.Constants;
import com.ixdenix.android.yuanqing.health.HealthWelcomeActivity;
import com.ixdenix.android.yuanqing.models.DeviceCategory;
import com.ixdenix.android.yuanqing.models.DeviceInfo;
import com.ixdenix.android.yuanqing.net.HealthService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.sp.HealthUtils;
import com.ixdenix.android.yuanqing.tools.ApplicationUtils;
import com.ixdenix.android.yuanqing.ui.CustomAlertDialog;
import com.ixdenix.android.yuanqing.ui.NoContentView;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BLESelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
        FitManagerService.ServiceCallBack {
    /**
     * Length of one scan pass in milliseconds; the scan thread sleeps this long before stopping
     * the scan, so 5*1000 gives five seconds.
     */
    private static final long SCAN_PERIOD = 5*1000;

    /**
     * The only message mHandler handles; its obj is a device reported by the bracelet service's
     * scan.
     */
    private static final int MSG_DEVICE_FOUND = 1;
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Set on the first onStart, so the pattern download happens once per activity instance and
     * later onStart calls go straight to scanning.
     */
    private boolean isUpdated = false;//是否已经执行过更新信息请求

    private DeviceCategory info;//当前的新设备信息
    private int deviceType;//当前的新设备的类型
    /**
     * Server record for the device being connected, set in connectDevice's success callback;
     * onDeviceStatusChanged and the welcome intent both read it, so both rely on that upload
     * having returned first.
     */
    private DeviceInfo selectDeviceInfo;

    private BLEService mBluetoothLeService;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Backs the list adapter, so a clicked row position indexes straight into it.
     */
    private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    private DevicesAdapter adapter;

    private ListView lvDevices;
    private NoContentView noContent;
    /**
     * The running scan pass, or null; a finished pass clears it only if it is still the current
     * one, so a newer pass started meanwhile is not lost.
     */
    private Thread scanThread;

    private FitManagerService fit_service = null;
    private FitService service_wapper;

    /**
     * Receives the bracelet service once bound: if the service already holds a connection it skips
     * scanning and goes straight to connectDevice with that device, otherwise it starts a scan
     * itself.
     */
    private class FitService extends FitServiceBindWrapper
    {
        public void serviceConnected(FitManagerService mService)
        {
            fit_service = mService;
            // Registered before any scan starts so onDeviceFound and onDeviceStatusChanged reach
            // this activity.
            fit_service.registerServiceCallBack(BLESelectActivity.this);

            if (!fit_service.isDeviceConnected())
            {
                fit_service.startScan();
            } else
            {
                connectDevice(fit_service.getBluetoothDevice());
            }
        }

        public void serviceDisconnected()
        {
            fit_service = null;
        }
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        // The device is handed to mHandler so the filtering and list changes run on the main
        // thread, whatever thread the service calls from.
        mHandler.obtainMessage(MSG_DEVICE_FOUND, device).sendToTarget();
    }

    @Override
    public void onDeviceStatusChanged(boolean connected)
    {
        // Only a connect is acted on; the ids come from selectDeviceInfo, and the broadcast sent
        // is the one mGattUpdateReceiver listens for, so the bracelet path opens the welcome
        // screen the same way as the BLEService path.
        if (connected)
        {
            fit_service.setTerminalId(selectDeviceInfo.getTerminalId());
            fit_service.setManufactoryId(selectDeviceInfo.getManufactoryId());
            sendBroadcast(new Intent("ACTION_GATT_SERVICES_DISCOVERED"));
        }
    }

    public void onPedometerData(boolean lastData) {
    }

    public void onBatteryQuery(int Battery) { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing; the type decides which service is bound and
        // which default category is loaded.
        deviceType = intent.getIntExtra("extra_device_type", 0);

        info = HealthUtils.getDefaultDeviceCategory(deviceType);

        setContentView(R.layout.activity_bluetooth_select);
        // Binding completes asynchronously, so mBluetoothLeService and fit_service stay null until
        // their connection callbacks run.
        initBluetooth();
        initViews();
    }

    @Override
    public String[] getBroadcastAction() {
        return new String[]{"com.ixdenix.android.yuanqing.ble_end"};
    }

    @Override
    public void onBroadcastReceive(Intent intent) {
        String action = intent.getAction();
        if ("com.ixdenix.android.yuanqing.ble_end".equals(action)) {
            finish();
        }
    }

    /**
     * 蓝牙初始化
     */
    private void initBluetooth() {
        if (deviceType == Constants.DEVICE_TYPE_BRACELET) {
            startService(new Intent(BLESelectActivity.this, FitManagerService.class));

            service_wapper = new FitService();
            service_wapper.bindManagerService(this);
        } else {
            // BIND_AUTO_CREATE without startService means BLEService lives only while bound.
            Intent gattServiceIntent = new Intent(this, BLEService.class);
            bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
        }

        final BluetoothManager mBluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();

        // With no adapter the activity is finished, though onCreate still goes on to run initViews
        // after this return.
        if (mBluetoothAdapter == null) {
            ToastManager.getInstance().showFail(getString(R.string.bluetooth_error));
            finish();
            return;
        }
    }

    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BLEService.LocalBinder) service).getService();
            // A false result closes the screen, because connectDevice later calls connect on this
            // instance.
            if (!mBluetoothLeService.initialize()) {
                ToastManager.getInstance().showFail(getString(R.string.bluetooth_error));
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);

        lvDevices = (ListView) findViewById(R.id.lv_devices);
        adapter = new DevicesAdapter(BLESelectActivity.this, devices);
        lvDevices.setAdapter(adapter);
        lvDevices.setOnItemClickListener(BLESelectActivity.this);
        noContent = (NoContentView) findViewById(R.id.no_content);
        noContent.setText(getString(R.string.no_device));

        findViewById(R.id.btn_scan_again).setOnClickListener(BLESelectActivity.this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Patterns are fetched before the first scan so the filter uses the server's list;
        // success, error and internal failure all still scan, the last two keeping the saved
        // patterns.
        if (!isUpdated) {
            isUpdated = true;
            if (ApplicationUtils.isOpenNetwork()) {
                HealthService.getInstance().getDeviceCategoryPatterns(info.getTerminalCatagoryId(),
                        new NetCallback<Map<String,List<String>>>() {
                    @Override
                    public void success(Map<String,List<String>> responseData) {
                        // Saved so later launches without network reuse these patterns; if the
                        // response has no "patterns" entry the list becomes null and no scanned
                        // device will match.
                        info.setTerminalCatagoryPatterns(responseData.get("patterns"));
                        HealthUtils.saveDeviceCategory(deviceType, info);
                        scanLeDevice();
                    }

                    @Override
                    public void failure(int errorCode, String errorMsg) {
                        scanLeDevice();
                    }

                    @Override
                    public void internalFailure() {
                        scanLeDevice();
                    }
                });
            } else {
                scanLeDevice();
            }
        } else {
            scanLeDevice();
        }

        // Registered on every onStart and unregistered in onStop, so connect results are acted on
        // only while the screen is visible.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("ACTION_CONNECT_FAILED");
        registerAppReceiver(mGattUpdateReceiver, intentFilter);
    }

    private void scanLeDevice() {
        // With Bluetooth off no scan starts: the left button opens the system Bluetooth settings,
        // and coming back runs onStart, which scans again, while the right button closes the
        // screen.
        if (!mBluetoothAdapter.isEnabled()) {
            showAlertDialog(getString(R.string.bluetooth_open_alert), new CustomAlertDialog.OnAlertClickListener() {
                @Override
                public void onAlertLeftClick() {
                    startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                }

                @Override
                public void onAlertRightClick() {
                    finish();
                }
            }, false);
        } else {
            // Any earlier pass is cancelled and the list emptied first, so a rescan never mixes
            // results from two passes.
            stopScanThread();
            devices.clear();
            adapter.notifyDataSetChanged();
            showLoadingDialog(getString(R.string.device_scaning));
            scanThread = new Thread() {
                public void run() {
                    if (deviceType == Constants.DEVICE_TYPE_BRACELET) {
                        // fit_service is null until the bind finishes; this pass then scans
                        // nothing, though FitService.serviceConnected starts a scan of its own on
                        // binding.
                        if (fit_service != null) {
                            fit_service.startScan();
                        }
                    }
                    else {
                        mBluetoothAdapter.startLeScan(mLeScanCallback);
                    }
                    try {
                        // If stopScanThread interrupts this sleep, the stop and UI update below
                        // are skipped; stopScanThread does its own stop and dialog dismissal.
                        Thread.sleep(SCAN_PERIOD);

                        if (deviceType == Constants.DEVICE_TYPE_BRACELET) {
                            if (fit_service != null) {
                                fit_service.stopScan();
                            }
                        }
                        else {
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        }

                        // A newer pass may already have replaced scanThread, so only this pass's
                        // own reference is cleared.
                        if (scanThread == this) scanThread = null;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                // The empty view shows only when this pass matched nothing.
                                if (devices.size() == 0) {
                                    noContent.setVisibility(View.VISIBLE);
                                } else {
                                    noContent.setVisibility(View.GONE);
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                };
            };
            scanThread.start();
        }
    }

    /**
     * Cancels a running pass by interrupting the sleeping thread, stopping whichever scan the
     * device type uses and hiding the progress dialog; does nothing when no pass is running.
     */
    private void stopScanThread() {
        if (scanThread != null) {
            scanThread.interrupt();
            if (deviceType == Constants.DEVICE_TYPE_BRACELET) {
                if (fit_service != null) fit_service.stopScan();
            }
            else {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
            dismissLoadingDialog();
            scanThread = null;
        }
    }

    @Override
    protected void onStop() {
        unregisterReceiver(mGattUpdateReceiver);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Type 4 drops the callback before unbinding, so no callbacks reach a destroyed
        // activity; the bracelet stays connected in the started service.
        if (deviceType == Constants.DEVICE_TYPE_BRACELET) {
            if (fit_service != null)
            {
                fit_service.stopScan();
                fit_service.UnRegisterServiceCallBack(this);
            }

            service_wapper.unbindManagerService();
        }
        else {
            if (mServiceConnection != null) unbindService(mServiceConnection);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions match this list because the adapter was built over devices.
        BluetoothDevice device = devices.get(position);
        connectDevice(device);
    }

    private void connectDevice(final BluetoothDevice device) {
        // Stops any scan so a running pass cannot trigger another auto-connect, and replaces the
        // scanning dialog with the connecting one.
        stopScanThread();
        showLoadingDialog(getString(R.string.device_connecting));
        final String macAddress = device.getAddress();
        String manufactoryCode = info.getManufactoryCode();

        // 保存该设备最近连接的mac地址
        info.setLastConnectedMac(device.getAddress());
        // Saved before the upload result is known, so even a failed connect makes this MAC the
        // auto-connect target on the next scan.
        HealthUtils.saveDeviceCategory(deviceType, info);
        String termialCatagoryCode = info.getTerminalCatagoryCode();
        //将设备的mac地址上传服务器，获取该设备在服务器记录的信息
        HealthService.getInstance().uploadDeviceInfo(deviceType, manufactoryCode, termialCatagoryCode, macAddress,
                new NetCallback<DeviceInfo>() {
            @Override
            public void success(DeviceInfo responseData) {
                // Stored before connecting, since the connected callback and the welcome intent
                // both read it.
                selectDeviceInfo = responseData;
                //连接设备，连接成功后，发送广播ACTION_GATT_SERVICES_DISCOVERED
                if (deviceType == Constants.DEVICE_TYPE_BRACELET) {
                    if (!fit_service.isDeviceConnected()) {
                        fit_service.connectBleDevice(device);
                    }
                    else {
                        // The type 4 service already holds a connection, so it syncs data rather
                        // than reconnecting, and goes on to the welcome screen at once.
                        fit_service.SyncExerciseDate();
                        onDeviceStatusChanged(true);
                    }
                }
                else {
                    // mBluetoothLeService is non-null only after onServiceConnected has run.
                    mBluetoothLeService.connect(device.getAddress());
                }
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                // The saved last MAC stays in place, so the user can tap the row again or rescan.
                dismissLoadingDialog();
                ToastManager.getInstance().showFail(getString(R.string.device_connect_error));
            }

            @Override
            public void internalFailure() {
                dismissLoadingDialog();
                ToastManager.getInstance().showFail(getString(R.string.device_connect_error));
            }
        });
    }

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            //连接成功进入欢迎界面
            if ("ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Opens the welcome screen with the device type, the server record and the first
                // name pattern as "name"; this screen stays open until the ble_end broadcast
                // finishes it.
                dismissLoadingDialog();

                Intent intent2 = new Intent(BLESelectActivity.this, HealthWelcomeActivity.class);
                intent2.putExtra("extra_device_type", deviceType);
                intent2.putExtra("extra_device_info", selectDeviceInfo);
                intent2.putExtra("name", info.getTerminalCatagoryPatterns().get(0));
                startActivity(intent2);
            }
            else if ("ACTION_GATT_DISCONNECTED".equals(action) || "ACTION_CONNECT_FAILED".equals(action)) {
                dismissLoadingDialog();
                // For the bracelet type only the loading dialog is closed, with no toast.
                if (deviceType != Constants.DEVICE_TYPE_BRACELET) {
                    ToastManager.getInstance().showFail(getString(R.string.device_connect_error));
                }
            }
        }
    };

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        public void onLeScan(final BluetoothDevice device, final int rssi,
                final byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips a null device or one already listed; indexOf uses BluetoothDevice
                    // equality, which compares addresses.
                    if (device == null || devices.indexOf(device) != -1) return;
                    boolean matched = false;
                    List<String> patterns = info.getTerminalCatagoryPatterns();
                    // A device with no advertised name, or a category with no patterns, never
                    // matches.
                    if (patterns != null && device.getName() != null) {
                        for(String pattern:patterns) {
                            // Each pattern must match the whole name, not a part of it: a pattern
                            // "BP.*" accepts "BP01", but "BP" rejects it.
                            Pattern p = Pattern.compile(pattern);
                            Matcher m = p.matcher(device.getName());
                            if (m.matches()) {
                                matched = true;
                                break;
                            }
                        }
                    }
                    if (matched) {
                        devices.add(device);
                        adapter.notifyDataSetChanged();

                        // Finding the last connected MAC connects at once without a tap. The scan
                        // is stopped first in that case.
                        if (device.getAddress().equals(info.getLastConnectedMac())) {
                            connectDevice(device);
                        }
                    }
                }
            });
        }
    };

    /**
     * Bracelet counterpart of mLeScanCallback's filter, with the same name matching and
     * auto-connect, but duplicates are found by comparing MAC strings; created with no looper
     * argument, so it runs on the thread that builds the activity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DEVICE_FOUND:
                    BluetoothDevice device = (BluetoothDevice) msg.obj;
                    for(BluetoothDevice dev : devices) {
                        if (dev.getAddress().equals(device.getAddress())) return;
                    }
                    boolean matched = false;
                    List<String> patterns = info.getTerminalCatagoryPatterns();
                    if (patterns != null && device.getName() != null) {
                        for(String pattern:patterns) {
                            Pattern p = Pattern.compile(pattern);
                            Matcher m = p.matcher(device.getName());
                            if (m.matches()) {
                                matched = true;
                                break;
                            }
                        }
                    }
                    if (matched) {
                        devices.add(device);
                        adapter.notifyDataSetChanged();

                        // Auto-connect fires for the first listed device that has the saved MAC,
                        // and connectDevice stops the scan, so the rest of that pass is dropped.
                        if (device.getAddress().equals(info.getLastConnectedMac())) {
                            connectDevice(device);
                        }
                    }
                    break;
            }
        };
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A rescan restarts the five-second pass from an empty list.
        if (R.id.btn_scan_again == id) {
            scanLeDevice();
        }
    }
}
