/*
 * Runs a timed ECG measurement screen and, on request, lists hospitals near the user. Tapping
 * start or retest sets the shared isTesting flag and starts the surface view, then posts
 * tempRunable eight seconds later; when it fires, showResult ends the run, shows the result panels
 * and picks a suggestion by comparing a value with the threshold stored through HealthUtils.
 * Tapping the hospital header first looks for a location: the cached one, then the client's last
 * known one, then a fresh request whose listener runs the query and detaches itself. The query
 * hands longitude and latitude to HealthService and fills the adapter's list on success. Finishing
 * broadcasts an end action, and destruction cancels the pending runnable and stops any running
 * location client.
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
import com.ixdenix.android.yuanqing.ui.ECGSurfaceView;
import com.ixdenix.android.yuanqing.ui.OximeterBar;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ECGTestActivity extends BaseActivity implements View.OnClickListener,
        CustomBoSettingDialog.OnButtonClickListener {

    private static final String LOG_TAG = ECGTestActivity.class.getName();

    private TitleBar titleBar;
    private TextView tvTime, tvSuggest, tvResult, tvName, tvAge;
    private CircleImageView ivAvatar;
    private Button btnTest;
    private OximeterBar barBo;
    private ListView lvHospital;
    private ECGSurfaceView layoutTesting;

    private UserInfo userInfo;
    private SDetail result;
    private List<Hospital> hospitals = new ArrayList<>();
    private HospitalAdapter hospitalAdapter;
    private DeviceInfo deviceInfo;

    /**
     * Read by onClick to decide whether the start and retest buttons begin a run or stop one; set
     * by startTest and cleared by pauseTest and showResult.
     */
    private boolean isTesting = false;
    /**
     * A new Handler is made on each start, so the stop path and onDestroy only cancel the runnable
     * posted on the most recent one.
     */
    private Handler tempHandler;
    /**
     * Posted eight seconds after a start; running it is the only way a measurement reaches its
     * result state.
     */
    private Runnable tempRunable = new Runnable() {
        @Override
        public void run() {
            showResult();
        }
    };

    private LocationClient mLocClient;
    /**
     * Once set, it is reused by every later hospital click, so no new location request is made
     * after the first fix.
     */
    private BDLocation location;
    /**
     * Registered only when neither a cached nor a last known location exists. On the first fix it
     * closes the locating dialog, keeps the fix, runs the hospital query and then detaches itself
     * so later fixes start no further queries.
     */
    public BDLocationListener mLocListener = new BDLocationListener(){
        @Override
        public void onReceiveLocation(BDLocation location) {
            dismissLoadingDialog();
            ECGTestActivity.this.location = location;
            startHospitalQuery();
            if (mLocClient.isStarted()){
                mLocClient.stop();
                mLocClient.unRegisterLocationListener(this);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg_test);
        userInfo = UserUtils.getInstance().loadUser();
        // getSerializableExtra returns null when the intent has no such extra.
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("extra_device_info");
        initViews();
    }

    @Override
    public void onDestroy() {
        // Cancelling here keeps showResult from touching this screen's views after it is
        // destroyed.
        if (tempHandler != null){
            tempHandler.removeCallbacks(tempRunable);
        }
        // A client still waiting for a fix is stopped so its listener cannot fire into a destroyed
        // screen.
        if (mLocClient != null && mLocClient.isStarted()){
            mLocClient.stop();
            mLocClient.unRegisterLocationListener(mLocListener);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Sent on every finish, whichever path closes the screen, before the base finish runs.
        sendBroadcast(new Intent("com.ixdenix.android.yuanqing.ble_end"));
        super.finish();
    }

    private void initViews() {
        layoutTesting = (ECGSurfaceView)findViewById(R.id.layout_testing);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        btnTest = (Button) findViewById(R.id.btn_start_test);
        btnTest.setOnClickListener(this);
        findViewById(R.id.btn_history).setOnClickListener(this);
        findViewById(R.id.hospital_info).setOnClickListener(this);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTime.setText(getString(R.string.wait_to_test));
        lvHospital = (ListView) findViewById(R.id.lv_hospital);
        hospitalAdapter = new HospitalAdapter(this, hospitals);
        lvHospital.setAdapter(hospitalAdapter);
        tvSuggest = (TextView) findViewById(R.id.test_suggestion);
        layoutTesting = (ECGSurfaceView) findViewById(R.id.layout_testing);
        findViewById(R.id.btn_retest).setOnClickListener(this);
        findViewById(R.id.btn_save_info).setOnClickListener(this);
        ivAvatar = (CircleImageView)findViewById(R.id.iv_user_avatar);
        ImageManager.getInstance().displayImage(userInfo.getAvatarUrl(), ivAvatar, ImageManager.TYPE_AVATAR);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAge = (TextView) findViewById(R.id.tv_age);
        tvName.setText(userInfo.getNickName());
        tvAge.setText(TimeRender.parseAge(userInfo.getBirthday()));
        // A gender of 0 gets the male icon and 1 the female icon; any other value leaves the age
        // text with no icon.
        if (userInfo.getGender() == 0){
            tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.male_icon), null, null, null);
        }else if (userInfo.getGender() == 1){
            tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.female_icon), null, null, null);
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // The header's selected state is the toggle: unselected means the list is hidden and a
        // click loads it, selected means a click hides it. Only a successful query sets it
        // selected.
        if (R.id.hospital_info == id){
            if (!view.isSelected()){
                // The old client is stopped and unregistered before being replaced so its listener
                // cannot start a second query.
                if (mLocClient != null && mLocClient.isStarted()){
                    mLocClient.stop();
                    mLocClient.unRegisterLocationListener(mLocListener);
                }
                mLocClient = new LocationClient(this);
                if (location != null){
                    startHospitalQuery();
                }else if (mLocClient.getLastKnownLocation() != null){
                    location = mLocClient.getLastKnownLocation();
                    startHospitalQuery();
                }else{
                    showLoadingDialog(getString(R.string.locating));
                    mLocClient.registerLocationListener(mLocListener);
                    LocationClientOption option = new LocationClientOption();
                    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                    option.setCoorType("bd09ll");
                    mLocClient.setLocOption(option);
                    mLocClient.start();
                }
            }else{
                view.setSelected(false);
                lvHospital.setVisibility(View.GONE);
            }
        }
        // A separate if from the hospital check above; the hospital header id matches none of the
        // branches in this chain.
        if ( R.id.tv_standard_setting == id){
            CustomBoSettingDialog dialog = new CustomBoSettingDialog(this);
            dialog.setValue(HealthUtils.getBoDefault());
            dialog.setOnButtonClickListener(this);
            dialog.show();
        }else if (R.id.btn_history == id){
            startActivity(new Intent(this, BOHistoryActivity.class));
        }else if (R.id.btn_save_info == id){
            if (result == null){
                ToastManager.getInstance().showFail(getString(R.string.no_bp_result));
            }
        }else if (R.id.btn_start_test == id || R.id.btn_retest == id){
            // The same buttons toggle: a start schedules showResult for 8000 ms later, and a stop
            // cancels it so an interrupted run never shows a result.
            if (!isTesting){
                startTest();
                // The result is shown after a fixed 8 second measurement
                tempHandler = new Handler();
                tempHandler.postDelayed(tempRunable, 1000 * 8);
            }else{
                pauseTest();
                if (tempHandler != null){
                    tempHandler.removeCallbacks(tempRunable);
                }
            }
        }
    }

    /**
     * Switches to the measuring state: hides both result panels, shows the ECG text and turns the
     * button into an end button.
     */
    private void startTest(){
        if (!isTesting){
            isTesting = true;
            layoutTesting.start();
            tvTime.setText(getString(R.string.ecg_measuring));
            findViewById(R.id.ecg_text).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_test_end).setVisibility(View.GONE);
            findViewById(R.id.btn_layout_test_end).setVisibility(View.GONE);
            btnTest.setText(getString(R.string.end_test));
            btnTest.setBackgroundResource(R.drawable.gray_button_selector);
        }
    }

    /**
     * Returns to the idle state with both result panels hidden, unlike showResult, which leaves
     * them shown.
     */
    private void pauseTest(){
        if (isTesting){
            isTesting = false;
            tvTime.setText(getString(R.string.wait_to_test));
            layoutTesting.stop();
            btnTest.setText(getString(R.string.start_test));
            findViewById(R.id.ecg_text).setVisibility(View.GONE);
            findViewById(R.id.layout_test_end).setVisibility(View.GONE);
            findViewById(R.id.btn_layout_test_end).setVisibility(View.GONE);
            btnTest.setBackgroundResource(R.drawable.green_button_selector);
        }
    }

    /**
     * Runs on the thread of the Handler that posted it; tvTime shows the moment the run ended,
     * formatted to the second.
     */
    private void showResult(){
        // Cleared directly rather than through pauseTest, so the result panels stay visible.
        isTesting = false;
        layoutTesting.stop();
        btnTest.setText(getString(R.string.start_test));
        btnTest.setBackgroundResource(R.drawable.green_button_selector);
        tvTime.setText(TimeRender.formatToSecond(new Date()));
        findViewById(R.id.ecg_text).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_test_end).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_layout_test_end).setVisibility(View.VISIBLE);
        // Example: with a stored default of 90, 91 > 90 gives the normal hint; with a default of
        // 91 or more it gives the low hint.
        updateSuggestion(91);
    }

    /**
     * Needs a location; without one it shows a failure toast and sends no request. Longitude is
     * passed before latitude.
     */
    private void startHospitalQuery(){
        if (location == null){
            ToastManager.getInstance().showFail(getString(R.string.locate_failed));
            return;
        }
        showLoadingDialog(getString(R.string.hospital_searching));
        HealthService.getInstance().getHospitals(location.getLongitude(), location.getLatitude(), new NetCallback<List<Hospital>>() {
            @Override
            public void success(List<Hospital> responseData) {
                dismissLoadingDialog();
                // Marking the header selected makes its next click hide the list instead of
                // querying again.
                findViewById(R.id.hospital_info).setSelected(true);
                lvHospital.setVisibility(View.VISIBLE);
                // The list object passed to the adapter is cleared and refilled in place, then the
                // adapter is notified so the rows redraw.
                hospitals.clear();
                hospitals.addAll(responseData);
                hospitalAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                dismissLoadingDialog();
                // The server's own message is shown; internalFailure below uses a fixed network
                // failure text instead.
                ToastManager.getInstance().showFail(errorMsg);
            }

            @Override
            public void internalFailure() {
                dismissLoadingDialog();
                ToastManager.getInstance().showFail(getString(R.string.network_failed));
            }
        });
    }

    @Override
    public void onLeftButtonClick(int value) {
        HealthUtils.setBoDefault(value);
    }

    @Override
    public void onRightButtonClick() {

    }

    private void updateSuggestion(int bo){
        // The comparison is strict, so a value equal to the stored default gets the low hint.
        if (bo > HealthUtils.getBoDefault()){
            tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.normal_icon), null, null, null);
            tvSuggest.setText(getString(R.string.ecg_normal_hint));
        }else{
            tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.abnormal_icon), null, null, null);
            tvSuggest.setText(getString(R.string.ecg_little_low));
        }
    }
}
