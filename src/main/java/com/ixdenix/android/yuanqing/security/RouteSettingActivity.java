/*
 * Lets the user view and edit a tracked device's GPS route-upload settings, which it loads from
 * and saves back to SecurityService by IMEI. onCreate builds the views and starts the fetch. Every
 * fetch outcome posts message 1 to mHandler, and the handler then fills the screen through
 * showView. A single RoutePeriodResponse held in mRouteSetting is the model shared by all steps:
 * the tabs, the interval dialog and the period-editing results all change it, getSetting copies
 * the widget state into it, and sendRouteSettingToNet uploads it. Adding a period opens
 * AddRouteTimeZoneActivity, and its JSON result is merged back in onActivityResult.
 */
package com.ixdenix.android.yuanqing.security;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdenix.android.yuanqing.MainApplication;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.RoutePeriod;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.SecurityService;
import com.ixdenix.android.yuanqing.net.models.RoutePeriodRequest;
import com.ixdenix.android.yuanqing.net.models.RoutePeriodResponse;
import com.ixdenix.android.yuanqing.security.adapter.PeriodModeAdapter;
import com.ixdenix.android.yuanqing.ui.CustomSingleWheelDialog;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

public class RouteSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for adding a period; onActivityResult uses it to append the returned period.
     */
    private static final int REQ_ADD_CODE = 1000;

    /**
     * Request code whose result replaces an existing period that has the same route_period_id.
     */
    private static final int REQ_MODIFY_CODE = 1001;

    private TitleBar mTitileBar;

    private String mChildName;

    private String mImei;

    private TextView mRightTv;

    private CheckBox mUploadEnableCb;

    private TextView mIntervalTv;

    private RelativeLayout mAutoTabLayout;

    private TextView mAutoTv;

    private View mAutoBaseline;

    private RelativeLayout mPeriodTabLayout;

    private TextView mPeriodTv;

    private View mPeriodBaseline;

    private LinearLayout mMainLayout;

    private ListView mPeriodListView;

    private TextView mNoteTv;

    private LinearLayout mAutoLayout;

    private LinearLayout mPeriodLayout;

    private TextView mPhoneTypeTv;

    /**
     * The one settings model for the screen. It is created empty in onCreate, so a failed fetch
     * still leaves a usable object, and it is replaced only by a non-null fetch result.
     */
    private RoutePeriodResponse mRouteSetting;

    private LayoutInflater mInflater;

    private Context mContext;

    private PeriodModeAdapter mPeriodAdapter;

    /**
     * Messages are posted here so that screen updates run in the handler's handleMessage. The
     * handler is also passed to PeriodModeAdapter.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // 1: 初始化界面, 2: 刷新时段列表
                case 1:
                    showView();
                    break;

                case 2:

                    if (null != mPeriodAdapter) {
                        mPeriodAdapter.refreshView();
                    }

                    // Shows the "no periods" note when the list is null or empty and hides it
                    // otherwise, the same rule that showPeriodMode applies.
                    if ((null != mRouteSetting.getPeriods()) && !mRouteSetting.getPeriods().isEmpty()) {
                        mNoteTv.setVisibility(View.GONE);
                    } else {
                        mNoteTv.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_setting);

        // The child name is shown in the title bar and the IMEI keys every request; both are also
        // forwarded to the add-period screen.
        Intent intent = getIntent();
        mChildName = intent.getStringExtra("extra_beguard_name");
        mImei = intent.getStringExtra("extra_imei_num");

        mInflater = LayoutInflater.from(this);
        mContext = this;

        mRouteSetting = new RoutePeriodResponse();

        // The views must be initialised before the fetch starts, because the message 1 it triggers
        // calls showView, which writes into those views.
        initTitleBar();
        initView();
        getRouteSettingFormNet();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        mTitileBar = (TitleBar) findViewById(R.id.title_bar);
        mTitileBar.setTitle(getString(R.string.route_setting));
        mRightTv = (TextView) mTitileBar.findViewById(R.id.tv_right);
        mTitileBar.setRightImgText(mChildName);
        mTitileBar.setTitleBarActionListener(this);
    }

    /**
     * 初始化view
     */
    private void initView() {
        mUploadEnableCb = (CheckBox) findViewById(R.id.enable_cb);
        mIntervalTv = (TextView) findViewById(R.id.interval_tv);
        mIntervalTv.setOnClickListener(this);
        mAutoTabLayout = (RelativeLayout) findViewById(R.id.auto_mode_rl);
        mAutoTv = (TextView) findViewById(R.id.auto_mode_tv);
        mAutoBaseline = findViewById(R.id.auto_mode_baseline);
        mPeriodTabLayout = (RelativeLayout) findViewById(R.id.period_mode_rl);
        mPeriodTv = (TextView) findViewById(R.id.period_mode_tv);
        mPeriodBaseline = findViewById(R.id.period_mode_baseline);
        mAutoTabLayout.setOnClickListener(this);
        mPeriodTabLayout.setOnClickListener(this);
        mMainLayout = (LinearLayout) findViewById(R.id.main_view);

        // Both mode layouts are inflated once with no parent so they can be swapped in and out of
        // mMainLayout by the tab handlers.
        mAutoLayout = (LinearLayout) mInflater.inflate(R.layout.layout_gps_auto_upload, null);
        mPhoneTypeTv = (TextView) mAutoLayout.findViewById(R.id.phone_type_tv);
        mPhoneTypeTv.setOnClickListener(this);

        mPeriodLayout = (LinearLayout) mInflater.inflate(R.layout.layout_gps_period_upload, null);
        mPeriodListView = (ListView) mPeriodLayout.findViewById(R.id.listview);
        mPeriodLayout.findViewById(R.id.add_new_time_zone_rl).setOnClickListener(this);
        mNoteTv = (TextView) mPeriodLayout.findViewById(R.id.no_time_zone_tv);

        findViewById(R.id.commit_bt).setOnClickListener(this);
    }

    /**
     * 创建手机类型选择弹窗
     */
    private void showPhoneDlg() {
        CustomSingleWheelDialog dialog = new CustomSingleWheelDialog(this);
        dialog.setTitle(getString(R.string.choose_phone_type_title));
        // The wheel's values are used directly as indexes into this array, so every value the
        // dialog produces must stay within 0 to array.length - 1.
        final String[] array = MainApplication.getInstance().getResources().getStringArray(R.array.phone_type_array);
        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return array[value];
            }
        };
        dialog.setFormatter(formatter);
        dialog.setValue(array.length - 1, 0, 0);
        dialog.setOnButtonClickListener(new CustomSingleWheelDialog.OnButtonClickListener() {
            @Override
            public void onLeftButtonClick(int pos) {
                // Only the label changes here; the chosen phone type is not written into
                // mRouteSetting.
                mPhoneTypeTv.setText(array[pos]);
            }

            @Override
            public void onRightButtonClick() {

            }
        });
        dialog.show();
    }

    /**
     * 创建间隔时间选择弹窗
     */
    private void showIntervalDlg() {
        CustomSingleWheelDialog dialog = new CustomSingleWheelDialog(this);
        dialog.setTitle(getString(R.string.choose_gps_upload_interval_title));
        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.valueOf(value);
            }
        };
        dialog.setFormatter(formatter);
        dialog.setValue(60, 1, 2);
        dialog.setOnButtonClickListener(new CustomSingleWheelDialog.OnButtonClickListener() {
            @Override
            public void onLeftButtonClick(int pos) {
                // The picked value is written both to the label and to the model. getSetting later
                // parses the label back into gps_interval, so the label must always hold a plain
                // integer.
                mIntervalTv.setText(String.valueOf(pos));
                mRouteSetting.setGps_interval(pos);
            }

            @Override
            public void onRightButtonClick() {

            }
        });
        dialog.show();
    }

    /**
     * 界面赋值
     */
    private void showView() {

        if (null == mRouteSetting) {
            mRouteSetting = new RoutePeriodResponse();
        }
        // A new adapter is built on every call, over the model's current period list, so it
        // reflects whatever object mRouteSetting holds at this moment.
        mPeriodAdapter = new PeriodModeAdapter(this,
                mHandler,
                mChildName,
                mImei,
                mRouteSetting.getPeriods());
        mPeriodListView.setAdapter(mPeriodAdapter);

        // A route_en of 0 clears the checkbox and any other value checks it; likewise a gps_mode
        // of 0 opens the auto tab and any other value opens the period tab.
        if (mRouteSetting.getRoute_en() == 0) {
            mUploadEnableCb.setChecked(false);
        } else {
            mUploadEnableCb.setChecked(true);
        }

        if (mRouteSetting.getGps_mode() == 0){
            showAutoMode();
        } else {
            showPeriodMode();
        }
        mIntervalTv.setText(String.valueOf(mRouteSetting.getGps_interval()));
    }

    /**
     * 从服务器获取轨迹配置
     */
    private void getRouteSettingFormNet() {
        showLoadingDialog(getString(R.string.route_searching));
        SecurityService.getInstance().getRouteSetting(mImei, new NetCallback<RoutePeriodResponse>() {
            @Override
            public void success(RoutePeriodResponse responseData) {
                dismissLoadingDialog();
                if (null != responseData) {
                    mRouteSetting = responseData;
                }
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                dismissLoadingDialog();
                ToastManager.getInstance().showFail(errorMsg);
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }

            @Override
            public void internalFailure() {
                dismissLoadingDialog();
                ToastManager.getInstance().showFail(getString(R.string.network_failed));
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 自动模式显示
     */
    private void showAutoMode() {
        mAutoTv.setSelected(true);
        mAutoBaseline.setVisibility(View.VISIBLE);
        mPeriodTv.setSelected(false);
        mPeriodBaseline.setVisibility(View.INVISIBLE);
        // The previous child is removed before the chosen layout is added, so only one mode layout
        // is ever shown, and a layout that is re-added no longer has a parent.
        mMainLayout.removeAllViews();
        mMainLayout.addView(mAutoLayout);
    }

    /**
     * 时段模式显示
     */
    private void showPeriodMode() {
        mAutoTv.setSelected(false);
        mAutoBaseline.setVisibility(View.INVISIBLE);
        mPeriodTv.setSelected(true);
        mPeriodBaseline.setVisibility(View.VISIBLE);
        mMainLayout.removeAllViews();
        mMainLayout.addView(mPeriodLayout);
        if ((null != mRouteSetting.getPeriods()) && !mRouteSetting.getPeriods().isEmpty()) {
            mNoteTv.setVisibility(View.GONE);
        } else {
            mNoteTv.setVisibility(View.VISIBLE);
        }
        // The adapter is handed the model's list again here, so it shows periods appended in
        // onActivityResult.
        mPeriodAdapter.refreshView(mRouteSetting.getPeriods());
    }

    /**
     * 保存要变更的内容到本地
     */
    private boolean getSetting() {
        // The tab state is read through the selection flags set by showAutoMode and
        // showPeriodMode: if the auto tab is selected, gps_mode becomes 0; otherwise it becomes 1.
        if (mAutoTv.isSelected()) {
            mRouteSetting.setGps_mode(0);
        } else {
            mRouteSetting.setGps_mode(1);
        }

        if (mUploadEnableCb.isChecked()) {
            mRouteSetting.setRoute_en(1);
        } else {
            mRouteSetting.setRoute_en(0);
        }
        mRouteSetting.setGps_interval(Integer.parseInt(mIntervalTv.getText().toString()));
        // Example: the period tab is selected and the list is empty, so a toast is shown and false
        // is returned, which stops the upload. The model fields set just above stay changed.
        if (((1 == mRouteSetting.getGps_mode()) && (mRouteSetting.getPeriods().isEmpty()))) {
            ToastManager.getInstance().showFail(getString(R.string.note_when_no_upload_time_zone));
            return false;
        }
        return true;
    }

    /**
     * 上传轨迹配置变更到服务器
     */
    private void sendRouteSettingToNet() {
        // The request wraps the IMEI and the current model. The callbacks only show toasts and do
        // not change local state.
        RoutePeriodRequest request = new RoutePeriodRequest(mImei, mRouteSetting);
        SecurityService.getInstance().setRouteSetting(request, new NetCallback<Void>() {
            @Override
            public void success(Void responseData) {
                ToastManager.getInstance().showSuc(getString(R.string.upload_route_success));
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                ToastManager.getInstance().showFail(errorMsg);
            }

            @Override
            public void internalFailure() {
                ToastManager.getInstance().showFail(getString(R.string.network_failed));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.commit_bt:
                // The upload starts only if getSetting accepts the current settings.
                if (getSetting()) {
                    sendRouteSettingToNet();
                }
                break;

            case R.id.auto_mode_rl:
                showAutoMode();
                break;

            case R.id.period_mode_rl:
                showPeriodMode();
                break;

            case R.id.interval_tv:
                showIntervalDlg();
                break;

            case R.id.phone_type_tv:
                showPhoneDlg();
                break;

            case R.id.add_new_time_zone_rl:
                Intent intent = new Intent();
                intent.putExtra("extra_beguard_name", mChildName);
                intent.putExtra("extra_imei_num", mImei);
                intent.setClass(this, AddRouteTimeZoneActivity.class);
                startActivityForResult(intent, REQ_ADD_CODE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; any other result code leaves the model unchanged.
        if ((RESULT_CANCELED == resultCode) || (RESULT_OK != resultCode)) {
            return;
        }
        Gson gson = new Gson();
        switch (requestCode) {
            case REQ_ADD_CODE:
                // The child screen returns the period as Gson JSON in the extra_timezone_info
                // extra.
                String jsonAdd = data.getStringExtra("extra_timezone_info");
                RoutePeriod info = gson.fromJson(jsonAdd, RoutePeriod.class);
                mRouteSetting.getPeriods().add(info);
                // Calling showPeriodMode switches to the period tab, updates the note and
                // refreshes the adapter with the list that now includes the new entry.
                showPeriodMode();
                break;

            case REQ_MODIFY_CODE:
                String jsonModify = data.getStringExtra("extra_timezone_info");
                RoutePeriod infoModify = gson.fromJson(jsonModify, RoutePeriod.class);
                // Only the first period whose route_period_id matches is replaced. If none
                // matches, the list and the view stay as they were.
                for (int i =0; i< mRouteSetting.getPeriods().size(); i++) {
                    if (mRouteSetting.getPeriods().get(i).getRoute_period_id() == infoModify.getRoute_period_id()) {
                        mRouteSetting.getPeriods().set(i, infoModify);
                        mPeriodAdapter.refreshView(mRouteSetting.getPeriods());
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }
}
