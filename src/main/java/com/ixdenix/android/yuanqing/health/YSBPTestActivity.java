/*
 * Runs a blood-pressure measurement with a Bluetooth LE cuff and shows, uploads or shares the
 * result. On binding to BLEService it looks up the supported GATT service, enables notifications
 * and starts ParseThread. The broadcast receiver appends every notified byte to a shared blocking
 * queue, and ParseThread reassembles frames from it. It posts pressure, error and result messages
 * to the main-thread handler, which drives the UI. A delayed runnable acts as a watchdog: it
 * reports a start error if no pressure frame arrives within 8 s of starting, or within 3 s of the
 * previous one.
 */
package com.ixdenix.android.yuanqing.health;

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

public class YSBPTestActivity extends BaseActivity implements View.OnClickListener, CustomWheelDialog.OnButtonClickListener {

    private static final String LOG_TAG = BPTestActivity.class.getName();

    private DeviceInfo deviceInfo;

    /**
     * A notification made of this single byte, received once isStart is set, is treated as the
     * device shutting down.
     */
    private static final byte BP_STOP = 0x00; //停止测量

    /**
     * Error codes carried in arg1 of DATA_ERROR messages; ERROR_START is also what the watchdog
     * runnable sends.
     */
    private static final int ERROR_START = 0x00; //错误开机
    private static final int ERROR_NO_PRESSURE = 0x01; //管路无压力
    private static final int ERROR_DISTURB = 0x02; //过大干扰
    private static final int ERROR_GAS = 0x03; //数字气压错误
    private static final int ERROR_MEASURE = 0x05; //测量错误

    /**
     * Values for Message.what, dispatched by the handler.
     */
    private static final int DATA_START_SUCCESS = 0x00; //开机成功
    private static final int DATA_RESULT = 0x01; //测量结果
    private static final int DATA_ERROR = 0x02; //错误
    private static final int DATA_POWER_OFF = 0x03; //关机异常
    private static final int DATA_SHUT = 0x04; //关机返回值
    private static final int DATA_GAS_PRESSURE = 0X05; //实时气压

    /**
     * Bundle keys that carry a parsed result from ParseThread to the handler.
     */
    private static final String EXTRA_BPL = "bp_low";
    private static final String EXTRA_BPH = "bp_high";
    private static final String EXTRA_HB = "bp_hb";

    /**
     * Last measured values, also re-evaluated by onLeftButtonClick when the thresholds change;
     * they stay 0 until a result arrives.
     */
    private int bph; //收缩压
    private int bpl; //舒张压
    private int hb; //心率

    /**
     * MAX_PROGRESS is the full ClipDrawable level range (0..10000); a pressure of MAX_PRESSURE
     * maps to a fully revealed clip.
     */
    private static final int MAX_PROGRESS = 10000;
    private static final int MAX_PRESSURE = 255;

    private TitleBar titleBar;
    private CircleImageView ivAvatar;
    private TextView tvName;
    private TextView tvAge;

    private UserInfo userInfo;

    //检测文本
    private TextView tvTime;
    private BluetoothGattService gattService;
    private BLEService mBluetoothLeService;
    /**
     * Created with the activity but started only once the service connects and exposes the
     * supported GATT service.
     */
    private ParseThread parseDataTask = new ParseThread();
    private DualProgressBar barBp;
    private TextView tvSuggest;
    private TextView tvBpHigh;
    private TextView tvBpLow;
    private TextView tvHeartBeat;
    private ClipDrawable bpClip;
    private SDetail result;
    private Date measureTime; //测量时间

    private Button btnTest;

    /**
     * Guards against re-sending the start command while a test is running; endTest clears it.
     */
    private boolean isTesting = false; //测量标识
    /**
     * Set by the first handler message and never cleared; until then the receiver queues a lone
     * stop byte instead of reporting a shutdown.
     */
    private boolean isStart = false;

