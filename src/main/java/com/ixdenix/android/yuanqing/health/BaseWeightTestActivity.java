/*
 * Abstract activity that runs one body-composition weigh-in through a bound BLE service and shows
 * the result. onCreate loads the user profile, builds the views, binds the service and registers a
 * receiver for data and disconnect broadcasts. When the service connects and the subclass's
 * connected() agrees, startTest clears the screen, sends the start command after 500 ms and arms a
 * 20 s timeout. Incoming bytes go to receiveData until it returns true, then showResult renders
 * the shared result field. That field is only ever cleared here, so whatever it shows or uploads
 * is what a subclass stored in it.
 */
package com.ixdenix.android.yuanqing.health;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.bluetooth.BLEService;
import com.ixdenix.android.yuanqing.models.DeviceInfo;
import com.ixdenix.android.yuanqing.models.FDetail;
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
import com.ixdenix.android.yuanqing.ui.CustomHalfProgress;
import com.ixdenix.android.yuanqing.ui.CustomWeightMeter;
import com.ixdenix.android.yuanqing.ui.CustomWheelDialog;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the device protocol through the three abstract methods at the end; everything
 * else (views, timing, upload, sharing) is handled here.
 */
public abstract class BaseWeightTestActivity extends BaseActivity implements View.OnClickListener, CustomWheelDialog.OnButtonClickListener {

    private static final String LOG_TAG = "WeightTest";
    private TextView tvTime, tvWeight, tvTargetDiv, tvBmi, tvSuggest, tvBmiDesc;
    /**
     * Each metric uses three views: a half progress bar, a value text and a description text.
     * showResult sets them in those triples, and startTest resets the same triples.
     */
    private CustomHalfProgress pbFat,pbCalorie,pbWater,pbMuscle,pbInnerFat,pbBone;
    private TextView tvFat,tvCalorie,tvMuscle,tvInnerFat,tvWater,tvBone;
    private TextView tvFatDesc,tvCalorieDesc,tvMuscleDesc,tvInnerFatDesc,tvWaterDesc,tvBoneDesc;
    private CustomWeightMeter weightMeter;
    /**
     * Loaded once in onCreate. Its weight and target weight are divided by 10 before they are
     * compared with or used beside kilogram values (see showResult and getEnergyDesc).
     */
    protected UserInfo userInfo;
    /**
     * Cleared to null by startTest. Save uploads it only when it is non-null, and showResult
     * renders nothing when it is null.
     */
    protected FDetail result;
    /**
     * Read from the launching intent. Only used to supply the manufacturer and terminal ids for
     * the upload.
     */
    private DeviceInfo deviceInfo;

    private HealthJudgement mJudgement;

    /**
     * True from startTest until showResult. The receiver ignores data and the timeout does nothing
     * while it is false.
     */
    private boolean isTesting = false;

    /**
     * Main-thread handler for the delayed start command and the timeout. Clearing it in startTest
     * and onDestroy drops any runnables still pending.
     */
    private final Handler mHandler = new Handler();

