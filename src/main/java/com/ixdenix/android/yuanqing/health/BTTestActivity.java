/*
 * Runs a blood-pressure measurement over Bluetooth LE and shows, saves and shares the reading.
 * Binding BLEService finds the pressure GATT service, turns on notifications for its TX
 * characteristic and starts ParseThread. A start tap writes a command to the RX characteristic.
 * Incoming bytes arrive by broadcast, are queued in blockingQueue, and are split into frames by
 * ParseThread, which posts codes to the UI handler. The handler updates the inflation gauge, shows
 * results or errors and resets the screen through endTest(). A watchdog runnable reports a start
 * error if the device goes quiet.
 */
package com.ixdenix.android.yuanqing.health;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.bluetooth.BLEService;
import com.ixdenix.android.yuanqing.models.DeviceInfo;
import com.ixdenix.android.yuanqing.models.SDetail;
import com.ixdenix.android.yuanqing.models.ShareInfo;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.net.HealthService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.sp.HealthUtils;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.ApplicationUtils;
import com.ixdenix.android.yuanqing.tools.ImageManager;
import com.ixdenix.android.yuanqing.tools.ImageUtils;
import com.ixdenix.android.yuanqing.tools.ShareUtils;
import com.ixdenix.android.yuanqing.tools.TimeRender;
import com.ixdenix.android.yuanqing.ui.CircleImageView;
import com.ixdenix.android.yuanqing.ui.CustomWheelDialog;
import com.ixdenix.android.yuanqing.ui.DualProgressBar;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Handles clicks on its own buttons, and through the wheel dialog callback it receives new
 * standard limits for judging readings.
 */
