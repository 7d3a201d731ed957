/*
 * Loads four health reminders from stored settings, lets the adapter show and edit them, and on
 * save schedules or cancels one system alarm for each changed reminder. initView loads types 1 to
 * 4 into mList through getOldSet, and HealthRemindAdapter works on that same list. The save button
 * runs updateHealthRemind, which passes only entries flagged as changed to changeRemindStatue and
 * then closes the screen. Each reminder type is also the PendingIntent request code, so a later
 * save replaces or cancels the alarm of the same type.
 */
package com.ixdenix.android.yuanqing.setting;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.RemindAlarm;
import com.ixdenix.android.yuanqing.receiver.MyAlarmReceiver;
import com.ixdenix.android.yuanqing.setting.adapter.HealthRemindAdapter;
import com.ixdenix.android.yuanqing.sp.HealthUtils;
import com.ixdenix.android.yuanqing.tools.TimeRender;
import com.ixdenix.android.yuanqing.ui.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HealthRemindActivity extends BaseActivity {

    /**
     * Values 1 to 4 serve as the HealthUtils key, the "type" extra sent to MyAlarmReceiver and the
     * PendingIntent request code.
     */
    public static final int REMIND_TYPE_PRESSURE = 1; //血压
    public static final int REMIND_TYPE_SPORT = 2;       //运动
    public static final int REMIND_TYPE_SUGAR = 3;              //血糖
    public static final int REMIND_TYPE_WEIGHT = 4;              //体重

    /**
     * Shared by every changeRemindStatue call, which resets it to the current time before setting
     * the hour and minute.
     */
    private Calendar calendar = Calendar.getInstance();

    private ListView mListView;
    private List<RemindAlarm> mList;
    private HealthRemindAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_remind);

        initView();
    }

    /**
     * 获得具体的REMIND，即TYPE不同而已
     */
    private void getOldSet(Integer type) {
        int statue = HealthUtils.getHealthStatue(type);
        int[] time = HealthUtils.getHealthTime(type);
        List<Integer> repeatDays = HealthUtils.getKeyHealthRepeatDay(type);
        // time holds the hour at index 0 and the minute at index 1.
        RemindAlarm alarm = new RemindAlarm(time[0], time[1], repeatDays, statue, type);
        // Marked unchanged, so a save without edits leaves this type's alarm and stored setting
        // alone.
        alarm.setIsChanged(false);
        mList.add(alarm);
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        findViewById(R.id.btn_save).setOnClickListener(saveBtnListener);

        mListView = (ListView) findViewById(R.id.id_remind_list);
        mList = new ArrayList<>();
        adapter = new HealthRemindAdapter(this, mList);

        // Bounds cover types 1 to 4, so list positions 0 to 3 follow type order.
        for (int i = 1; i < 5; i++) {
            getOldSet(i);
        }
        mListView.setAdapter(adapter);
    }

    private View.OnClickListener saveBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            updateHealthRemind();
            finish();
        }
    };

    /**
     * 更新设置
     */
    private void updateHealthRemind() {
        for (RemindAlarm alarm : mList) {
            if (alarm.isChanged()) {
                changeRemindStatue(alarm);
            }
        }
    }

    /**
     * 改变设置项或者成功
     */
    private void changeRemindStatue(RemindAlarm alarm) {
        int type = alarm.getType();
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(HealthRemindActivity.this, MyAlarmReceiver.class);

        intent.putExtra("type", type);
        int hour = alarm.getHour();
        int minute = alarm.getMinute();

        // Fire time starts as today at the reminder's hour and minute with seconds zeroed; 07:30
        // gives today 07:30:00.000.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        int nowDay = TimeRender.getNowWeek();
        List<Integer> repeatDayNum = alarm.getRepeatDays();
        // Sorts the repeat days ascending in place, so [5, 1, 3] becomes [1, 3, 5] before
        // TimeRender picks the next day; the sorted list is what gets stored.
        Collections.sort(repeatDayNum, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return lhs - rhs;
            }
        });
        alarm.setRepeatDays(repeatDayNum);
        // Both branches build the same PendingIntent, so cancel matches whatever alarm this type
        // set before; statue 0 means the reminder is off.
        if (alarm.getStatue() == 0) {//关闭
            PendingIntent pi = PendingIntent.getBroadcast(HealthRemindActivity.this, type,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(pi);
        } else {
            PendingIntent pi = PendingIntent.getBroadcast(HealthRemindActivity.this, type,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);


            //开启 设置闹钟
            if (repeatDayNum.size() > 0) {
                int setDay = TimeRender.getDifferDay(repeatDayNum, nowDay);

                // differDay is the number of days from today to setDay, added to today's fire time
                // through TimeRender.getDifferMillis.
                int differDay = TimeRender.compareDayNowToNext(nowDay, setDay);
                if (differDay == 0) {             //下个设置的还是今天,判断时间，过了时间设为一周吧
                    if (TimeRender.differSetTimeAndNowTime(calendar.getTimeInMillis())) {
                        // Type 0 is AlarmManager.RTC_WAKEUP, a wall-clock time that wakes the
                        // device; set fires once and does not repeat by itself.
                        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
                    } else {
                        // Today's fire time has passed: the alarm goes to the next repeat day
                        // after today, or seven days ahead when today is the only one.
                        differDay = TimeRender.compareDayNowToNext(nowDay,
                                TimeRender.getDifferDay(repeatDayNum, nowDay % 7 + 1));
                        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + TimeRender.getDifferMillis(differDay == 0 ? 7 : differDay), pi);
                    }
                } else {     //算出间隔天
                    am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + TimeRender.getDifferMillis(differDay), pi);
                }
            }
        }
        // Runs whether the alarm was cancelled, scheduled or skipped.
        HealthUtils.setHealthRemind(alarm);
    }
}
