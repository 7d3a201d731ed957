/*
 * Runs a blood-oxygen test screen with a user profile header, a button that starts or stops an
 * animated testing view, and a result shown on a gauge with a suggestion. It also has a toggle
 * that finds the device's location and lists nearby hospitals. The shared isTesting flag decides
 * whether the test button starts or pauses a test, and tempHandler holds the delayed showResult
 * call so that pausing or destroying the screen can cancel it. The hospital list needs a location
 * first: the cached one, the client's last known fix, or a fresh fix delivered to mLocListener,
 * and each path then calls startHospitalQuery. The threshold chosen in the settings dialog is
 * stored through HealthUtils and read back both for the gauge limit and for the normal/low
 * decision.
 */
package com.ixdenix.android.yuanqing.health;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.health.adapter.HospitalAdapter;
import com.ixdenix.android.yuanqing.models.DeviceInfo;
import com.ixdenix.android.yuanqing.models.Hospital;
import com.ixdenix.android.yuanqing.models.SDetail;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.net.HealthService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.sp.HealthUtils;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.ImageManager;
import com.ixdenix.android.yuanqing.tools.TimeRender;
import com.ixdenix.android.yuanqing.ui.CircleImageView;
import com.ixdenix.android.yuanqing.ui.CustomBoSettingDialog;
import com.ixdenix.android.yuanqing.ui.CustomBoTesting;
import com.ixdenix.android.yuanqing.ui.OximeterBar;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for its own buttons and for the settings dialog, so onClick and
 * onLeftButtonClick are where user actions enter.
 */
public class BOTestActivity extends BaseActivity implements View.OnClickListener, CustomBoSettingDialog.OnButtonClickListener {

