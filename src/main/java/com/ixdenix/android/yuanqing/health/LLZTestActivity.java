/*
 * Runs a Bluetooth LE blood-pressure measurement screen: it binds to BLEService, turns on
 * notifications for one characteristic, and writes a start command when the start or retest button
 * is tapped. Incoming bytes arrive by broadcast and are queued one by one in a blocking queue,
 * which a background ParseThread reads as frames. The thread posts typed messages to a main-thread
 * Handler that updates the UI for start, live cuff pressure, the final result and errors. A
 * Runnable acts as a timeout that reports a start error, and the latest result can be uploaded, or
 * the screen captured to an image and shared.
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
import android.util.Log;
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

public class LLZTestActivity extends BaseActivity implements View.OnClickListener,
        CustomWheelDialog.OnButtonClickListener {
    private static final String LOG_TAG = BPTestActivity.class.getName();

    // 进度条最大是10000
    private static final int MAX_PROGRESS = 10000;

    // 压力的最大值，用于显示进度条
    private static final int MAX_PRESSURE = 250;

    /**
     * Largest and smallest values offered on the high-pressure wheel of the standard-setting
     * dialog; the MIN_PRESSURE_* pair bounds the low-pressure wheel.
     */
    private static final int MAX_PRESSURE_MAX = 180;

    private static final int MAX_PRESSURE_MIN = 90;

    private static final int MIN_PRESSURE_MAX = 120;

    private static final int MIN_PRESSURE_MIN = 60;

    private static final byte BP_CMD_START = (byte) 0xfe;

    private static final byte BP_START = (byte) 0x81;

    private static final byte BP_STOP = (byte) 0x00;

    private static final byte BP_SHUT = (byte) 0x82;

    private static final byte BP_POWER_OFF = (byte) 0x85;

    private static final byte BP_ERROR = (byte) 0x83;

    private static final byte BP_PRESSURE = (byte) 0x84;

    private static final byte BP_RESULT_START = (byte) 0xFF;

    /**
     * Values of Message.what posted to handler; each one selects one case in handleMessage.
     */
    private static final int DATA_START_SUCCESS = 0;

    private static final int DATA_RESULT = 1;

    private static final int DATA_ERROR = 2;

    private static final int DATA_POWER_OFF = 3;

    private static final int DATA_SHUT = 4;

    private static final int DATA_GAS_PRESSURE = 5;

    /**
     * Values carried in Message.arg1 alongside DATA_ERROR; any other value falls to the default
     * case and shows no toast.
     */
    private static final int ERROR_START = 0;

    private static final int ERROR_NO_PRESSURE = 1;

    private static final int ERROR_DISTURB = 2;

    private static final int ERROR_GAS = 3;

    private static final int ERROR_MEASURE = 5;

    /**
     * Bundle keys for parsed readings; DATA_GAS_PRESSURE messages reuse EXTRA_BPH to carry the
     * live pressure.
     */
    private static final String EXTRA_BPH = "bp_high";

    private static final String EXTRA_BPL = "bp_low";

    private static final String EXTRA_HB = "bp_hb";

    private TitleBar titleBar;

    // 开始测量按钮
    private Button btnTest;

    private TextView tvTime;

    private ClipDrawable bpClip;

    private DualProgressBar barBp;

    private TextView tvBpHigh;

    private TextView tvBpLow;

    private TextView tvHeartBeat;

    private TextView tvSuggest;

    private BLEService mBluetoothLeService;

    /**
     * A single parser thread for the activity's lifetime: it is started once the GATT service is
     * found and reset before each new test, not recreated.
     */
    private ParseThread parseDataTask = new ParseThread();

    /**
     * Filled by the broadcast receiver and drained by ParseThread, whose take() calls block until
     * bytes arrive.
     */
    private BlockingQueue<Byte> blockingQueue;

    /**
     * Null until the service connects; start taps are ignored while it is null.
     */
    private BluetoothGattService gattService;

    private CircleImageView ivAvatar;

    private TextView tvName;

    private TextView tvAge;

    private UserInfo userInfo;

    private DeviceInfo deviceInfo;

    /**
     * Null until a DATA_RESULT arrives and cleared again on DATA_START_SUCCESS; the save button
     * checks it before uploading.
     */
    private SDetail result;

    private Date measureTime;

    /**
     * The last readings are kept in fields so that changing the normal range later can re-run
     * updateSuggestion; they are 0 before any result.
     */
    private int bph;

    private int bpl;

    private int hb;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bp_test);

        // userInfo has to be loaded before initViews, which reads the avatar, nickname, birthday
        // and gender from it.
        userInfo = UserUtils.getInstance().loadUser();
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("extra_device_info");


        // The queue is created before binding and registering the receiver, because the receiver
        // offers into it as soon as data arrives.
        blockingQueue = new LinkedBlockingDeque<>();

        initViews();

        Intent gattServiceIntent = new Intent(this, BLEService.class);
        // Binding is asynchronous; the rest of the setup happens in
        // mServiceConnection.onServiceConnected.
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
        IntentFilter filter = new IntentFilter("ACTION_DATA_AVAILABLE");
        registerAppReceiver(receiver, filter);
    }

    /**
     * 结束测量
     */
    private void endTest() {
        // Cancels any pending timeout so it cannot report a start error after the test has ended.
        handler.removeCallbacks(runnable);
        // Drops bytes still queued from the finished exchange.
        blockingQueue.clear();

        // Allows the start button to send a command again.
        isTesting = false;
        // Level 0 empties the pressure gauge.
        bpClip.setLevel(0);
        tvTime.setText(getString(R.string.wait_to_test));
        // 恢复按钮的初始状态
        btnTest.setText(getString(R.string.start_test));
        btnTest.setBackgroundResource(R.drawable.green_button_selector);
    }

    @Override
    protected void onDestroy() {
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
        }
        unregisterReceiver(receiver);
        // Passing null removes both the timeout runnable and any queued UI messages, so nothing
        // touches views after destroy.
        handler.removeCallbacksAndMessages(null);

        blockingQueue.clear();
        // reset is false here, so the InterruptedException from take() makes ParseThread.run
        // return.
        parseDataTask.interrupt();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // 通知测量结束
        sendBroadcast(new Intent("com.ixdenix.android.yuanqing.ble_end"));
        super.finish();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);


        // 开始测量按钮
        btnTest = (Button) findViewById(R.id.btn_start_test);
        btnTest.setOnClickListener(this);

        findViewById(R.id.btn_history).setOnClickListener(this);
        findViewById(R.id.hospital_info).setOnClickListener(this);

        // 测量状态和时间
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTime.setText(getString(R.string.wait_to_test));

        ImageView ivBpMeasuring = (ImageView) findViewById(R.id.iv_bp_measuring);
        // The cast assumes the layout gives this ImageView a clip drawable; its level shows live
        // cuff pressure.
        bpClip = (ClipDrawable) ivBpMeasuring.getDrawable();

        // 正常血压显示条
        barBp = (DualProgressBar) findViewById(R.id.bar_bp);
        // The bar shows the user's stored normal range, which the standard-setting dialog can
        // change.
        barBp.setValues(HealthUtils.getDefaultBpLow(), HealthUtils.getDefaultBpHigh());

        // 结果显示
        tvBpHigh = (TextView) findViewById(R.id.tv_bp_high);
        tvBpLow = (TextView) findViewById(R.id.tv_bp_low);
        tvHeartBeat = (TextView) findViewById(R.id.tv_heart_beat);
        tvSuggest = (TextView) findViewById(R.id.test_suggestion);
        findViewById(R.id.tv_standard_setting).setOnClickListener(this);
        findViewById(R.id.btn_retest).setOnClickListener(this);
        findViewById(R.id.btn_save_info).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);

        // 显示用户昵称和头像
        ivAvatar = (CircleImageView) findViewById(R.id.iv_user_avatar);
        ImageManager.getInstance().displayImage(userInfo.getAvatarUrl(), ivAvatar, ImageManager.TYPE_AVATAR);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvAge = (TextView) findViewById(R.id.tv_age);
        tvName.setText(userInfo.getNickName());
        tvAge.setText(TimeRender.parseAge(userInfo.getBirthday()));

        // 0表示男，1表示女
        if (userInfo.getGender() == 0) {
            tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.male_icon), null, null, null);
        } else if (userInfo.getGender() == 1) {
            tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.female_icon), null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.hospital_info == viewId) {
            // 跳转到查询医院页面
            startActivity(new Intent(this, NearbyHospitalActivity.class));
        } else if (R.id.tv_standard_setting == viewId) {
            CustomWheelDialog dialog = new CustomWheelDialog(this);
            // Each wheel gets its bounds plus the currently stored value to preselect.
            dialog.setHighValue(MAX_PRESSURE_MAX, MAX_PRESSURE_MIN, HealthUtils.getDefaultBpHigh());
            dialog.setLowValue(MIN_PRESSURE_MAX, MIN_PRESSURE_MIN, HealthUtils.getDefaultBpLow());
            dialog.setOnButtonClickListener(this);
            dialog.show();
        } else if (R.id.btn_history == viewId) {
            startActivity(new Intent(this, BPHistoryActivity.class));
        } else if (R.id.btn_save_info == viewId) {
            if (result != null) {
                showLoadingDialog(getString(R.string.bp_info_uploading));
                List<SDetail> uploadData = new ArrayList<>();
                uploadData.add(result);
                // Only one result is uploaded, tagged with the manufacturer and terminal ids of
                // the device passed in the intent.
                HealthService.getInstance().uploadBpInfo(deviceInfo.getManufactoryId(), deviceInfo.getTerminalId(),
                        uploadData, new NetCallback<Void>() {
                            @Override
                            public void success(Void responseData) {
                                dismissLoadingDialog();
                                // 一次检测的结果，只能上传一次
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
        } else if (R.id.btn_start_test == viewId || R.id.btn_retest == viewId) {
            // 开始测量
            if (gattService == null || mBluetoothLeService == null) {
                return;
            }
            // The loading dialog is dismissed by the Handler when the device confirms the start or
            // an error or shutdown is handled.
            showLoadingDialog(getString(R.string.command_sending));
            BluetoothGattCharacteristic character = gattService.getCharacteristic(BLEService.UUID_BLE_MBB_TXD);
            // isTesting stops a second tap from sending another start command while one is in
            // progress.
            if (!isTesting) {
                // 先清空队列
                blockingQueue.clear();
                // Interrupts the parser so it drops any half-read frame; together with clearing
                // the queue, the next byte read starts a fresh frame.
                parseDataTask.reset();
                isTesting = true;
                character.setValue(ApplicationUtils.parseHexStringToBytes(("0xfefefdfd050505050505050505fe0d0a")));
                mBluetoothLeService.writeCharacteristic(character);
                // 设置测量超时
                handler.postDelayed(runnable, 8 * 1000L);
            }
        } else if (R.id.btn_share == viewId) {
            // 生成分享图片并分享
            new AsyncTask<Void, Void, String>() {
                private Bitmap shareBitmap;

                @Override
                protected void onPreExecute() {
                    showLoadingDialog(getString(R.string.data_generating));
                    // The view is drawn to a bitmap here, on the UI thread, before the file is
                    // written in the background.
                    shareBitmap = ImageUtils.convertViewToBitmap(findViewById(R.id.share_bg));
                }

                @Override
                protected String doInBackground(Void... params) {
                    // The image is always written to the same cache path, so each share overwrites
                    // the previous file.
                    String path = new File(getExternalCacheDir(), "image/share_cache.jpg").getAbsolutePath();
                    return ImageUtils.saveBitmap(shareBitmap, path);
                }

                @Override
                protected void onPostExecute(String imagePath) {
                    dismissLoadingDialog();
                    ShareInfo shareInfo = new ShareInfo();
                    // The path returned by saveBitmap is passed to the share helper as it is.
                    shareInfo.setImgPath(imagePath);
                    shareInfo.setTitle(getString(R.string.share_bp_title));
                    ShareUtils.share(LLZTestActivity.this, shareInfo);
                }
            }.execute();
        }
    }

    @Override
    public void onLeftButtonClick(int lowValue, int highValue) {
        // Stores the new range, redraws the bar, and re-checks the last reading against it. Before
        // any result bpl and bph are 0, so the low-reading hint is shown.
        HealthUtils.setBpDefault(lowValue, highValue);
        barBp.setValues(lowValue, highValue);
        updateSuggestion(bpl, bph);
    }

    @Override
    public void onRightButtonClick() {
    }

    /**
     * Both limits are strict. With a stored range of 60 to 140: 80/130 counts as normal; 80/140
     * fails the high check and gets the "high" hint; 55/110 fails the low check and gets the "low"
     * hint.
     */
    private void updateSuggestion(int bpl1, int bph1) {
        // 低压和高压都在正常范围内
        if (bpl1 > HealthUtils.getDefaultBpLow() && bph1 < HealthUtils.getDefaultBpHigh()) {
            tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.normal_icon), null, null, null);
            tvSuggest.setText(getString(R.string.bp_normal_hint));
        } else {
            tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.abnormal_icon), null, null, null);
            tvSuggest.setText(analyseResult(bpl1, bph1));
        }
    }

    /**
     * Only the high value chooses the hint: at or above the stored high limit means high, anything
     * else means low.
     */
    private String analyseResult(int mpl, int mph) {
        // 高压偏高则提示偏高，否则提示偏低
        if (mph >= HealthUtils.getDefaultBpHigh()) {
            return getString(R.string.pb_little_high);
        } else {
            return getString(R.string.pb_little_low);
        }
    }

    /**
     * 是否正在测量
     */
    private boolean isTesting = false;

    /**
     * Set by every handled message and never cleared, so after the first message the receiver
     * treats a lone BP_STOP byte as a shutdown.
     */
    private boolean isStart = false;

    // noinspection HandlerLeak
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final int what = msg.what;

            isStart = true;
            switch (what) {
                // 开始测量
                case DATA_START_SUCCESS:
                    // The device confirmed the start, so the start timeout is cancelled; the
                    // button stays unclickable until a result or an error.
                    handler.removeCallbacks(runnable);
                    result = null;
                    barBp.clearResult();
                    btnTest.setText(getString(R.string.bp_messuring));
                    btnTest.setClickable(false);
                    btnTest.setBackgroundResource(R.drawable.gray_button_selector);
                    findViewById(R.id.layout_testing).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_test_result).setVisibility(View.GONE);
                    findViewById(R.id.layout_test_end).setVisibility(View.GONE);
                    findViewById(R.id.btn_layout_test_end).setVisibility(View.GONE);

                    tvTime.setText(getString(R.string.bp_messuring));
                    dismissLoadingDialog();
                    break;
                // 测量完成
                case DATA_RESULT:
                    // endTest runs first so that the timeout is cancelled and the queue is cleared
                    // before the result is shown.
                    endTest();
                    Bundle data = msg.getData();
                    bph = data.getInt(EXTRA_BPH);
                    bpl = data.getInt(EXTRA_BPL);
                    hb = data.getInt(EXTRA_HB);
                    measureTime = new Date();

                    // Kept for the save button; the save button is re-enabled below because a
                    // successful upload disables it.
                    result = new SDetail(measureTime, bph, bpl, hb);

                    findViewById(R.id.layout_testing).setVisibility(View.GONE);
                    findViewById(R.id.layout_test_result).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_test_end).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_layout_test_end).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_save_info).setEnabled(true);
                    btnTest.setClickable(true);

                    tvBpLow.setText(String.valueOf(bpl));
                    tvBpHigh.setText(String.valueOf(bph));
                    tvHeartBeat.setText(String.valueOf(hb));

                    barBp.setResult(new int[]{bpl, bph});
                    tvTime.setText(TimeRender.formatToSecond(measureTime));
                    updateSuggestion(bpl, bph);

                    break;
                case DATA_ERROR:
                    endTest();
                    dismissLoadingDialog();
                    // arg1 holds the error type; the timeout always sends ERROR_START.
                    int type = msg.arg1;
                    btnTest.setClickable(true);
                    switch (type) {
                        case ERROR_START:
                            ToastManager.getInstance().showFail(getString(R.string.bp_error_start));
                            break;
                        case ERROR_NO_PRESSURE:
                            ToastManager.getInstance().showFail(getString(R.string.bp_error_no_pressure));
                            break;
                        case ERROR_DISTURB:
                            ToastManager.getInstance().showFail(getString(R.string.bp_error_disturb));
                            break;
                        case ERROR_GAS:
                            ToastManager.getInstance().showFail(getString(R.string.bp_error_gas));
                            break;
                        case ERROR_MEASURE:
                            ToastManager.getInstance().showFail(getString(R.string.bp_error_messure));
                            break;
                        default:
                            break;
                    }
                    break;
                case DATA_POWER_OFF:
                    endTest();
                    ToastManager.getInstance().showFail(getString(R.string.error_no_power));
                    btnTest.setClickable(true);
                    break;
                case DATA_SHUT:
                    // Posted by the receiver when it sees the single stop byte after a start; the
                    // loading dialog is dismissed as on other errors.
                    endTest();
                    dismissLoadingDialog();
                    ToastManager.getInstance().showFail(getString(R.string.error_shut_down));
                    btnTest.setClickable(true);
                    break;
                case DATA_GAS_PRESSURE:
                    // Each pressure reading pushes the timeout back to 3 s, so a stalled
                    // measurement still ends with a start error.
                    handler.removeCallbacks(runnable);
                    // 气压测量
                    int pressur = msg.getData().getInt(EXTRA_BPH);
                    Log.e("实时数据pressur:", pressur + "");
                    // For example, a pressure of 125 gives 125 * 10000 / 250 = 5000, so the gauge
                    // is half full.
                    bpClip.setLevel(pressur * MAX_PROGRESS / MAX_PRESSURE);
                    handler.postDelayed(runnable, 3000L);
                    Log.e("实时数据pressur1you:", pressur + "");
                    break;
            }
        }
    };

    /**
     * The timeout: posting a start error makes the Handler call endTest and re-enable the button.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = DATA_ERROR;
            msg.arg1 = ERROR_START;
            handler.sendMessage(msg);
        }
    };

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BLEService.LocalBinder) service).getService();

            // 初始化gattService
            gattService = mBluetoothLeService.getSupportedGattService(BLEService.UUID_BLE_YSBP_SERVICED);

            if (gattService == null) {
                ToastManager.getInstance().showFail(getString(R.string.device_unsupported));
                finish();
            } else {
                // Turns on notifications so the device's replies reach the app and end up in the
                // queue through the receiver.
                mBluetoothLeService.setCharacteristicNotification(gattService.getCharacteristic(BLEService.UUID_BLE_YSBP_RRXD), true);
                // The parser starts only now, so it never blocks on a queue that nothing can fill.
                parseDataTask.start();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Start taps return early once the service reference is gone.
            mBluetoothLeService = null;
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("ACTION_DATA_AVAILABLE".equals(action)) {
                // 血压测量
                byte[] datas = intent.getByteArrayExtra("EXTRA_DATA");
                Log.e("sssfdsfdsf", BLEService.byte2hex(datas));
                // A payload made only of BP_STOP counts as a shutdown once any message has been
                // handled; any other payload is queued byte by byte in arrival order.
                if ((datas.length == 1 && datas[0] == BP_STOP) && isStart) {
                    handler.sendEmptyMessage(DATA_SHUT);
                } else {
                    for (byte data : datas) {
                        blockingQueue.offer(data);
                    }
                }
            }

        }
    };

    /**
     * 解析设备回复的数据
     */
    private class ParseThread extends Thread {

        /**
         * Tells an interrupt from reset() apart from the interrupt sent in onDestroy.
         */
        private boolean reset = false;

        public ParseThread() {
            super();
        }

        public void reset() {
            reset = true;
            // Breaks a blocking take() so the catch block can restart the loop.
            interrupt();
        }

        @Override
        public void run() {
            // Each frame is two header bytes, then a command byte, then a payload whose length
            // depends on the command: 0x06 has 2 more bytes, 0xfb has 7, 0x00 has 3 and 0xfc has
            // 4. For any other command only the 3 bytes are consumed, and the bytes after them are
            // read as the next frame's header.
            while (true) {
                try {
                    // 跳过前两个字节
                    blockingQueue.take();
                    blockingQueue.take();
                    // 命令号
                    byte cmdH = blockingQueue.take();

                    Log.e("aaaaaaaaaaaaaaaaa", ApplicationUtils.getByteValue(cmdH) + "");


                    if (cmdH == 6) {
                        byte dataA = blockingQueue.take();
                        byte dataB = blockingQueue.take();

                        // The start is confirmed only if the two trailing bytes are CR and LF.
                        if (dataA == 0x0d && dataB == 0x0a) {
                            handler.sendEmptyMessage(DATA_START_SUCCESS);
                            ToastManager.getInstance().showFail(getString(R.string.bp_success_conn));
                        }

                    } else if (cmdH == (byte) 0xfb) {
                        Log.e("fahjbvjuj,ma", "112");
                        // Result payload order: high pressure, low pressure and heart rate, then
                        // four bytes that are read and ignored.
                        int bph = ApplicationUtils.getByteValue(blockingQueue.take());
                        int bpl = ApplicationUtils.getByteValue(blockingQueue.take());
                        int hb = ApplicationUtils.getByteValue(blockingQueue.take());
                        blockingQueue.take();
                        blockingQueue.take();
                        blockingQueue.take();
                        blockingQueue.take();

                        Message msg = new Message();
                        msg.what = DATA_RESULT;
                        Bundle bundle = new Bundle();
                        bundle.putInt(EXTRA_BPH, bph);
                        bundle.putInt(EXTRA_BPL, bpl);
                        bundle.putInt(EXTRA_HB, hb);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    } else if (cmdH == 0x00) {
                        // The pressure message is posted before the two trailing bytes are read,
                        // so the gauge updates without waiting for them.
                        int pressurerL = ApplicationUtils.getByteValue(blockingQueue.take());
                        Log.e("fahjbvjuj,ma", "1121111111111");
                        Message msg = new Message();
                        msg.what = DATA_GAS_PRESSURE;
                        Bundle bundle = new Bundle();
                        bundle.putInt(EXTRA_BPH, pressurerL);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        blockingQueue.take();
                        blockingQueue.take();

                    } else if (cmdH == (byte) 0xfc) {
                        byte errorCode = blockingQueue.take();
                        // Views must be touched on the UI thread, so the button is re-enabled
                        // through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnTest.setClickable(true);
                            }
                        });
                        // Only the codes checked here show a toast; other codes show nothing. This
                        // path does not call endTest or post a Handler message.
                        if (errorCode == 14) {
                            ToastManager.getInstance().showFail("EEPROM异常");
                        }
                        if (errorCode == 1) {
                            ToastManager.getInstance().showFail("人体心跳信号太小或压力突降");
                        }
                        if (errorCode == 2) {
                            ToastManager.getInstance().showFail("杂讯干扰");
                        }
                        if (errorCode == 3) {
                            ToastManager.getInstance().showFail("充气时间过长");
                        }
                        if (errorCode == 5) {
                            ToastManager.getInstance().showFail("测得的结果异常");
                        }
                        if (errorCode == 12) {
                            ToastManager.getInstance().showFail("校正异常");
                        }
                        if (errorCode == 13) {
                            ToastManager.getInstance().showFail("电源低电压");
                        }


                        // 跳过后面三个字节
                        blockingQueue.take();
                        blockingQueue.take();
                        blockingQueue.take();

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    // After a reset the flag is cleared and the loop starts again at a frame
                    // header. Any other exception, including the interrupt from onDestroy, ends
                    // the thread.
                    if (reset) {
                        reset = false;
                    } else {
                        return;
                    }
                }
            }
        }
    }
}