    /**
     * The binding callback decides the first step. If the subclass cannot reach the device, the
     * activity closes; otherwise the first test starts right away.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BLEService.LocalBinder) service).getService();
            if(!connected()){
                ToastManager.getInstance().showFail(getString(R.string.device_unsupported));
                finish();
            }else{
                startTest();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    /**
     * Protected so subclasses can reach the service when they send commands or check the
     * connection.
     */
    protected BLEService mBluetoothLeService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_test);
        userInfo = UserUtils.getInstance().loadUser();
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("extra_device_info");
        mJudgement = new HealthJudgement(this);
        // Views must exist before binding, because the connection callback can call startTest,
        // which writes to all of them.
        initViews();
        Intent gattServiceIntent = new Intent(this, BLEService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

        // Only broadcasts whose action is exactly one of these two strings reach the receiver.
        IntentFilter filter = new IntentFilter("ACTION_DATA_AVAILABLE");
        filter.addAction("ACTION_GATT_DISCONNECTED");
        registerAppReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy(){
        if( mServiceConnection != null)
            unbindService(mServiceConnection);
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
        // Stops a pending start command or timeout from running after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Sent on every finish, including the early finish from onServiceConnected when the device
        // is not reachable.
        sendBroadcast(new Intent("com.ixdenix.android.yuanqing.ble_end"));
        super.finish();
    }
    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);

        findViewById(R.id.btn_history).setOnClickListener(this);
        findViewById(R.id.hospital_info).setOnClickListener(this);

        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTime.setText(getString(R.string.wait_to_test));
        tvSuggest = (TextView) findViewById(R.id.test_suggestion);

        findViewById(R.id.tv_standard_setting).setOnClickListener(this);
        findViewById(R.id.btn_save_info).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);

        CircleImageView ivAvatar = (CircleImageView) findViewById(R.id.iv_user_avatar);
        ImageManager.getInstance().displayImage(userInfo.getAvatarUrl(), ivAvatar, ImageManager.TYPE_AVATAR);

        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvAge = (TextView) findViewById(R.id.tv_age);
        tvName.setText(userInfo.getNickName());
        tvAge.setText(TimeRender.parseAge(userInfo.getBirthday()));
        if(userInfo.getGender()==0) {
            tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.male_icon),null,null,null);
        }else if(userInfo.getGender()==1){
            tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.female_icon),null,null,null);
        }

        weightMeter = (CustomWeightMeter) findViewById(R.id.weight_meter);
        tvWeight = (TextView) findViewById(R.id.tv_weight);
        tvTargetDiv  = (TextView) findViewById(R.id.tv_target_div);
        tvBmi = (TextView) findViewById(R.id.tv_bmi);
        tvBmiDesc = (TextView) findViewById(R.id.tv_bmi_desc);

        pbFat = (CustomHalfProgress) findViewById(R.id.pb_fat);
        tvFat = (TextView) findViewById(R.id.tv_fat);
        tvFatDesc = (TextView) findViewById(R.id.tv_fat_desc);

        pbCalorie = (CustomHalfProgress) findViewById(R.id.pb_calorie);
        tvCalorie = (TextView) findViewById(R.id.tv_calorie);
        tvCalorieDesc = (TextView) findViewById(R.id.tv_calorie_desc);

        pbWater = (CustomHalfProgress) findViewById(R.id.pb_water);
        tvWater = (TextView) findViewById(R.id.tv_water);
        tvWaterDesc = (TextView) findViewById(R.id.tv_water_desc);

        pbMuscle = (CustomHalfProgress) findViewById(R.id.pb_muscle);
        tvMuscle = (TextView) findViewById(R.id.tv_muscle);
        tvMuscleDesc = (TextView) findViewById(R.id.tv_muscle_desc);

        pbInnerFat = (CustomHalfProgress) findViewById(R.id.pb_inner);
        tvInnerFat = (TextView) findViewById(R.id.tv_inner);
        tvInnerFatDesc = (TextView) findViewById(R.id.tv_inner_desc);

        pbBone = (CustomHalfProgress) findViewById(R.id.pb_bone);
        tvBone= (TextView) findViewById(R.id.tv_bone);
        tvBoneDesc = (TextView) findViewById(R.id.tv_bone_desc);


        // Save stays disabled until startTest enables it.
        findViewById(R.id.btn_save_info).setEnabled(false);
        findViewById(R.id.btn_save_info).setBackgroundResource(R.drawable.gray_btn_n);

        findViewById(R.id.btn_retest).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.hospital_info == id) {
            startActivity(new Intent(this, NearbyHospitalActivity.class));
        } else if (R.id.tv_standard_setting == id) {
            CustomWheelDialog dialog = new CustomWheelDialog(this);
            // The wheel dialog is seeded with the stored defaults. The chosen pair comes back
            // through onLeftButtonClick.
            dialog.setHighValue(90,50, HealthUtils.getDefaultWeightHigh());
            dialog.setLowValue(70,40,HealthUtils.getDefaultWeightLow());
            dialog.setOnButtonClickListener(this);
            dialog.show();
        } else if (R.id.btn_history == id) {
            startActivity(new Intent(this, WeightHistoryActivity.class));
        } else if (R.id.btn_save_info == id) {
            // uploadFatInfo takes a list, so the single result is wrapped. On success the button
            // is disabled so the same result is not sent twice. On failure it stays enabled,
            // allowing a retry.
            if(result!=null){
                List<FDetail> fdetails = new ArrayList<FDetail>();
                fdetails.add(result);
                showLoadingDialog(getString(R.string.bp_info_uploading));
                HealthService.getInstance().uploadFatInfo(deviceInfo.getManufactoryId(), deviceInfo.getTerminalId(), fdetails, new NetCallback<Void>() {
                    @Override
                    public void success(Void responseData) {
                        dismissLoadingDialog();
                        findViewById(R.id.btn_save_info).setEnabled(false);
                        findViewById(R.id.btn_save_info).setBackgroundResource(R.drawable.gray_btn_n);
                        ToastManager.getInstance().showSuc(getString(R.string.fat_upload_success));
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
            }else{
                ToastManager.getInstance().showFail(getString(R.string.no_bp_result));
            }
        } else if (R.id.btn_retest == id){
            startTest();
        }else if(R.id.btn_share==id){
            // 先将原页面内容绘制成图片
            new AsyncTask<Void,Void,String>(){
                private Bitmap shareBitmap;

                @Override
                protected void onPreExecute() {
                    showLoadingDialog(getString(R.string.data_generating));
                    // The view is drawn to a bitmap in onPreExecute, which runs on the main
                    // thread. Only the file write happens in doInBackground.
                    shareBitmap = ImageUtils.convertViewToBitmap(findViewById(R.id.share_bg));
                }

                @Override
                protected String doInBackground(Void... params) {
                    // Every share writes to the same cache file name, so each share replaces the
                    // previous image.
                    String path = new File(getExternalCacheDir(),"image/" + "share_cache.jpg").getAbsolutePath();
                    return  ImageUtils.saveBitmap(shareBitmap,path);

                }

                @Override
                protected void onPostExecute(String result) {
                    dismissLoadingDialog();
                    ShareInfo shareInfo = new ShareInfo();
                    // The path returned by saveBitmap, not the one built above, is what is handed
                    // to the share sheet.
                    shareInfo.setImgPath(result);
                    shareInfo.setTitle(getString(R.string.share_bp_title));
                    ShareUtils.share(BaseWeightTestActivity.this,shareInfo);
                }
            }.execute();

        }
    }

    private void startTest() {
        // Cancels the previous run's timeout first; otherwise a retest could be ended early by the
        // old 20 s runnable.
        mHandler.removeCallbacksAndMessages(null);
        result = null;
        isTesting = true;
        weightMeter.startAnimation();
        // Save is enabled before any data arrives. Pressing it before a result exists shows the
        // no-result toast instead of uploading.
        findViewById(R.id.btn_save_info).setEnabled(true);
        findViewById(R.id.btn_save_info).setBackgroundResource(R.drawable.blue_button_selector);
        tvTime.setText(getString(R.string.empty));
        tvWeight.setText(getString(R.string.empty));
        tvBmi.setText("");
        tvBmiDesc.setText("");
        tvTargetDiv.setText("");
        showLoadingDialog(getString(R.string.result_getting));

        pbFat.setProgress(0);
        tvFat.setText(getString(R.string.empty));
        tvFatDesc.setText(getString(R.string.empty));

        pbCalorie.setProgress(0);
        tvCalorie.setText(getString(R.string.empty));
        tvCalorieDesc.setText(getString(R.string.empty));

        pbWater.setProgress(0);
        tvWater.setText(getString(R.string.empty));
        tvWaterDesc.setText(getString(R.string.empty));

        pbMuscle.setProgress(0);
        tvMuscle.setText(getString(R.string.empty));
        tvMuscleDesc.setText(getString(R.string.empty));

        pbInnerFat.setProgress(0);
        tvInnerFat.setText(getString(R.string.empty));
        tvInnerFatDesc.setText(getString(R.string.empty));

        pbBone.setProgress(0);
        tvBone.setText(getString(R.string.empty));
        tvBoneDesc.setText(getString(R.string.empty));

        // The start command is sent 500 ms after the reset rather than immediately.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 发送开始测量的命令
                sendStartCommand();
            }
        },500);
        // If no complete reading arrives within 20 s, the test ends anyway. showResult then
        // renders result if a subclass stored one. If result is still null, it only clears
        // isTesting and leaves the placeholders.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isTesting) {
                    dismissLoadingDialog();
                    ToastManager.getInstance().showFail(getString(R.string.weight_test_timeout));
                    showResult();
                }
            }
        },20000);
    }

    private void showResult(){
        // Cleared first so later broadcasts and the timeout both stop acting on this test.
        isTesting = false;
        if (result!=null) {
            tvTime.setText(TimeRender.formatToSecond(result.getMeasuredAt()));
            weightMeter.setValue(result.getWeight());
            tvWeight.setText(String.valueOf(result.getWeight()));
            // Target weight is stored in tenths of a kilogram. For example, 650 gives 65.0, and
            // with a measured 70.2 the text ends in "-5.2kg".
            tvTargetDiv.setText(getString(R.string.target_weight_div)+ String.format("%.1fkg",userInfo.getTargetWeight()/10f-result.getWeight()));

            tvBmi.setText(String.valueOf(result.getBmiValue()));
            tvBmiDesc.setText(getBmiDesc(result.getBmiValue()));

            // 脂肪
            if(result.getFatValue() !=0f) {
                pbFat.setProgress((int) (result.getFatValue() * 2));
                tvFat.setText(String.format("%.1f", result.getFatValue()));
                tvFatDesc.setText(getFatDesc(result.getFatValue()));
            }

            // 热量
            if(result.getCalorieValue()!=0) {
                // Integer division: a calorie value of 1500 gives a bar value of 50, and 29 gives
                // 0.
                pbCalorie.setProgress(result.getCalorieValue() / 30);
                tvCalorie.setText(String.valueOf(result.getCalorieValue()));
                tvCalorieDesc.setText(getEnergyDesc(result.getCalorieValue()));
            }
            // 水分
            if(result.getMoistureValue() !=0) {
                pbWater.setProgress((int) result.getMoistureValue());
                tvWater.setText(String.format("%.1f",result.getMoistureValue()));
                tvWaterDesc.setText(getWaterDesc(result.getMoistureValue()));
            }
            // 肌肉
            if(result.getMuscleValue()!=0f) {
                pbMuscle.setProgress((int) result.getMuscleValue());
                tvMuscle.setText(String.format("%.1f", result.getMuscleValue()));
                tvMuscleDesc.setText(getMuscleDesc(result.getMuscleValue()));
            }
            // 内脏脂肪
            if(result.getVisceralFatValue()!=0f) {
                // Visceral fat is scaled by 5, so 8.0 gives a bar value of 40.
                pbInnerFat.setProgress((int)(result.getVisceralFatValue()*5));
                tvInnerFat.setText(String.format("%.1f",result.getVisceralFatValue()));
                tvInnerFatDesc.setText(getInnerFatDesc(result.getVisceralFatValue()));
            }
            // 骨量
            if(result.getBoneValue()!=0f) {
                // Bone mass is taken as a percentage of the profile weight (not the measured
                // weight) and then doubled. With bone 2.8 and a profile weight of 700 (70.0 kg),
                // 2.8*100/70 = 4, giving a bar value of 8.
                pbBone.setProgress((int) (result.getBoneValue()*100/(userInfo.getWeight()/10f) * 2));
                tvBone.setText(String.format("%.1f",result.getBoneValue()));
                tvBoneDesc.setText(getBoneDesc(result.getBoneValue()));
            }

            updateSuggestion(result.getBmiValue());
        }
    }

    @Override
    public void onLeftButtonClick(int lowValue,int highValue) {
        // Stores the pair picked in the standard-setting dialog as the new defaults.
        HealthUtils.setWeightDefault(lowValue, highValue);
    }

    @Override
    public void onRightButtonClick() {
    }

    private void updateSuggestion(float bmi){
        // Only a BMI score of 10 gets the normal icon; 0, 20 and any other score get the abnormal
        // icon.
        HealthJudgement.Judgement judge = mJudgement.judgeBmi(bmi);
        String suggest = mJudgement.getWeightSuggestion(judge.score);
        int drawableId;
        switch (judge.score){
            case 0:
                drawableId = R.drawable.abnormal_icon;
                break;
            case 10:
                drawableId = R.drawable.normal_icon;
                break;
            case 20:
                drawableId = R.drawable.abnormal_icon;
                break;
            default:
                drawableId = R.drawable.abnormal_icon;
                break;
        }
        tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drawableId),null,null,null);
        tvSuggest.setText(suggest);
    }

    private String getBmiDesc(float bmi){
        // Runs judgeBmi again for the message; updateSuggestion runs it a third time for the same
        // value.
        return mJudgement.judgeBmi(bmi).message;
    }

    private String getFatDesc(float fat){
        // Age comes from the profile birthday and sex from the profile gender; initViews treats 0
        // as male and 1 as female.
        int age = TimeRender.parseIntAge(userInfo.getBirthday());
        int sex = userInfo.getGender();
        HealthJudgement.Judgement judgement = mJudgement.judgeFat(sex,age,fat);
        int color;
        // Besides returning the message, this recolours the fat bar: score 0 is dark green, 20
        // yellow, 30 orange, and anything else green.
        switch (judgement.score){
            case 0:
                color = R.color.pb_dark_green;
                break;
            case 20:
                color = R.color.pb_yellow;
                break;
            case 30:
                color = R.color.pb_orange;
                break;
            default:
                color = R.color.pb_green;
        }
        pbFat.setProgressColor(getResources().getColor(color));
        return judgement.message;
    }

    private String getWaterDesc(float water){
        int age = TimeRender.parseIntAge(userInfo.getBirthday());
        int sex = userInfo.getGender();
        HealthJudgement.Judgement judgement = mJudgement.judgeWater(sex,age,water);
        int color;
        // Same colouring as fat, but without an orange case: 0 is dark green, 20 yellow, and any
        // other score green.
        switch (judgement.score){
            case 0:
                color = R.color.pb_dark_green;
                break;
            case 20:
                color = R.color.pb_yellow;
                break;
            default:
                color = R.color.pb_green;
        }
        pbWater.setProgressColor(getResources().getColor(color));
        return judgement.message;
    }
    private String getEnergyDesc(int calResult){
        int age = TimeRender.parseIntAge(userInfo.getBirthday());
        // The profile weight, converted to kilograms, is passed along with sex and age so the
        // calorie reading can be judged against them.
        float weight = userInfo.getWeight()/10F;
        int sex = userInfo.getGender();
        return mJudgement.getEnergyDesc(sex,age,weight,calResult);
    }
    private String getMuscleDesc(float muscle){
        // Muscle is judged on its value alone, with no age or sex; the colours follow the water
        // mapping.
        HealthJudgement.Judgement judgement = mJudgement.judgeMuscle(muscle);
        int color;
        switch (judgement.score){
            case 0:
                color = R.color.pb_dark_green;
                break;
            case 20:
                color = R.color.pb_yellow;
                break;
            default:
                color = R.color.pb_green;
        }
        pbMuscle.setProgressColor(getResources().getColor(color));
        return judgement.message;
    }
    private String getInnerFatDesc(float innerFat){
        HealthJudgement.Judgement judgement = mJudgement.judgeInnerFat(innerFat);
        int color;
        // Only score 20 turns the visceral fat bar yellow; every other score leaves it green.
        switch (judgement.score){
            case 20:
                color = R.color.pb_yellow;
                break;
            default:
                color = R.color.pb_green;
        }
        pbInnerFat.setProgressColor(getResources().getColor(color));
        return judgement.message;
    }
    private String getBoneDesc(float bone){
        // The bone value is not judged. The bar is always green and the text is always the normal
        // description.
        pbBone.setProgressColor(getResources().getColor(R.color.pb_green));
        return getString(R.string.desc_normal);
    }


    /**
     * Runs on the main thread for both registered actions.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("ACTION_GATT_DISCONNECTED".equals(action)) {
                ToastManager.getInstance().showFail(getString(R.string.bluetooth_connect_error));
                // A disconnect disables retest but does not end a running test. The 20 s timeout
                // still fires and calls showResult.
                findViewById(R.id.btn_retest).setEnabled(false);
                findViewById(R.id.btn_retest).setBackgroundResource(R.drawable.gray_btn_n);
            } else if ("ACTION_DATA_AVAILABLE".equals(action)) {
                // Data arriving when no test is running is dropped without reaching receiveData.
                if(isTesting){
                    final byte[] datas = intent.getByteArrayExtra("EXTRA_DATA");
                    // receiveData returns true only when a full measurement is ready. Partial
                    // packets leave the loading dialog up and wait for more broadcasts.
                    if(receiveData(datas)) {
                        dismissLoadingDialog();
                        showResult();
                    }
                }
            }
        }
    };

    /**
     * Parses one packet from the EXTRA_DATA extra and returns true when the test is complete,
     * which makes the receiver call showResult.
     */
    protected abstract boolean receiveData(byte[] datas);
    /**
     * Checked once when the service binds. Returning false shows the unsupported-device toast and
     * closes the activity.
     */
    protected abstract boolean connected();
    /**
     * Called on the main thread 500 ms after each startTest, both on the first connection and on
     * retest.
     */
    protected abstract void sendStartCommand();
}