    private static final String LOG_TAG = BOTestActivity.class.getName();
    private Button btnTest;
    private TextView tvSuggest, tvTime, tvResult;
    private CustomBoTesting layoutTesting;
    private SDetail result;
    private ListView lvHospital;
    /**
     * The adapter is built on this same list instance, so the list is refilled in place rather
     * than replaced.
     */
    private List<Hospital> hospitals = new ArrayList<Hospital>();
    private HospitalAdapter hospitalAdapter;
    private DeviceInfo deviceInfo;
    private UserInfo userInfo;
    /**
     * Kept after the first fix, so later hospital taps reuse it without locating again.
     */
    private BDLocation location;
    private LocationClient mLocClient;
    /**
     * A new Handler is made on each test start, and its pending runnable is removed on pause and
     * in onDestroy.
     */
    private Handler tempHandler;
    /**
     * True from startTest until pauseTest or showResult runs.
     */
    private boolean isTesting = false;
    private OximeterBar barBo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bo_test);
        userInfo = UserUtils.getInstance().loadUser();
        // getSerializableExtra returns null when the intent has no such extra.
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("extra_device_info");
        initViews();
    }

    @Override
    public void finish() {
        // Sends the ble_end broadcast before super.finish on every finish call.
        sendBroadcast(new Intent("com.ixdenix.android.yuanqing.ble_end"));
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (tempHandler != null) {
            // Drops a pending showResult so it cannot update views after the activity is
            // destroyed.
            tempHandler.removeCallbacks(tempRunable);
        }
        layoutTesting.stop();
        stopLocClient();
        super.onDestroy();
    }

    private void stopLocClient() {
        // Does nothing when no location client has been created yet.
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient.unRegisterLocationListener(mLocListener);
        }
    }

    /**
     * Reads userInfo, so onCreate loads it before calling this method.
     */
    private void initViews() {
        TitleBar tb = (TitleBar) findViewById(R.id.title_bar);
        tb.setTitleBarActionListener(this);
        btnTest = (Button) findViewById(R.id.btn_start_test);
        btnTest.setOnClickListener(this);
        findViewById(R.id.btn_history).setOnClickListener(this);
        findViewById(R.id.hospital_info).setOnClickListener(this);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTime.setText(getString(R.string.wait_to_test));
        barBo = (OximeterBar) findViewById(R.id.bo_meter);
        lvHospital = (ListView) findViewById(R.id.lv_hospital);
        hospitalAdapter = new HospitalAdapter(this, hospitals);
        lvHospital.setAdapter(hospitalAdapter);
        tvSuggest = (TextView) findViewById(R.id.test_suggestion);
        tvResult = (TextView) findViewById(R.id.tv_bo_result);
        layoutTesting = (CustomBoTesting) findViewById(R.id.layout_testing);
        findViewById(R.id.tv_standard_setting).setOnClickListener(this);
        findViewById(R.id.btn_retest).setOnClickListener(this);
        findViewById(R.id.btn_save_info).setOnClickListener(this);
        CircleImageView ivAvatar = (CircleImageView) findViewById(R.id.iv_user_avatar);
        ImageManager.getInstance().displayImage(userInfo.getAvatarUrl(), ivAvatar, ImageManager.TYPE_AVATAR);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvAge = (TextView) findViewById(R.id.tv_age);
        tvName.setText(userInfo.getNickName());
        tvAge.setText(TimeRender.parseAge(userInfo.getBirthday()));
        // A gender of 0 gets the male icon and 1 gets the female icon; any other value leaves the
        // age text with no icon.
        if (userInfo.getGender() == 0) {
            tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.male_icon), null, null, null);
        } else if (userInfo.getGender() == 1) {
            tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.female_icon), null, null, null);
        }
        // Sets the gauge limit from the stored threshold so the first reading is judged against
        // it.
        updateBoLimit(HealthUtils.getBoDefault());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.hospital_info == id) {
            // The view's selected state is the toggle. It is set true only in the query's success
            // callback, so after a failed query the next tap tries again instead of hiding the
            // list.
            if (!view.isSelected()) {
                // Any earlier client is stopped and unregistered before a new one replaces it.
                stopLocClient();
                mLocClient = new LocationClient(this);
                if (location != null) {
                    startHospitalQuery();
                } else if (mLocClient.getLastKnownLocation() != null) {
                    location = mLocClient.getLastKnownLocation();
                    startHospitalQuery();
                } else {
                    showLoadingDialog(getString(R.string.locating));
                    // The listener is registered before start so the first fix reaches it.
                    mLocClient.registerLocationListener(mLocListener);
                    LocationClientOption option = new LocationClientOption();
                    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                    // The coordinate type is bd09ll, and its longitude and latitude are passed on
                    // unchanged to the hospital query.
                    option.setCoorType("bd09ll");
                    mLocClient.setLocOption(option);
                    mLocClient.start();
                }
            } else {
                view.setSelected(false);
                lvHospital.setVisibility(View.GONE);
            }
        }
        // Starts a separate if-chain; hospital_info matches none of its ids, so a hospital tap is
        // handled only in the branch above.
        if (R.id.tv_standard_setting == id) {
            CustomBoSettingDialog dialog = new CustomBoSettingDialog(this);
            dialog.setValue(HealthUtils.getBoDefault());
            dialog.setOnButtonClickListener(this);
            dialog.show();
        } else if (R.id.btn_history == id) {
            startActivity(new Intent(this, BOHistoryActivity.class));
        } else if (R.id.btn_save_info == id) {
            if (result == null) {
                ToastManager.getInstance().showFail(getString(R.string.no_bp_result));
            }

        } else if (R.id.btn_start_test == id || R.id.btn_retest == id) {
            // The start and retest buttons toggle the same way. For example, a tap at 0 s shows
            // the result at 4 s unless a second tap before then pauses and cancels it.
            if (!isTesting) {
                startTest();
                tempHandler = new Handler();
                tempHandler.postDelayed(tempRunable, 4000);
            } else {
                pauseTest();
                if (tempHandler != null) {
                    tempHandler.removeCallbacks(tempRunable);
                }
            }
        }
    }

    private void startTest() {
        // The guard makes a second call during a test do nothing.
        if (!isTesting) {
            isTesting = true;
            tvTime.setText(getString(R.string.bo_measuring));
            // Hides the previous result panels and resets the gauge so a retest starts blank.
            findViewById(R.id.layout_bo_result).setVisibility(View.GONE);
            findViewById(R.id.layout_test_end).setVisibility(View.GONE);
            findViewById(R.id.btn_layout_test_end).setVisibility(View.GONE);
            barBo.resetValue();
            btnTest.setText(getString(R.string.end_test));
            btnTest.setBackgroundResource(R.drawable.gray_button_selector);
            layoutTesting.start();
        }

    }

    private void pauseTest() {
        // Leaves the result panels hidden, so a paused test shows only the waiting text.
        if (isTesting) {
            isTesting = false;
            tvTime.setText(getString(R.string.wait_to_test));
            layoutTesting.stop();
            btnTest.setText(getString(R.string.start_test));
            btnTest.setBackgroundResource(R.drawable.green_button_selector);
        }
    }

    /**
     * Posted by onClick on a Handler made on the UI thread, so showResult runs on the main thread.
     */
    private Runnable tempRunable = new Runnable() {
        @Override
        public void run() {
            showResult();
        }
    };

    // Ends the measurement and shows a fixed reading of 91
    private void showResult() {
        // Clears the flag so that the next button tap starts a new test rather than pausing.
        isTesting = false;
        layoutTesting.stop();
        btnTest.setText(getString(R.string.start_test));
        btnTest.setBackgroundResource(R.drawable.green_button_selector);
        // Replaces the measuring text with the time the result appeared, formatted to the second.
        tvTime.setText(TimeRender.formatToSecond(new Date()));
        findViewById(R.id.layout_bo_result).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_test_end).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_layout_test_end).setVisibility(View.VISIBLE);
        this.tvResult.setText("91");
        barBo.setValue(91);
        // For example, with a stored threshold of 90 the reading 91 gives the normal hint; with 91
        // or higher it gives the low hint.
        updateSuggestion(91);
    }

    public BDLocationListener mLocListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Closes the locating dialog, keeps the fix and starts the query, then stops the
            // client so only this one fix is used.
            dismissLoadingDialog();
            location = bdLocation;
            startHospitalQuery();
            // Checks isStarted so the stop and unregister happen only while the client is still
            // running.
            if (mLocClient.isStarted()) {
                mLocClient.stop();
                mLocClient.unRegisterLocationListener(this);
            }
        }

        public void onReceivePoi(BDLocation bdLocation) {

        }
    };

    private void startHospitalQuery() {
        // Reached with null when the stored location was never set or the listener received no
        // fix, so the user gets a failure toast and no request is sent.
        if (location == null) {
            ToastManager.getInstance().showFail(getString(R.string.locate_failed));
        } else {
            showLoadingDialog(getString(R.string.hospital_searching));
            // Longitude is passed before latitude.
            HealthService.getInstance().getHospitals(location.getLongitude(), location.getLatitude(), new NetCallback<List<Hospital>>() {
                @Override
                public void success(List<Hospital> responseData) {
                    dismissLoadingDialog();
                    // Marking the view selected makes the next tap hide the list instead of
                    // querying again.
                    findViewById(R.id.hospital_info).setSelected(true);
                    lvHospital.setVisibility(View.VISIBLE);
                    // Clears the list and adds the new entries to the same instance the adapter
                    // holds, then notifies the adapter so it redraws.
                    hospitals.clear();
                    hospitals.addAll(responseData);
                    hospitalAdapter.notifyDataSetChanged();
                }

                @Override
                public void failure(int errCode, String errMessage) {
                    // Each failure path closes the searching dialog before showing a toast.
                    dismissLoadingDialog();
                    ToastManager.getInstance().showFail(errMessage);
                }

                @Override
                public void internalFailure() {
                    dismissLoadingDialog();
                    ToastManager.getInstance().showFail(getString(R.string.network_failed));
                }
            });
        }
    }

    @Override
    public void onLeftButtonClick(int value) {
        // Stores the value before updating the gauge; updateSuggestion reads the same stored
        // value, so the next result is judged against it.
        HealthUtils.setBoDefault(value);
        updateBoLimit(value);
    }

    @Override
    public void onRightButtonClick() {

    }

    private void updateBoLimit(int limit) {
        barBo.setLimit(limit);
    }

    private void updateSuggestion(int bo) {
        // The comparison is strict, so a reading equal to the threshold gets the low hint.
        if (bo > HealthUtils.getBoDefault()) {
            tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.normal_icon), null, null, null);
            tvSuggest.setText(getString(R.string.bo_normal_hint));
        } else {
            tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.abnormal_icon), null, null, null);
            tvSuggest.setText(getString(R.string.bo_little_low));
        }
    }
}
