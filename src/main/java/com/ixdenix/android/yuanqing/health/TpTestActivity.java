/*
 * Runs a body-temperature measuring screen that also lists nearby hospitals. Tapping the start or
 * retest button calls startTest, which switches the layout to its measuring state and posts a
 * 4-second timer. When the timer fires, showResult fills in the reading, the gauge limit and a
 * suggestion; a second tap before then calls pauseTest and cancels the timer. The hospital button
 * first finds a location, either cached, last known or from a fresh Baidu fix through
 * mLocListener. It then passes the coordinates to HealthService and shows the returned list in
 * lvHospital. Leaving the screen always sends the ble_end broadcast.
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
import com.ixdenix.android.yuanqing.ui.CustomTpSettingDialog;
import com.ixdenix.android.yuanqing.ui.CustomTpTesting;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;
import com.ixdenix.android.yuanqing.ui.TpimeterBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TpTestActivity extends BaseActivity implements View.OnClickListener, CustomTpSettingDialog.OnButtonClickListener {
    private static final String LOG_TAG = TpTestActivity.class.getName();

    private TitleBar titleBar;
    private ListView lvHospital;
    private HospitalAdapter hospitalAdapter;
    /**
     * The adapter holds this same list instance, so results are copied into it in place rather
     * than by replacing the field.
     */
    private List<Hospital> hospitals = new ArrayList<Hospital>();
    private UserInfo userInfo;
    private DeviceInfo deviceInfo;

    private TextView tvName;
    private TextView tvAge;
    private CircleImageView ivAvatar;
    private TextView tvTime;
    private TpimeterBar barTp;
    private Button btnTest;
    private TextView tvResult;
    private TextView tvSuggest;
    private CustomTpTesting layoutTesting;
    private SDetail result;

    private LocationClient mLocClient;
    /**
     * Once a location is cached here, later taps on the hospital button query straight away and
     * never start locating again.
     */
    private BDLocation location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tp_test);

        userInfo = UserUtils.getInstance().loadUser();
        deviceInfo = (DeviceInfo)getIntent().getSerializableExtra("extra_device_info");

        initViews();
    }

    @Override
    public void finish() {
        // The broadcast is sent on every finish call, before the activity closes, so receivers of
        // the ble_end action learn that this screen has ended.
        Intent intent = new Intent();
        intent.setAction("com.ixdenix.android.yuanqing.ble_end");
        sendBroadcast(intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (tempHandler != null) tempHandler.removeCallbacks(tempRunable);
        layoutTesting.stop();
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(mLocListener);
            mLocClient.stop();
        }
        super.onDestroy();
    }

    /**
     * @description 初始化视图
     */
    private void initViews() {
        titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);

        btnTest = (Button)findViewById(R.id.btn_tp_start_test);
        btnTest.setOnClickListener(this);
        findViewById(R.id.btn_history).setOnClickListener(this);
        findViewById(R.id.hospital_info).setOnClickListener(this);
        tvTime = (TextView)findViewById(R.id.tv_time);
        tvTime.setText(getString(R.string.wait_to_test));
        barTp = (TpimeterBar)findViewById(R.id.tp_meter);
        lvHospital = (ListView)findViewById(R.id.lv_hospital);
        hospitalAdapter = new HospitalAdapter(this, hospitals);
        lvHospital.setAdapter(hospitalAdapter);
        tvSuggest = (TextView)findViewById(R.id.test_tp_suggestion);
        tvResult = (TextView)findViewById(R.id.tv_tp_result);

        layoutTesting = (CustomTpTesting)findViewById(R.id.layout_testing);

        findViewById(R.id.tv_standard_setting).setOnClickListener(this);
        findViewById(R.id.btn_tp_retest).setOnClickListener(this);
        findViewById(R.id.btn_save_info).setOnClickListener(this);

        ivAvatar = (CircleImageView)findViewById(R.id.iv_user_avatar);
        ImageManager.getInstance().displayImage(userInfo.getAvatarUrl(), ivAvatar, ImageManager.TYPE_AVATAR);

        tvName = (TextView)findViewById(R.id.tv_name);
        tvAge = (TextView)findViewById(R.id.tv_age);
        tvName.setText(userInfo.getNickName());
        tvAge.setText(TimeRender.parseAge(userInfo.getBirthday()));
        // Gender 0 gets the male icon and 1 the female icon; any other value leaves the age text
        // without an icon.
        if (userInfo.getGender() == 0) {
            tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.male_icon), null, null, null);
        } else if(userInfo.getGender() == 1) {
            tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.female_icon), null, null, null);
        }

        // The gauge starts with the limit stored through HealthUtils, the same value the settings
        // dialog later overwrites in onLeftButtonClick.
        updateTpLimit(HealthUtils.getTpDefault());
    }

    /**
     * @description 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The button's selected state works as a toggle. When unselected, a tap fetches hospitals
        // and shows the list, but the state only becomes selected on a successful query. When
        // selected, a tap hides the list again.
        if (R.id.hospital_info == id) {
            if(!v.isSelected()) {
                if (mLocClient != null) { mLocClient.unRegisterLocationListener(mLocListener); mLocClient.stop(); }
                mLocClient = new LocationClient(this);
                // Locations are tried in order: the cached field, then the client's last known
                // fix, then a new high-accuracy bd09ll request whose answer arrives in
                // mLocListener.
                if (location != null) {
                    startHospitalQuery();
                } else if (mLocClient.getLastKnownLocation() != null) {
                    location = mLocClient.getLastKnownLocation();
                    startHospitalQuery();
                } else {
                    showLoadingDialog(getString(R.string.locating));
                    mLocClient.registerLocationListener(mLocListener);
                    LocationClientOption option = new LocationClientOption();
                    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //可选，设置定位模式，
                    option.setCoorType("bd09ll"); //可选，设置返回的定位结果坐标系，
                    mLocClient.setLocOption(option);
                    mLocClient.start();
                }
            } else {
                v.setSelected(false);
                lvHospital.setVisibility(View.GONE);
            }
        }

        // This chain is separate from the hospital check above, but the ids differ, so one tap is
        // handled by one branch only.
        if (R.id.tv_standard_setting == id) {
            CustomTpSettingDialog dialog = new CustomTpSettingDialog(this);
            dialog.setValue(HealthUtils.getTpDefault());
            dialog.setOnButtonClickListener(this);
            dialog.show();
        } else if (R.id.btn_history == id) {
        } else if (R.id.btn_save_info == id) {
            if (result == null) {
                ToastManager.getInstance().showFail(getString(R.string.no_bp_result));
            }
        } else if (R.id.btn_tp_start_test == id || R.id.btn_tp_retest == id) {
            // Tapping either start or retest toggles measuring. Starting schedules showResult 4000
            // ms later; tapping again first stops the test and removes the pending runnable so no
            // result appears.
            if (!isTesting) {
                startTest();
                tempHandler = new Handler();
                tempHandler.postDelayed(tempRunable, 4000);
            } else {
                pauseTest();
                if(tempHandler != null) tempHandler.removeCallbacks(tempRunable);
            }
        }
    }

    /**
     * isTesting is shared by the click handler, startTest, pauseTest and showResult, and it
     * decides whether the next tap starts or stops.
     */
    private boolean isTesting = false;
    private Handler tempHandler;
    private Runnable tempRunable = new Runnable() {
        @Override
        public void run() {
            showResult();
        }
    };

    /**
     * @description 开始测量并监听返回
     */
    private void startTest() {
        // The guard makes repeated calls while a test runs leave the layout and the animation
        // untouched.
        if (!isTesting) {
            isTesting = true;

            tvTime.setText(getString(R.string.tp_measuring));

            // Earlier result panels are hidden and the not-measured bar is shown, so a retest
            // starts from an empty display.
            findViewById(R.id.layout_tps_result).setVisibility(View.GONE);
            findViewById(R.id.layout_tp_test_end).setVisibility(View.GONE);
            findViewById(R.id.btn_tp_layout_test_end).setVisibility(View.GONE);
            findViewById(R.id.tp_measure_bar).setVisibility(View.GONE);
            findViewById(R.id.tp_notmeasure_bar).setVisibility(View.VISIBLE);

            barTp.resetValue();

            btnTest.setText(getString(R.string.end_test));
            btnTest.setBackgroundResource(R.drawable.gray_button_selector);

            layoutTesting.start();
        }
    }

    /**
     * @description 结束测量
     */
    private void pauseTest() {
        // Only the time text, the animation and the button are reset here. The result panels stay
        // hidden as startTest left them.
        if (isTesting) {
            isTesting = false;

            tvTime.setText(getString(R.string.wait_to_test));

            layoutTesting.stop();

            btnTest.setText(getString(R.string.start_test));
            btnTest.setBackgroundResource(R.drawable.green_button_selector);
        }
    }

    private void showResult() {
        // The flag, the animation and the button are reset through pauseTest. The next tap sees
        // isTesting false and starts a new test.
        pauseTest();

        tvTime.setText(TimeRender.formatToSecond(new Date()));

        findViewById(R.id.tp_notmeasure_bar).setVisibility(View.GONE);
        findViewById(R.id.tp_measure_bar).setVisibility(View.VISIBLE);

        findViewById(R.id.layout_tps_result).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_tp_test_end).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_tp_layout_test_end).setVisibility(View.VISIBLE);

        // The reading shown is 36.5. Passing 36.5 to updateSuggestion falls inside 36–37, so the
        // normal hint is displayed.
        tvResult.setText("36.5");
        barTp.setLimit(HealthUtils.getTpDefault());
        updateSuggestion(36.5);
    }

    private void startHospitalQuery() {
        // The location can still be null here because mLocListener stores whatever fix it receives
        // before calling this method.
        if (location == null) {
            ToastManager.getInstance().showFail(getString(R.string.locate_failed));
        } else {
            showLoadingDialog(getString(R.string.hospital_searching));

            HealthService.getInstance().getHospitals(location.getLongitude(), location.getLatitude(), new NetCallback<List<Hospital>>() {
                @Override
                public void success(List<Hospital> responseData) {
                    dismissLoadingDialog();
                    // The button is marked selected only after a successful query. On failure it
                    // stays unselected and the list stays hidden, so the next tap tries again.
                    findViewById(R.id.hospital_info).setSelected(true);
                    lvHospital.setVisibility(View.VISIBLE);

                    hospitals.clear();
                    hospitals.addAll(responseData);
                    hospitalAdapter.notifyDataSetChanged();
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
        }
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void onLeftButtonClick(int value) {
        // The value chosen in the dialog is saved first, so the next onCreate starts the gauge at
        // the same limit.
        HealthUtils.setTpDefault(value);
        updateTpLimit(value);
    }

    private void updateTpLimit(int value) {
        barTp.setLimit(value);
    }

    private void updateSuggestion(double tp) {
        // Both bounds are inclusive. For example, 36.0 and 37.0 count as normal, while 35.9 or
        // 37.1 get the abnormal icon and the bo_little_low text.
        if (tp >=36 && tp <= 37) {
            tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.normal_icon), null, null, null);
            tvSuggest.setText(getString(R.string.tp_normal_hint));
        } else {
            tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.abnormal_icon), null, null, null);
            tvSuggest.setText(getString(R.string.bo_little_low));
        }
    }

    public BDLocationListener mLocListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            dismissLoadingDialog();

            // The new fix is cached before querying, so later hospital taps skip locating.
            location = bdLocation;
            startHospitalQuery();

            // Locating stops after the first callback and the listener is removed, so one tap
            // produces at most one hospital query.
            if (mLocClient.isStarted()) {
                mLocClient.stop();
                mLocClient.unRegisterLocationListener(this);
            }
        }

        public void onReceivePoi(BDLocation bdLocation) {
        }
    };
}