public class BTTestActivity extends BaseActivity implements View.OnClickListener,
        CustomWheelDialog.OnButtonClickListener {

    private static final String LOG_TAG = BTTestActivity.class.getName();

    /**
     * ClipDrawable levels run from 0 (nothing shown) to 10000 (fully shown), so the inflation
     * gauge is scaled to this maximum.
     */
    private static final int MAX_PROGRESS = 10000;

    /**
     * Bounds offered by the standard-setting wheel for the systolic (high) limit.
     */
    private static final int MAX_PRESSURE_MAX = 180;
    private static final int MAX_PRESSURE_MIN = 90;

    /**
     * Bounds offered by the standard-setting wheel for the diastolic (low) limit.
     */
    private static final int MIN_PRESSURE_MAX = 120;
    private static final int MIN_PRESSURE_MIN = 60;

    /**
     * Cuff pressure that fills the gauge; a reading of 125 gives level 125 * 10000 / 250 = 5000,
     * half the image.
     */
    private static final int MAX_PRESSURE = 250;

    /**
     * Frame bytes: every frame ParseThread accepts begins with two BP_CMD_START bytes followed by
     * one command byte. BP_STOP is only checked as a lone byte in the broadcast receiver.
     */
    private static final byte BP_STOP = (byte) 0x00;
    private static final byte BP_START = (byte) 0x06;
    private static final byte BP_SHUT = (byte) 0x07;
    private static final byte BP_CMD_START = (byte) 0xfd;

    /**
     * Command bytes that come after the two leading 0xfd bytes in frames from the device.
     */
    private static final byte BP_RESULT_START = (byte) 0xfc;
    private static final byte BP_ERROR = (byte) 0xfd;
    private static final byte BP_PRESSURE = (byte) 0xfb;
    private static final byte BP_POWER_OFF = (byte) 0x0b;

    /**
     * Message.what codes sent from ParseThread, the receiver and the watchdog to the UI handler.
     */
    private static final int DATA_START_SUCCESS = 0;
    private static final int DATA_RESULT = 1;
    private static final int DATA_ERROR = 2;
    private static final int DATA_POWER_OFF = 3;
    private static final int DATA_SHUT = 4;
    private static final int DATA_GAS_PRESSURE = 5;

    /**
     * Error codes compared against msg.arg1 of a DATA_ERROR message, which holds either the
     * device's error byte or ERROR_START from the watchdog.
     */
    private static final int ERROR_START = 0;
    private static final int ERROR_NO_PRESSURE = 1;
    private static final int ERROR_DISTURB = 2;
    private static final int ERROR_GAS = 3;
    private static final int ERROR_MEASURE = 5;

    /**
     * Bundle keys that carry systolic, diastolic and heart rate from ParseThread to the handler.
     */
    private static final String EXTRA_BPH = "bp_high";
    private static final String EXTRA_BPL = "bp_low";
    private static final String EXTRA_HB = "bp_hb";

    /**
     * A single parser thread for the activity's life. It is started in onServiceConnected,
     * restarted from the top of its loop by reset(), and ended by interrupt() in onDestroy.
     */
    private ParseThread parseDataTask = new ParseThread();

    /**
     * Byte stream shared between the broadcast receiver (producer, UI thread) and ParseThread
     * (consumer). It must exist before the receiver is registered and the service is bound.
     */
    private BlockingQueue<Byte> blockingQueue;

    private TitleBar titleBar;
    private Button btnTest;
    private ClipDrawable bpClip;
    private TextView tvBpHigh;
    private TextView tvBpLow;
    private TextView tvHeartBeat;
    private TextView tvSuggest;
    private DualProgressBar barBp;
    private TextView tvTime;

    /**
     * True from the moment a start command is written until endTest(). It stops a second tap from
     * sending the command again.
     */
    private boolean isTesting = false;
    private UserInfo userInfo;
    private CircleImageView ivAvatar;
    private TextView tvName;
    private TextView tvAge;
    /**
     * The last reading shown. It stays 0 before any result, and onLeftButtonClick re-judges it
     * when the limits change.
     */
    private int bpl;
    private int bph;
    private int hb;

    private BLEService mBluetoothLeService;
    private BluetoothGattService gattService;
    /**
     * Time stamped when a result frame is handled on the UI thread, not a time sent by the device.
     */
    private Date measureTime;
    /**
     * Reading ready for upload. It is null until a result arrives and is cleared again when the
     * next start succeeds, so save refuses a stale value.
     */
    private SDetail result;
    /**
     * Set on the first message the handler processes and never cleared. Until then a lone 0x00
     * packet is queued like any other byte instead of being treated as a shutdown.
     */
    private boolean isStart = false;
    private DeviceInfo deviceInfo;

    /**
     * Watchdog: posted 8 s after the start command and again 3 s after each pressure update. Start
     * success and endTest() cancel it, so it fires only when the device stops answering.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 发送测量错误信息
            Message msg = new Message();
            msg.what = DATA_ERROR;
            msg.arg1 = ERROR_START;
            handler.sendMessage(msg);
        }
    };

    /**
     * Runs on the UI thread and turns each message code into screen changes. Every path except a
     * pressure update either resets the screen with endTest() or switches it into measuring mode.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Any message, the watchdog's included, counts as evidence that the device has talked,
            // which arms lone-zero shutdown detection in the receiver.
            isStart = true;
            switch (what) {
                // Device reports it is not powered on: the test ends and the user is told.
                case DATA_POWER_OFF:
                    endTest();
                    dismissLoadingDialog();
                    ToastManager.getInstance().showFail(getString(R.string.error_no_power));
                    break;
                // Shutdown comes either from a ParseThread frame or from a lone 0x00 packet in the
                // receiver.
                case DATA_SHUT:
                    endTest();
                    dismissLoadingDialog();
                    ToastManager.getInstance().showFail(getString(R.string.error_shut_down));
                    break;
                case DATA_ERROR:
                    endTest();
                    dismissLoadingDialog();
                    // Codes not listed below, and any error byte whose value matches none of them,
                    // end the test without a toast.
                    int type = msg.arg1;
                    switch (type) {
                        case ERROR_DISTURB:
                            ToastManager.getInstance().showFail(getString(R.string.bp_error_disturb));
                            break;

                        case ERROR_GAS:
                            // 气泵故障不能使用
                            ToastManager.getInstance().showFail(getString(R.string.bp_error_gas));
                            break;

                        case ERROR_START:
                            // 测法无法启动
                            ToastManager.getInstance().showFail(getString(R.string.bp_error_start));
                            break;

                        case ERROR_MEASURE:
                            ToastManager.getInstance().showFail(getString(R.string.bp_error_messure));
                            break;

                        case ERROR_NO_PRESSURE:
                            // 未开启气阀
                            ToastManager.getInstance().showFail(getString(R.string.bp_error_no_pressure));
                            break;

                        default:
                            break;
                    }

                    break;
                // Result frame: the loading dialog was already dismissed on start success, so here
                // the code only ends the test and switches to the result panels.
                case DATA_RESULT:
                    endTest();
                    Bundle data = msg.getData();
                    bph = data.getInt(EXTRA_BPH);
                    bpl = data.getInt(EXTRA_BPL);
                    hb = data.getInt(EXTRA_HB);
                    measureTime = new Date();
                    result = new SDetail(measureTime, bph, bpl, hb);

                    // Hides the measuring panel and shows the result and end-of-test buttons; save
                    // is re-enabled because this is a new reading not yet uploaded.
                    findViewById(R.id.layout_testing).setVisibility(View.GONE);
                    findViewById(R.id.layout_test_result).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_test_end).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_layout_test_end).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_save_info).setEnabled(true);

                    tvBpLow.setText(String.valueOf(bpl));
                    tvBpHigh.setText(String.valueOf(bph));
                    tvHeartBeat.setText(String.valueOf(hb));

                    // The bar takes the pair low first, then high, the same order as setValues().
                    barBp.setResult(new int[] { bpl, bph });
                    tvTime.setText(TimeRender.formatToSecond(measureTime));
                    updateSuggestion(bpl, bph);
                    break;
                // Device confirmed the start: the 8 s watchdog is cancelled, the old result is
                // dropped and the screen switches to measuring mode.
                case DATA_START_SUCCESS:
                    // 清除错误
                    removeCallbacks(runnable);
                    result = null;
                    barBp.clearResult();
                    btnTest.setText(getString(R.string.bp_messuring));
                    // btn_start_test is the same view as btnTest; it stays disabled until
                    // endTest() enables it again.
                    findViewById(R.id.btn_start_test).setEnabled(false);
                    btnTest.setBackgroundResource(R.drawable.gray_button_selector);
                    findViewById(R.id.layout_testing).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_test_result).setVisibility(View.GONE);
                    findViewById(R.id.layout_test_end).setVisibility(View.GONE);
                    findViewById(R.id.btn_layout_test_end).setVisibility(View.GONE);
                    tvTime.setText(getString(R.string.bp_messuring));
                    dismissLoadingDialog();
                    break;

                // Each pressure update moves the gauge and pushes the watchdog back 3 s. Updates
                // that stop for 3 s make it fire an ERROR_START.
                case DATA_GAS_PRESSURE:
                    handler.removeCallbacks(runnable);
                    int pressure = msg.arg1;
                    // Integer math: multiply before dividing so small pressures do not round to 0.
                    // For example, 60 * 10000 / 250 = 2400.
                    bpClip.setLevel(pressure * MAX_PROGRESS / MAX_PRESSURE);
                    handler.postDelayed(runnable, 3 * 1000);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Puts the screen back to the waiting state after a result, error or shutdown, and stops the
     * watchdog.
     */
    private void endTest() {
        handler.removeCallbacks(runnable);
        // Drops bytes that have not been parsed yet, so the tail of this test is not read as part
        // of the next one.
        blockingQueue.clear();
        isTesting = false;
        bpClip.setLevel(0);
        tvTime.setText(getString(R.string.wait_to_test));
        btnTest.setText(getString(R.string.start_test));
        btnTest.setBackgroundResource(R.drawable.green_button_selector);
        findViewById(R.id.btn_start_test).setEnabled(true);
    }

    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Local-binder service, so the call returns the service object in this process.
            mBluetoothLeService = ((BLEService.LocalBinder) service).getService();
            // No blood-pressure GATT service on the connected device means measuring is
            // impossible, so the activity closes.
            gattService = mBluetoothLeService.getSupportedGattService(BLEService.UUID_BLE_BP_SERVICE);
            if (gattService == null) {
                // 设备不支持血压测量
                ToastManager.getInstance().showFail(getString(R.string.device_unsupported));
                finish();
            } else {
                // Notification is turned on both in the local stack and in the characteristic's
                // descriptor, so the device pushes TX data that BLEService rebroadcasts as
                // ACTION_DATA_AVAILABLE.
                mBluetoothLeService.setCharacteristicNotification(gattService.getCharacteristic(BLEService.UUID_BLE_BP_TX), true);
                mBluetoothLeService.setDescriptorNotification(gattService.getCharacteristic(BLEService.UUID_BLE_BP_TX), true);
                // The parser starts only when the service is usable, so the start buttons, which
                // need gattService, never call reset() on an unstarted thread.
                parseDataTask.start();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only data broadcasts are handled. The raw bytes come in EXTRA_DATA, and a null array
            // is ignored.
            if ("ACTION_DATA_AVAILABLE".equals(action)) {
                final byte[] datas = intent.getByteArrayExtra("EXTRA_DATA");
                if (datas == null) {
                    return;
                }
                // A packet holding one 0x00 byte counts as the device stopping, but only after
                // isStart is set. Otherwise bytes are queued in arrival order for ParseThread.
                if (datas.length == 1 && datas[0] == BP_STOP && isStart) {
                    handler.sendEmptyMessage(DATA_SHUT);
                } else {
                    for (byte data : datas) {
                        // The deque has no capacity bound, so offer() does not reject bytes here.
                        blockingQueue.offer(data);
                    }
                }
            }
        }
    };;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bp_test);
        userInfo = UserUtils.getInstance().loadUser();
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("extra_device_info");
        
        // Created before initViews(), the service binding and the receiver registration, because
        // the receiver and ParseThread both use it.
        blockingQueue = new LinkedBlockingDeque<Byte>();
        initViews();

        Intent gattServiceIntent = new Intent(this, BLEService.class);
        // Binding is asynchronous: gattService stays null until onServiceConnected runs, and until
        // then the start buttons return early.
        bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        IntentFilter filter = new IntentFilter("ACTION_DATA_AVAILABLE");
        registerAppReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
        }
        unregisterReceiver(receiver);
        // Removes pending messages and the watchdog, so nothing touches views after destruction.
        handler.removeCallbacksAndMessages(null);
        blockingQueue.clear();
        // reset is false here, so the InterruptedException from take() makes ParseThread leave its
        // loop and end.
        parseDataTask.interrupt();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Each exit through finish(), including the unsupported-device path, sends this broadcast
        // before the activity closes.
        sendBroadcast(new Intent("com.ixdenix.android.yuanqing.ble_end"));
        super.finish();
    }

    private void initViews() {
        titleBar = (TitleBar) this.findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        btnTest = (Button) this.findViewById(R.id.btn_start_test);
        btnTest.setOnClickListener(this);

        findViewById(R.id.btn_history).setOnClickListener(this);
        findViewById(R.id.hospital_info).setOnClickListener(this);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTime.setText(getString(R.string.wait_to_test));
        // The measuring image must hold a ClipDrawable; its level is the inflation gauge.
        bpClip = (ClipDrawable) ((ImageView) findViewById(R.id.iv_bp_measuring)).getDrawable();
        barBp = (DualProgressBar) findViewById(R.id.bar_bp);
        // The bar starts with the stored standard limits, low first, then high.
        barBp.setValues(HealthUtils.getDefaultBpLow(), HealthUtils.getDefaultBpHigh());
        tvBpHigh = (TextView) findViewById(R.id.tv_bp_high);
        tvBpLow = (TextView) findViewById(R.id.tv_bp_low);
        tvHeartBeat = (TextView) findViewById(R.id.tv_heart_beat);
        tvSuggest = (TextView) findViewById(R.id.test_suggestion);

        findViewById(R.id.tv_standard_setting).setOnClickListener(this);
        findViewById(R.id.btn_retest).setOnClickListener(this);
        findViewById(R.id.btn_save_info).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);

        ivAvatar = (CircleImageView) findViewById(R.id.iv_user_avatar);
        ImageManager.getInstance().displayImage(userInfo.getAvatarUrl(), ivAvatar, ImageManager.TYPE_AVATAR);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAge = (TextView) findViewById(R.id.tv_age);
        tvName.setText(userInfo.getNickName());
        tvAge.setText(TimeRender.parseAge(userInfo.getBirthday()));

        // Gender 0 shows the male icon and 1 the female icon; any other value leaves the age text
        // without an icon.
        if (userInfo.getGender().intValue() == 0) {
            tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.male_icon), null, null, null);
        } else if (userInfo.getGender().intValue() == 1) {
            tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.female_icon), null, null, null);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.hospital_info == id) {
            startActivity(new Intent(this, NearbyHospitalActivity.class));
        } else if (R.id.tv_standard_setting == id) {
            CustomWheelDialog dialog = new CustomWheelDialog(this);
            // The dialog gets each limit's bounds and the current stored value; its left button
            // reports back through onLeftButtonClick.
            dialog.setHighValue(MAX_PRESSURE_MAX, MAX_PRESSURE_MIN, HealthUtils.getDefaultBpHigh());
            dialog.setLowValue(MIN_PRESSURE_MAX, MIN_PRESSURE_MIN, HealthUtils.getDefaultBpLow());
            dialog.setOnButtonClickListener(BTTestActivity.this);
            dialog.show();
        } else if (R.id.btn_history == id) {
            startActivity(new Intent(this, BPHistoryActivity.class));
        } else if (R.id.btn_save_info == id) {
            // Only a reading taken since the last start can be saved; otherwise a "no result"
            // toast shows.
            if (result != null) {
                showLoadingDialog(getString(R.string.bp_info_uploading));

                // 上传血压记录
                List<SDetail> uploadData = new ArrayList<SDetail>();
                uploadData.add(result);
                // The upload is tagged with the ids of the device passed in through the
                // "extra_device_info" intent extra, and sends a one-element list.
                HealthService.getInstance().uploadBpInfo(deviceInfo.getManufactoryId(), deviceInfo.getTerminalId(), uploadData,
                        new NetCallback<Void>() {

                            @Override
                            public void success(Void responseData) {
                                dismissLoadingDialog();
                                // Save is disabled after a successful upload, so the same reading
                                // is not sent twice; the next result enables it again.
                                findViewById(R.id.btn_save_info).setEnabled(false);
                                ToastManager.getInstance().showSuc(getString(R.string.bp_upload_success));
                            }

                            @Override
                            public void failure(int errorCode, String errorMsg) {
                                dismissLoadingDialog();
                                ToastManager.getInstance().showFail(errorMsg);
                            }

                            @Override
                            public void internalFailure() {
                                dismissLoadingDialog();
                                ToastManager.getInstance().showFail(getString(R.string.network_failed));
                            }
                        });
            } else {
                ToastManager.getInstance().showFail(getString(R.string.no_bp_result));
            }
        } else if (R.id.btn_start_test == id || R.id.btn_retest == id) {
            // Nothing happens until the service is bound and the pressure service is found.
            if (gattService == null || mBluetoothLeService == null) {
                return;
            }
            // The loading dialog shows on every tap. It is dismissed by the handler on start
            // success or on an error, power-off or shutdown message.
            showLoadingDialog(getString(R.string.command_sending));
            if (!isTesting) {
                blockingQueue.clear();
                // Clears the byte queue and interrupts the parser, so a frame left half-read from
                // the last test cannot swallow the new replies.
                parseDataTask.reset();
                isTesting = true;
                BluetoothGattCharacteristic character = gattService.getCharacteristic(BLEService.UUID_BLE_BP_RX);
                // The start command is sent as a hex string converted to bytes and written to the
                // RX characteristic.
                character.setValue(ApplicationUtils.parseHexStringToBytes("0xfdfdfa050d0a"));
                mBluetoothLeService.writeCharacteristic(character);
                // If no start confirmation comes within 8 s, the watchdog reports ERROR_START and
                // ends the test.
                handler.postDelayed(runnable, 8 * 1000);
            }
        } else if (R.id.btn_share == id) {
            new AsyncTask<Void, Void, String>() {
                // Drawn on the UI thread in onPreExecute, since view drawing must happen there,
                // then written to disk off the UI thread.
                private Bitmap shareBitmap;

                protected void onPreExecute() {
                    showLoadingDialog(getString(R.string.data_generating));
                    shareBitmap = ImageUtils.convertViewToBitmap(findViewById(R.id.share_bg));
                };

                @Override
                protected String doInBackground(Void... params) {
                    // The bitmap drawn on the UI thread is saved as a JPEG in the external cache here.
                    // The resulting path is then handed to the share dialog.
                    String path = new File(getExternalCacheDir(), "image/share_cache.jpg").getAbsolutePath();
                    return ImageUtils.saveBitmap(shareBitmap, path);
                }

                // Receives the path returned by saveBitmap and passes it to the share dialog as
                // the image to share.
                protected void onPostExecute(String result) {
                    dismissLoadingDialog();
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.setImgPath(result);
                    shareInfo.setTitle(getString(R.string.share_bp_title));
                    ShareUtils.share(BTTestActivity.this, shareInfo);
                }
            }.execute();
        }
    }

    @Override
    public void onLeftButtonClick(int lowValue, int highValue) {
        // Stores the new limits chosen in the wheel dialog, redraws the bar and re-judges the last
        // reading against them.
        HealthUtils.setBpDefault(lowValue, highValue);
        barBp.setValues(lowValue, highValue);
        updateSuggestion(bpl, bph);
    }

    @Override
    public void onRightButtonClick() {

    }

    /**
     * Classifies a reading by the user's stored standard, as BPTestActivity does: diastolic above
     * the low limit with systolic below the high limit counts as normal; otherwise a systolic at or
     * above the high limit counts as high and anything else as low. Before any measurement both
     * values are 0, so the low hint shows.
     */
    private void updateSuggestion(int bpl, int bph) {
        // For example, with limits 80 and 140: 85/130 is normal; 70/150 shows the high hint
        // because systolic reaches 140; 70/130 shows the low hint.
        if (bpl > HealthUtils.getDefaultBpLow() && bph < HealthUtils.getDefaultBpHigh()) {
            tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.normal_icon), null, null, null);
            tvSuggest.setText(getString(R.string.bp_normal_hint));
        } else {
            tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.abnormal_icon), null, null, null);
            tvSuggest.setText(getString(bph >= HealthUtils.getDefaultBpHigh() ? R.string.pb_little_high : R.string.pb_little_low));
        }
    }

    /**
     * Consumes blockingQueue one byte at a time and matches device frames. Any byte that fails a
     * check is dropped, and matching restarts from the next byte taken.
     */
    private class ParseThread extends Thread {

        /**
         * Tells the catch block whether an interrupt came from reset(), which restarts the loop,
         * or from onDestroy(), which ends the thread.
         */
        private boolean reset = false;

        /**
         * Interrupting makes a take() in progress, or the next one, throw, so any frame being
         * matched is abandoned.
         */
        public void reset() {
            reset = true;
            this.interrupt();
        }

        @Override
        public void run() {
            while (true) {
                try {
                    // 采用阻塞类的take
                    if (blockingQueue.take() == BP_CMD_START) {
                        if (blockingQueue.take() == BP_CMD_START) {
                            // Third byte of the frame picks the command; each branch below reads
                            // its own payload and, for most, checks a trailing '\r' '\n'.
                            byte cmdL = blockingQueue.take();
                            if (cmdL == BP_START) {
                                if (blockingQueue.take() == '\r') {
                                    if (blockingQueue.take() == '\n') {
                                        // 测量启动成功
                                        handler.sendEmptyMessage(DATA_START_SUCCESS);
                                    }
                                }
                            } else if (cmdL == BP_SHUT) {
                                if (blockingQueue.take() == '\r') {
                                    if (blockingQueue.take() == '\n') {
                                        // 气泵关机
                                        handler.sendEmptyMessage(DATA_SHUT);
                                    }
                                }
                            } else if (cmdL == BP_CMD_START) {
                                byte errorData = blockingQueue.take();
                                if (blockingQueue.take() == '\r') {
                                    if (blockingQueue.take() == '\n') {
                                        // 测量动作中断
                                        Message msg = new Message();
                                        msg.what = DATA_ERROR;
                                        msg.arg1 = ApplicationUtils.getByteValue(errorData);
                                        handler.sendMessage(msg);
                                    }
                                }
                            } else if (cmdL == BP_PRESSURE) {
                                byte dataH = blockingQueue.take();
                                byte dataL = blockingQueue.take();
                                int pressure = ApplicationUtils.getByteValue(dataH) * 256 + ApplicationUtils.getByteValue(dataL);
                                if (blockingQueue.take() == '\r') {
                                    if (blockingQueue.take() == '\n') {
                                        // 气泵正常运行气压值
                                        Message msg = new Message();
                                        msg.what = DATA_GAS_PRESSURE;
                                        msg.arg1 = pressure;
                                        handler.sendMessage(msg);
                                    }
                                }
                            } else if (cmdL == BP_RESULT_START) {
                                int bph = ApplicationUtils.getByteValue(blockingQueue.take());
                                int bpl = ApplicationUtils.getByteValue(blockingQueue.take());
                                int hb = ApplicationUtils.getByteValue(blockingQueue.take());
                                Message msg = new Message();
                                msg.what = DATA_RESULT;
                                Bundle bundle = new Bundle();
                                bundle.putInt(EXTRA_BPH, bph);
                                bundle.putInt(EXTRA_BPL, bpl);
                                bundle.putInt(EXTRA_HB, hb);
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            } else if (cmdL == BP_POWER_OFF) {
                                if (blockingQueue.take() == '\r') {
                                    if (blockingQueue.take() == '\n') {
                                        // 气泵没有开机
                                        handler.sendEmptyMessage(DATA_POWER_OFF);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (reset) {
                        reset = false;
                        continue;
                    } else {
                        break;
                    }
                }
            }
        }
    }

}
