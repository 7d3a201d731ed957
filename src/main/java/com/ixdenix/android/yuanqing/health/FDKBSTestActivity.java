/*
 * Runs one blood-glucose measurement from a Bluetooth meter, shows the result, and lets the user
 * upload it, share a screenshot of it, or change the normal range. Binding to BLEService picks the
 * GATT service from the "BSName" extra, puts the screen into its measuring state and turns on RX
 * notifications. Incoming "ACTION_DATA_AVAILABLE" broadcasts are parsed into a GDetail held in
 * `result`, which the result panel, the suggestion text, the upload button and the range dialog
 * all read. Range limits are kept as integer tenths of mmol/L in HealthUtils and are divided by 10
 * wherever they are shown or compared.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.bluetooth.BLEService;
import com.ixdenix.android.yuanqing.models.DeviceInfo;
import com.ixdenix.android.yuanqing.models.GDetail;
import com.ixdenix.android.yuanqing.models.ShareInfo;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.net.HealthService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.sp.HealthUtils;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.ImageManager;
import com.ixdenix.android.yuanqing.tools.ImageUtils;
import com.ixdenix.android.yuanqing.tools.ShareUtils;
import com.ixdenix.android.yuanqing.tools.TimeRender;
import com.ixdenix.android.yuanqing.ui.CircleImageView;
import com.ixdenix.android.yuanqing.ui.CustomBsTesting;
import com.ixdenix.android.yuanqing.ui.CustomWheelDialog;
import com.ixdenix.android.yuanqing.ui.DualProgressBar;
import com.ixdenix.android.yuanqing.ui.HorizontalPicker;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Handles its own clicks and the range dialog's buttons, so both listeners point back at this
 * instance.
 */
public class FDKBSTestActivity extends BaseActivity implements View.OnClickListener, CustomWheelDialog.OnButtonClickListener {
    private static final String LOG_TAG = FDKBSTestActivity.class.getName();
    private TitleBar titleBar;
    private DualProgressBar barBs;
    private TextView tvTime;
    private TextView tvResult;
    private TextView tvSuggest;
    private CustomBsTesting layoutTesting;
    private CircleImageView ivAvatar;
    private TextView tvName;
    private TextView tvAge;

    private UserInfo userInfo;
    private HorizontalPicker periodPicker;

    /**
     * Stays null until a complete reading is parsed; upload and suggestion updates check it first.
     */
    private GDetail result;

