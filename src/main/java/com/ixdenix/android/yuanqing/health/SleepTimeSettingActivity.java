/*
 * Lets the user set a sleep start and end time on four wheels, hours 0 to 23 and minutes 0 to 59,
 * starting from the times HealthUtils already holds. Pressing the confirm button saves all four
 * values through HealthUtils.saveSleepTime, reports RESULT_OK to the caller and closes the screen.
 */
package com.ixdenix.android.yuanqing.health;

import android.os.Bundle;
import android.view.View;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.sp.HealthUtils;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.WheelView;

public class SleepTimeSettingActivity extends BaseActivity implements View.OnClickListener {

    private WheelView wvStartHour;
    private WheelView wvStartMinute;
    private WheelView wvEndHour;
    private WheelView wvEndMinute;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sleep_time);

        initViews();
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);

        findViewById(R.id.btn_ensure).setOnClickListener(this);

        wvStartHour = (WheelView) findViewById(R.id.wv_start_hour);
        wvStartMinute = (WheelView) findViewById(R.id.wv_start_minute);

        wvEndHour = (WheelView) findViewById(R.id.wv_end_hour);
        wvEndMinute = (WheelView) findViewById(R.id.wv_end_minute);

        wvStartHour.setMaxValue(23);
        wvStartMinute.setMaxValue(59);
        wvEndHour.setMaxValue(23);
        wvEndMinute.setMaxValue(59);

        // Each array holds the hour at index 0 and the minute at index 1, matching the wheel pairs
        // set below.
        int[] startTime = HealthUtils.getStartTime();
        int[] endTime = HealthUtils.getEndTime();

        wvStartHour.setValue(startTime[0]);
        wvStartMinute.setValue(startTime[1]);
        wvEndHour.setValue(endTime[0]);
        wvEndMinute.setValue(endTime[1]);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (R.id.btn_ensure == id) {
            // Values are passed in start hour, start minute, end hour, end minute order.
            HealthUtils.saveSleepTime(wvStartHour.getValue(), wvStartMinute.getValue(), wvEndHour.getValue(), wvEndMinute.getValue());
            // RESULT_OK tells the launching screen the times were saved before finish closes this
            // one.
            setResult(RESULT_OK);
            finish();
        }
    }
}