    //定义标准血压范围
    private final static int MIN_PRESSURE_MIN = 60;
    /**
     * Bounds offered by the threshold wheel dialog: low pressure 60–120, high pressure 90–180.
     */
    private final static int MIN_PRESSURE_MAX = 120;
    private final static int MAX_PRESSURE_MIN = 90;
    private final static int MAX_PRESSURE_MAX = 180;

    /**
     * Notified bytes in arrival order; only ParseThread consumes them, and they are cleared at
     * test start, at test end and on destroy.
     */
    private BlockingQueue<Byte> blockingQueue ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bp_test);
        userInfo = UserUtils.getInstance().loadUser();
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("extra_device_info");

        // Created before the receiver is registered and before ParseThread can start, so incoming
        // bytes always have a queue to land in.
        blockingQueue = new LinkedBlockingDeque<>();

        initViews();
        Intent gattServiceIntent = new Intent(this, BLEService.class);
        bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        IntentFilter filter = new IntentFilter("ACTION_DATA_AVAILABLE");
        registerAppReceiver(receiver, filter);
    }

    /**
     * Unbinds, stops broadcasts and drops pending handler work, including the watchdog, so nothing
     * touches views after destruction.
     */
    @Override
    protected void onDestroy() {
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
        }

        unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);
        blockingQueue.clear();
        // Interrupting makes the blocked take throw; with no reset pending, ParseThread leaves its
        // loop and ends.
        parseDataTask.interrupt();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Announces the end of the BLE session with this broadcast action before the activity
        // closes.
        sendBroadcast(new Intent("com.ixdenix.android.yuanqing.ble_end"));
        super.finish();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        btnTest = (Button) findViewById(R.id.btn_start_test);
        btnTest.setOnClickListener(this);
        findViewById(R.id.btn_history).setOnClickListener(this);
        findViewById(R.id.hospital_info).setOnClickListener(this);

        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTime.setText(getString(R.string.wait_to_test));

        ImageView ivBpTesting = (ImageView) findViewById(R.id.iv_bp_measuring);
        // The layout's measuring image must hold a ClipDrawable; its level later shows live cuff
        // pressure.
        bpClip = (ClipDrawable) ivBpTesting.getDrawable();

        barBp = (DualProgressBar) findViewById(R.id.bar_bp);
        // The range bar starts from the stored thresholds, the same values updateSuggestion
        // compares against.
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

    /**
     * Dispatches by view id; start and retest share one branch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.hospital_info == id) {
            startActivity(new Intent(this, NearbyHospitalActivity.class));
        } else if (R.id.tv_standard_setting == id) {
            CustomWheelDialog dialog = new CustomWheelDialog(this);
            dialog.setHighValue(MAX_PRESSURE_MAX, MAX_PRESSURE_MIN, HealthUtils.getDefaultBpHigh());
            dialog.setLowValue(MIN_PRESSURE_MAX, MIN_PRESSURE_MIN, HealthUtils.getDefaultBpLow());
            dialog.setOnButtonClickListener(this);
            dialog.show();
        } else if (R.id.btn_history == id) {
            startActivity(new Intent(this, BPHistoryActivity.class));
        } else if (R.id.btn_save_info == id) {
            // Uploads only the last result, wrapped in a one-item list with the device's
            // manufacturer and terminal ids.
            if (result != null) {
                showLoadingDialog(getString(R.string.bp_info_uploading));
                List<SDetail> uploadData = new ArrayList<>();
                uploadData.add(result);
                HealthService.getInstance().uploadBpInfo(deviceInfo.getManufactoryId(), deviceInfo.getTerminalId(), uploadData, new NetCallback<Void>() {
                    @Override
                    public void success(Void responseData) {
                        dismissLoadingDialog();
                        // Disabling save after success keeps the same reading from being uploaded
                        // twice; the next DATA_RESULT enables it again.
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
            // Ignored until the service is bound and the GATT service was found.
            if (mBluetoothLeService == null || gattService == null) {
                return;
            }
            showLoadingDialog(getString(R.string.command_sending));
            if (!isTesting) {
                // Clears leftover bytes and resets the parser so a partly read frame from an
                // earlier test can't shift the new stream.
                blockingQueue.clear();
                parseDataTask.reset();
                isTesting = true;
                // Enables the RX descriptor notification, which here is the step that begins a
                // measurement.
                mBluetoothLeService.setDescriptorNotification(gattService.getCharacteristic(BLEService.UUID_BLE_YKBP_RX), true);
                //8秒内未收到气压数据则提示开机错误
                handler.postDelayed(runnable, 8000);
            }
        } else if (R.id.btn_share == id) {
            // The view is rendered to a bitmap in onPreExecute because view drawing must happen on
            // the main thread; only the file write runs in the background.
            new AsyncTask<Void, Void, String>() {
                private Bitmap shareBitmap;

                @Override
                protected void onPreExecute() {
                    showLoadingDialog(getString(R.string.data_generating));
                    shareBitmap = ImageUtils.convertViewToBitmap(findViewById(R.id.share_bg));
                }

                @Override
                protected String doInBackground(Void... params) {
                    // The image goes to a fixed path under the external cache, and the path
                    // returned by saveBitmap is what is shared.
                    String path =  new File(getExternalCacheDir(), "image/share_cache.jpg").getAbsolutePath();
                    return ImageUtils.saveBitmap(shareBitmap, path);
                }

                @Override
                protected void onPostExecute(String result) {
                    dismissLoadingDialog();
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.setImgPath(result);
                    shareInfo.setTitle(getString(R.string.share_bp_title));
                    ShareUtils.share(YSBPTestActivity.this, shareInfo);
                }
            }.execute();
        }
    }

    /**
     * Stores the new thresholds, redraws the bar and re-rates the last reading against them.
     */
    @Override
    public void onLeftButtonClick(int lowValue, int highValue) {
        HealthUtils.setBpDefault(lowValue, highValue);
        barBp.setValues(lowValue, highValue);
        updateSuggestion(bpl, bph);
    }

    @Override
    public void onRightButtonClick() {

    }

    /**
     * Reads frames from the queue, each starting with a header byte. Header 16 is a 9-byte
     * pressure frame with the pressure at offset 1. Header 20 is a 6-byte error frame with the
     * code at offset 5. Header 30 is a 19-byte result frame with systolic at offset 1, diastolic
     * at offset 3 and heart rate at offset 14. Any other byte is dropped on its own, so the parser
     * skips ahead until it finds a known header.
     */
    private class ParseThread extends Thread {

        /**
         * Tells run that the next exception comes from a reset, not from shutdown.
         */
        private boolean reset = false;

        public void reset () {
            // Setting the flag before interrupting means a thread blocked mid-frame drops that
            // partial frame and resumes at the next header byte.
            reset = true;
            interrupt();
        }

        @Override
        public void run() {
            // Each take blocks until a byte is available, so a frame split across several
            // notifications is rebuilt transparently.
            while (true) {
                try {
                    Byte dataH = blockingQueue.take();

                    if (16 == dataH) {
                        // 气压命令
                        Byte dataA = blockingQueue.take();
                        // Skips the seven trailing bytes of the pressure frame so the next take
                        // lands on a header.
                        blockingQueue.take();
                        blockingQueue.take();
                        blockingQueue.take();
                        blockingQueue.take();
                        blockingQueue.take();
                        blockingQueue.take();
                        blockingQueue.take();
                        int pressure = ApplicationUtils.getByteValue(dataA);

                        Message message = new Message();
                        message.what = DATA_GAS_PRESSURE;
                        message.arg1 = pressure;
                        handler.sendMessage(message);
                    } else if (20 == dataH) {
                        // 错误命令
                        Byte dataA = blockingQueue.take();
                        blockingQueue.take();
                        blockingQueue.take();
                        blockingQueue.take();
                        byte error = blockingQueue.take();
                        Message message = new Message();
                        message.what = DATA_ERROR;
                        message.arg1 = ApplicationUtils.getByteValue(error);
                        handler.sendMessage(message);
                    } else if (30 == dataH) {
                        Byte dataA = blockingQueue.take();
                        int bph = ApplicationUtils.getByteValue(dataA);

                        // Offset 2 lies between systolic and diastolic and is skipped.
                        blockingQueue.take();
                        Byte dataB = blockingQueue.take();
                        int bpl = ApplicationUtils.getByteValue(dataB);

                        // Skips offsets 4 through 13 to reach the heart rate at offset 14.
                        blockingQueue.take();
                        blockingQueue.take();
                        blockingQueue.take();
                        blockingQueue.take();
                        blockingQueue.take();
                        blockingQueue.take();
                        blockingQueue.take();
                        blockingQueue.take();
                        blockingQueue.take();
                        blockingQueue.take();

                        Byte dataC = blockingQueue.take();
                        int hb = ApplicationUtils.getByteValue(dataC);

                        // Consumes offsets 15–18 so the 19-byte frame is fully read.
                        blockingQueue.take();
                        blockingQueue.take();
                        blockingQueue.take();
                        blockingQueue.take();

                        Message message = new Message();
                        message.what = DATA_RESULT;
                        Bundle bundle = new Bundle();
                        bundle.putInt(EXTRA_BPH, bph);
                        bundle.putInt(EXTRA_BPL, bpl);
                        bundle.putInt(EXTRA_HB, hb);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (reset) {
                        reset = false;
                        continue;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Watchdog: reports ERROR_START through the handler. It is armed for 8 s at start, re-armed
     * for 3 s after each pressure frame, and removed by endTest and DATA_START_SUCCESS.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = DATA_ERROR;
            message.arg1 = ERROR_START;
            handler.sendMessage(message);
        }
    };

    /**
     * Created on the main thread, so every message, whether from ParseThread, the receiver or the
     * watchdog, is handled there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Any handled message marks that the device has started talking, which enables the
            // receiver's shutdown check.
            isStart = true;
            switch (what) {
                case DATA_POWER_OFF:
                    endTest();
                    ToastManager.getInstance().showFail(getString(R.string.error_no_power));
                    break;

                case DATA_SHUT:
                    endTest();
                    dismissLoadingDialog();
                    ToastManager.getInstance().showFail(getString(R.string.error_shut_down));
                    break;

                // Every error ends the test first; a code with no case below, such as 0x04, ends
                // it without a toast.
                case DATA_ERROR:
                    endTest();
                    dismissLoadingDialog();
                    int error = msg.arg1;
                    switch(error) {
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
                    }
                    break;

                case DATA_GAS_PRESSURE:
                    handler.removeCallbacks(runnable);
                    int gasPressure = msg.arg1;
                    // Integer scaling onto the clip range: a pressure of 51 gives 51*10000/255 =
                    // 2000, so 20% of the image shows, and 255 gives the full 10000.
                    bpClip.setLevel(gasPressure * MAX_PROGRESS / MAX_PRESSURE);
                    // Each pressure frame pushes the deadline back 3 s, so a stall before the
                    // result frame is reported as a start error.
                    handler.postDelayed(runnable, 3000);
                    break;

                case DATA_START_SUCCESS:
                    handler.removeCallbacks(runnable);
                    result = null;
                    barBp.clearResult();
                    btnTest.setText(getString(R.string.bp_messuring));
                    findViewById(R.id.btn_start_test).setEnabled(false);
                    btnTest.setBackgroundResource(R.drawable.gray_button_selector);
                    findViewById(R.id.layout_testing).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_test_result).setVisibility(View.GONE);
                    findViewById(R.id.layout_test_end).setVisibility(View.GONE);
                    findViewById(R.id.btn_layout_test_end).setVisibility(View.GONE);
                    tvTime.setText(getString(R.string.bp_messuring));
                    dismissLoadingDialog();
                    break;

                // endTest returns the controls to idle first; the reading is then stored as an
                // SDetail stamped with the phone's time of receipt.
                case DATA_RESULT:
                    endTest();
                    dismissLoadingDialog();
                    Bundle bundle = msg.getData();
                    bph = bundle.getInt(EXTRA_BPH);
                    bpl = bundle.getInt(EXTRA_BPL);
                    hb = bundle.getInt(EXTRA_HB);
                    measureTime = new Date();
                    result = new SDetail(measureTime, bph, bpl, hb);
                    findViewById(R.id.layout_testing).setVisibility(View.GONE);
                    findViewById(R.id.layout_test_result).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_test_end).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_layout_test_end).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_save_info).setEnabled(true);
                    tvBpLow.setText(String.valueOf(bpl));
                    tvBpHigh.setText(String.valueOf(bph));
                    tvHeartBeat.setText(String.valueOf(hb));
                    barBp.setResult(new int[] {bpl, bph});
                    tvTime.setText(TimeRender.formatToSecond(measureTime));
                    updateSuggestion(bpl, bph);
                    break;
            }
        }
    };

    /**
     * Brings the screen back to idle. Clearing the queue drops any bytes still left from this
     * test; the parser itself is reset only when the next test starts.
     */
    private void endTest() {
        handler.removeCallbacks(runnable);
        blockingQueue.clear();
        isTesting = false;
        bpClip.setLevel(0);
        tvTime.setText(getString(R.string.wait_to_test));
        btnTest.setText(getString(R.string.start_test));
        btnTest.setBackgroundResource(R.drawable.green_button_selector);
        findViewById(R.id.btn_start_test).setEnabled(true);
    }

    /**
     * A reading counts as normal only when it lies strictly inside both thresholds. Otherwise it
     * gets the high hint if the systolic value reaches the high threshold, and the low hint if
     * not. With thresholds 60/140, a reading of 80/130 is normal, 80/140 is high and 60/120 is
     * low.
     */
    private void updateSuggestion(int low, int high) {
        if (low > HealthUtils.getDefaultBpLow() && high < HealthUtils.getDefaultBpHigh()) {
            tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.normal_icon), null, null, null);
            tvSuggest.setText(getString(R.string.bp_normal_hint));
        } else {
            tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.abnormal_icon), null, null, null);
            tvSuggest.setText(getString(high >= HealthUtils.getDefaultBpHigh() ? R.string.pb_little_high : R.string.pb_little_low));
        }
    }

    /**
     * Binding supplies the service through its local binder; without the supported GATT service
     * the activity closes.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mBluetoothLeService = ((BLEService.LocalBinder) iBinder).getService();
            gattService = mBluetoothLeService.getSupportedGattService(BLEService.UUID_BLE_YKBP_SERVICE);
            if (gattService == null) {
                ToastManager.getInstance().showFail(getString(R.string.device_unsupported));
                finish();
            } else {
                //通知接收数据
                mBluetoothLeService.setCharacteristicNotification(gattService.getCharacteristic(BLEService.UUID_BLE_YKBP_RRX), true);
                parseDataTask.start();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the service reference is cleared; onClick's null check on it is what then
            // blocks new tests.
            mBluetoothLeService = null;
        }
    };

    /**
     * A lone BP_STOP byte after isStart goes straight to the handler as DATA_SHUT, bypassing the
     * queue. All other payloads are appended byte by byte; the queue is unbounded, so offer never
     * blocks the main thread. Before isStart, a lone 0 byte is queued and the parser skips it as a
     * non-header.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("ACTION_DATA_AVAILABLE".equals(action)) {
                byte[] data = intent.getByteArrayExtra("EXTRA_DATA");
                // Logs each raw payload in hex.
                Log.e("血压计返回结果：", BLEService.byte2hex(data));
                if (data.length == 1 && data[0] == BP_STOP && isStart) {
                    handler.sendEmptyMessage(DATA_SHUT);
                } else {
                    for (byte b : data) {
                        blockingQueue.offer(b);
                    }
                }
            }
        }
    };
}