    private DeviceInfo deviceInfo;
    private BLEService mBluetoothLeService;
    /**
     * Stays null when the device name matches neither supported meter, and then no test is
     * started.
     */
    private BluetoothGattService gattService;
    /**
     * Decides the device protocol only after the service is bound, because the GATT lookup and
     * notification calls need the BLEService instance.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BLEService.LocalBinder) service).getService();
            String BSName = getIntent().getStringExtra("BSName");
            // Each name selects its own service UUID and RX characteristic; any other name leaves
            // the screen idle in its waiting state.
            if ("BGM-3.0".equals(BSName)) {
                gattService = mBluetoothLeService.getSupportedGattService(BLEService.UUID_BLE_FDKBS_SERVICE);
                if (gattService == null) {
                    ToastManager.getInstance().showFail(getString(R.string.device_unsupported));
                    finish();
                } else {
                    // The measuring UI is shown before notifications are enabled, so a reading
                    // that arrives right away finds the screen already in the state that
                    // showResult() expects to leave.
                    startTest();
                    mBluetoothLeService.setDescriptorNotification(gattService.getCharacteristic(BLEService.UUID_BLE_FDKBS_RX), true);
                    mBluetoothLeService.setCharacteristicNotification(gattService.getCharacteristic(BLEService.UUID_BLE_FDKBS_RX), true);
                }
            } else if ("ClinkBlood".equals(BSName)) {
                gattService = mBluetoothLeService.getSupportedGattService(BLEService.UUID_BLE_NEWFDKBS_SERVICE);
                if (gattService == null) {
                    ToastManager.getInstance().showFail(getString(R.string.device_unsupported));
                    finish();
                } else {
                    startTest();
                    mBluetoothLeService.setDescriptorNotification(gattService.getCharacteristic(BLEService.UUID_BLE_NEWFDKBS_RX), true);
                    mBluetoothLeService.setCharacteristicNotification(gattService.getCharacteristic(BLEService.UUID_BLE_NEWFDKBS_RX), true);
                }
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bs_test);
        userInfo = UserUtils.getInstance().loadUser();
        // Supplies the manufacturer and terminal ids that the upload call needs.
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("extra_device_info");
        initViews();
        Intent gattServiceIntent = new Intent(this, BLEService.class);
        // BIND_AUTO_CREATE starts BLEService if it is not running; the measurement flow continues
        // in onServiceConnected.
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
        IntentFilter filter = new IntentFilter("ACTION_DATA_AVAILABLE");
        // Reading frames arrive as broadcasts from the service rather than through a direct
        // callback, so this receiver must be registered for results to reach the screen.
        registerAppReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Releases the binding, the receiver and the testing animation before the base teardown.
        if (mServiceConnection != null) unbindService(mServiceConnection);
        unregisterReceiver(receiver);
        layoutTesting.stop();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Sent on every close, including the unsupported-device path, so other components can end
        // their Bluetooth session.
        sendBroadcast(new Intent("com.ixdenix.android.yuanqing.ble_end"));
        super.finish();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);

        findViewById(R.id.btn_history).setOnClickListener(this);
        findViewById(R.id.hospital_info).setOnClickListener(this);

        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTime.setText(getString(R.string.wait_to_test));

        barBs = (DualProgressBar) findViewById(R.id.bar_bs);
        tvResult = (TextView) findViewById(R.id.tv_bs_result);
        tvSuggest = (TextView) findViewById(R.id.test_suggestion);
        layoutTesting = (CustomBsTesting) findViewById(R.id.layout_testing);

        findViewById(R.id.tv_standard_setting).setOnClickListener(this);
        findViewById(R.id.btn_save_info).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);

        ivAvatar = (CircleImageView) findViewById(R.id.iv_user_avatar);
        ImageManager.getInstance().displayImage(userInfo.getAvatarUrl(), ivAvatar, ImageManager.TYPE_AVATAR);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAge = (TextView) findViewById(R.id.tv_age);
        tvName.setText(userInfo.getNickName());
        tvAge.setText(TimeRender.parseAge(userInfo.getBirthday()));
        periodPicker = (HorizontalPicker) findViewById(R.id.horizontal_picker);
        // Preselects the meal period from the current hour; for example, 9:00 selects item 2.
        // Hours 0–5 match no branch, so the picker keeps whatever item it already had.
        int hour;
        hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 6 && hour < 8)
            periodPicker.setSelectedItem(1);//早晨(6:00-8:00）
        else if (hour >= 8 && hour < 10)
            periodPicker.setSelectedItem(2);// 早餐（8:00-10:00）
        else if (hour >= 10 && hour < 12)
            periodPicker.setSelectedItem(3);// 上午（10:00-12:00）
        else if (hour >= 12 && hour < 14)
            periodPicker.setSelectedItem(4);// 午餐（12:00-14:00）
        else if (hour >= 14 && hour < 18)
            periodPicker.setSelectedItem(5);// 下午（14:00-18:00）
        else if (hour >= 18 && hour < 21)
            periodPicker.setSelectedItem(6);// 晚餐（18:00-21:00）
        else if (hour >= 21) periodPicker.setSelectedItem(7);// 夜晚（21:00-次日6:00）
        // Gender 0 and 1 get an icon; any other value leaves the age text without one.
        if (userInfo.getGender() == 0)
            tvAge.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.male_icon), null, null, null);
        else if (userInfo.getGender() == 1)
            tvAge.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.female_icon), null, null, null);

        // Draws the bar's normal band from the stored limits, for example 39 and 61 labelled "3.9"
        // and "6.1".
        updateBsLimit(HealthUtils.getDefaultBsLow(), HealthUtils.getDefaultBsHigh());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.hospital_info == id) {
            startActivity(new Intent(this, NearbyHospitalActivity.class));
        } else if (R.id.tv_standard_setting == id) {
            // The wheel values are tenths of mmol/L, which the shared formatter displays as
            // decimals; the current stored limits preselect each wheel.
            CustomWheelDialog dialog = new CustomWheelDialog(this);
            dialog.setFormatter(formatter);
            dialog.setHighValue(150, 30, HealthUtils.getDefaultBsHigh());
            dialog.setLowValue(50, 10, HealthUtils.getDefaultBsLow());
            dialog.setOnButtonClickListener(this);
            dialog.show();
        } else if (R.id.btn_history == id) {
            startActivity(new Intent(this, BSHistoryActivity.class));
        } else if (R.id.btn_save_info == id) {
            // Uploads only the single reading from this session, wrapped in a one-element list as
            // the service call expects.
            if (result != null) {
                List<GDetail> details = new ArrayList<GDetail>();
                details.add(result);
                showLoadingDialog(getString(R.string.bp_info_uploading));
                HealthService.getInstance().uploadBsInfo(deviceInfo.getManufactoryId(),
                        deviceInfo.getTerminalId(), details, new NetCallback<Void>() {
                            @Override
                            public void success(Void responseData) {
                                dismissLoadingDialog();
                                // Disabling and greying the button after success stops the same
                                // reading from being uploaded again from this screen.
                                findViewById(R.id.btn_save_info).setEnabled(false);
                                findViewById(R.id.btn_save_info).setBackgroundResource(R.drawable.gray_btn_n);
                                ToastManager.getInstance().showSuc(getString(R.string.bs_upload_success));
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
            } else
                ToastManager.getInstance().showFail(getString(R.string.no_bp_result));
        }  else if(R.id.btn_share ==id){
            Log.e("R.id.btn_share", "点击了分享" + id);
            // Rendering the view into a bitmap has to happen on the UI thread in onPreExecute;
            // only the file write runs in the background.
            new AsyncTask<Void, Void, String>() {
                private Bitmap shareBitmap;

                @Override
                protected void onPreExecute() {
                    showLoadingDialog(getString(R.string.data_generating));
                    Log.e("R.id.btn_share", "点击了分享1");
                    shareBitmap = ImageUtils.convertViewToBitmap(findViewById(R.id.share_bg));
                }

                @Override
                protected String doInBackground(Void... params) {
                    // Each share overwrites the same cache file, so only the latest image is kept.
                    String fileUri = new File(getExternalCacheDir(), "image/share_cache.jpg")
                            .getAbsolutePath();
                    return ImageUtils.saveBitmap(shareBitmap, fileUri);
                }

                @Override
                protected void onPostExecute(String imageUri) {
                    dismissLoadingDialog();
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.setImgPath(imageUri);
                    shareInfo.setTitle(getString(R.string.share_bp_title));
                    // The path returned by saveBitmap is passed on to the share call unchanged.
                    ShareUtils.share(FDKBSTestActivity.this, shareInfo);
                    Log.e("R.id.btn_share", "点击了分享3");
                }
            }.execute();
        }
    }

    /**
     * Hides every result and post-test panel and starts the testing animation; showResult()
     * reverses each of these steps.
     */
    private void startTest() {
        tvTime.setText(getString(R.string.bs_measuring));
        findViewById(R.id.layout_bs_result).setVisibility(View.GONE);
        findViewById(R.id.layout_test_end).setVisibility(View.GONE);
        findViewById(R.id.btn_layout_test_end).setVisibility(View.GONE);
        layoutTesting.start();
    }

