/*
 * Edits one GPS route period for a device. onCreate takes the period from a JSON extra or starts a
 * blank RoutePeriod, and initView loads the enable flag, weekday bitmask and start and stop times
 * into checkboxes and wheels. getSetting does the reverse, writing the widget state back into
 * mPeroidInfo as the enable flag, bitmask and HH:MM:SS strings. Subclasses can call getSetting and
 * then serialize mPeroidInfo with mGson.
 */
package com.ixdenix.android.yuanqing.security;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.RoutePeriod;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置gps时段信息界面
 */
public class BaseRouteTimeZoneActivity extends BaseActivity {

    public CheckBox mEnableCb;
    public TitleBar mTitileBar;
    public TextView mRightTv;
    /**
     * 周重复
     **/
    public List<CheckBox> mDayBts;
    public WheelView mBeginHourWv;
    public WheelView mBeginMinuteWv;
    public WheelView mStopHourWv;
    public WheelView mStopMinuteWv;

    public String mImei;
    public String mChildName;
    public RoutePeriod mPeroidInfo;
    public Gson mGson = new Gson();
    /**
     * Set to this in onCreate, giving inner callbacks a reference to the activity.
     */
    public Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_gps_time_zone);
        mContext = this;

        initTitleBar();
        Intent intent = getIntent();
        mChildName = intent.getStringExtra("extra_beguard_name");
        mImei = intent.getStringExtra("extra_imei_num");
        String zoneInfo = intent.getStringExtra("extra_timezone_info");
        // Without a timezone extra a blank RoutePeriod is edited. Otherwise the caller's JSON is
        // parsed, so the screen can start empty or from an existing period.
        if (zoneInfo == null) {
            mPeroidInfo = new RoutePeriod();
        } else {
            mPeroidInfo = mGson.fromJson(zoneInfo, RoutePeriod.class);
        }

        initTitleBar();
        // initView reads mPeroidInfo, so it must run after the period is set above.
        initView();
    }

    public void initView() {
        mDayBts = new ArrayList<CheckBox>();
        CheckBox monday_bt = (CheckBox) findViewById(R.id.monday_bt);
        mDayBts.add(monday_bt);
        CheckBox tuesday_bt = (CheckBox) findViewById(R.id.tuesday_bt);
        mDayBts.add(tuesday_bt);
        CheckBox wednesday_bt = (CheckBox) findViewById(R.id.wednesday_bt);
        mDayBts.add(wednesday_bt);
        CheckBox thursday_bt = (CheckBox) findViewById(R.id.thursday_bt);
        mDayBts.add(thursday_bt);
        CheckBox friday_bt = (CheckBox) findViewById(R.id.friday_bt);
        mDayBts.add(friday_bt);
        CheckBox saturday_bt = (CheckBox) findViewById(R.id.saturday_bt);
        mDayBts.add(saturday_bt);
        CheckBox sunday_bt = (CheckBox) findViewById(R.id.sunday_bt);
        mDayBts.add(sunday_bt);

        mBeginHourWv = (WheelView) findViewById(R.id.begin_hour);
        mBeginHourWv.setMaxValue(23);
        mBeginMinuteWv = (WheelView) findViewById(R.id.begin_minute);
        mBeginMinuteWv.setMaxValue(59);

        mStopHourWv = (WheelView) findViewById(R.id.stop_hour);
        mStopHourWv.setMaxValue(23);
        mStopMinuteWv = (WheelView) findViewById(R.id.stop_minute);
        mStopMinuteWv.setMaxValue(59);

        mEnableCb = (CheckBox) findViewById(R.id.enable_cb);

        //填充数据
        if (mPeroidInfo.getSet_en() == 0) {
            mEnableCb.setChecked(false);
        } else {
            mEnableCb.setChecked(true);
        }

        int weekInfo = mPeroidInfo.getWeeks();
        // Bit i checks the box at index i, starting with Monday at bit 0. For example, weeks 65 (1
        // + 64) checks Monday and Sunday.
        for (int i = 0; i < mDayBts.size(); i++) {
            int b = weekInfo & (1 << i);
            if (b > 0) {
                mDayBts.get(i).setChecked(true);
            } else {
                mDayBts.get(i).setChecked(false);
            }
        }

        // Expects HH:MM:SS, taking characters 0-1 as the hour and 3-4 as the minute, so "08:30:00"
        // sets 8 and 30. Strings of five characters or fewer, such as "08:30", leave the wheels
        // unchanged.
        if (mPeroidInfo.getStart().length() > 5) {
            mBeginHourWv.setValue(Integer.parseInt(mPeroidInfo.getStart().substring(0, 2)));
            mBeginMinuteWv.setValue(Integer.parseInt(mPeroidInfo.getStart().substring(3, 5)));
        }

        if (mPeroidInfo.getStop().length() > 5) {
            mStopHourWv.setValue(Integer.parseInt(mPeroidInfo.getStop().substring(0, 2)));
            mStopMinuteWv.setValue(Integer.parseInt(mPeroidInfo.getStop().substring(3, 5)));
        }
    }

    public void initTitleBar() {
        mTitileBar = (TitleBar) findViewById(R.id.title_bar);
        mTitileBar.setTitle(getString(R.string.add_route_time_zone));
        mRightTv = (TextView) mTitileBar.findViewById(R.id.tv_right);
        // setBounds is required because setCompoundDrawables draws using the drawable's bounds.
        // The head icon is placed above the title text.
        Drawable drawable = getResources().getDrawable(R.drawable.head);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mRightTv.setCompoundDrawables(null, drawable, null, null);
        mTitileBar.setRightText(mChildName);
        mTitileBar.setTitleBarActionListener(this);
    }

    /**
     * 获取设置数据
     **/
    public void getSetting() {
        // Does nothing until initView has built mDayBts. With Monday and Friday checked, week is 1
        // | 16 = 17.
        if (mDayBts != null) {
            int week = 0;
            for (int i = 0; i < mDayBts.size(); i++) {
                //获取设置值
                if (mDayBts.get(i).isChecked()) {
                    week |= (1 << i);
                }
            }

            if (mEnableCb.isChecked()) {
                mPeroidInfo.setSet_en(1);
            } else {
                mPeroidInfo.setSet_en(0);
            }
            mPeroidInfo.setWeeks(week);

            // Same zero padding as elsewhere: hour 9 and minute 0 give "09:00:00", and the seconds
            // are always 00.
            String start = String.format("%2d", mBeginHourWv.getValue()).replace(" ", "0") + ":" + String.format("%2d", mBeginMinuteWv.getValue()).replace(" ", "0") + ":"
                    + String.format("%2d", 0).replace(" ", "0");
            mPeroidInfo.setStart(start);

            String stop = String.format("%2d", mStopHourWv.getValue()).replace(" ", "0") + ":" + String.format("%2d", mStopMinuteWv.getValue()).replace(" ", "0") + ":"
                    + String.format("%2d", 0).replace(" ", "0");
            mPeroidInfo.setStop(stop);
        }
    }

}