    /**
     * Requires `result` to be set; the measurement time, value, bar position and suggestion are
     * all taken from it.
     */
    private void showResult() {
        layoutTesting.stop();
        tvTime.setText(TimeRender.formatToSecond(result.getMeasuredAt()));
        findViewById(R.id.layout_bs_result).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_test_end).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_layout_test_end).setVisibility(View.VISIBLE);
        tvResult.setText(String.valueOf(result.getGlucosemeterValue()));
        // Scales the reading to the bar's tenths, so 6.5 mmol/L becomes 65 and lines up with
        // limits such as 39 and 61.
        barBs.setResult(new int[]{(int) (result.getGlucosemeterValue() * 10)});
        updateSuggestion(result.getGlucosemeterValue());
        Log.e("getGlucosemeterValue()", "getGlucosemeterValue()值" + result.getGlucosemeterValue());
    }

    @Override
    public void onLeftButtonClick(int lowValue, int highValue) {
        // Saves the new limits, redraws the band, and re-rates any reading already on screen
        // against them.
        HealthUtils.setBsDefault(lowValue, highValue);
        updateBsLimit(lowValue, highValue);
        if (result != null) updateSuggestion(result.getGlucosemeterValue());
    }

    @Override
    public void onRightButtonClick() {
    }

    private void updateBsLimit(int low, int high) {
        // Limits are integer tenths; the labels divide by 10f, so 61 is shown as "6.1".
        barBs.setValues(low, high, String.valueOf(low / 10f), String.valueOf(high / 10f));
    }

    private void updateSuggestion(float bs) {
        // Both ends of the range count as normal. With limits 39 and 61, a reading of 3.9 is
        // normal, 3.8 is low and 6.2 is high.
        if (bs >= HealthUtils.getDefaultBsLow() / 10f && bs <= HealthUtils.getDefaultBsHigh() / 10f) {
            tvSuggest.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.normal_icon), null, null, null);
            tvSuggest.setText(getString(R.string.bs_normal_hint));
        } else if (bs < HealthUtils.getDefaultBsLow() / 10f) {
            tvSuggest.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.abnormal_icon), null, null, null);
            tvSuggest.setText(getString(R.string.bs_little_low));
        } else {
            tvSuggest.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.abnormal_icon), null, null, null);
            tvSuggest.setText(getString(R.string.bs_little_high));
        }
    }

    /**
     * Turns each data broadcast into a result, but only when the frame carries the marker checked
     * below; other frames are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("ACTION_DATA_AVAILABLE".equals(action)) {
                byte[] datas = intent.getByteArrayExtra("EXTRA_DATA");
                // Frames that are missing or shorter than 8 bytes are dropped before any field
                // indexes into them.
                if (datas == null || datas.length < 8) {
                    return;
                }
                final String strHex = BLEService.byte2hex(datas);
                // The hex text is space-separated, so split[i] is byte i as two hex digits.
                final String[] split = strHex.split(" ");
                Log.e("gdatas", "datas值" + datas);
                // The length check protects the split[7] read in case the hex text does not split
                // into one token per byte.
                if (split.length > 7 && "88".equals(split[7])) {
                    // glucose reading from bytes 5-6, converted from mg/dL to mmol/L
                    float testResult =
                                    (Integer.parseInt(split[5], 16) * 256 + Integer.parseInt(split[6], 16)) / 18F;
                    // The time is taken on receipt, and the period is the picker index plus one,
                    // so item 2 is stored as 3.
                    result = new GDetail(new Date(), testResult, periodPicker.getSelectedItem() + 1);
                    Log.e("testResult", "testResult的值是是是" + testResult);
                    Log.e("result", "result的值是是是" + result);
                    showResult();
                }
            }
        }
    };
    /**
     * Shows wheel values, which are tenths, as decimals: 55 is displayed as "5.5".
     */
    private NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            return String.valueOf(value / 10F);
        }
    };
}
