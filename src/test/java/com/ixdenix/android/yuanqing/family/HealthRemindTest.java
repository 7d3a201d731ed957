/*
 * Switches on the first reminder row, blood pressure, at 00:01 on today and the weekday two days
 * later, then saves it. It checks the saved values, the alarm time, the notification when that
 * alarm fires, and the next alarm. Reopening the screen and switching the row off must clear the
 * saved status and cancel the only alarm. The midday zone makes sure 00:01 today is already past
 * and keeps the date from rolling over during the test.
 */
package com.ixdenix.android.yuanqing.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.main.MainActivity;
import com.ixdenix.android.yuanqing.setting.HealthRemindActivity;
import com.ixdenix.android.yuanqing.sp.HealthUtils;
import com.ixdenix.android.yuanqing.tools.TimeRender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

/** Job 1: a health reminder is switched on with a time and weekdays, saved, set as an alarm, and fires. */
@RunWith(RobolectricTestRunner.class)
public class HealthRemindTest extends TestSupport {

	/**
	 * One day in milliseconds: 86,400,000.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Before
	public void middayZone() {
		useMiddayZone();
	}

	@Test
	public void reminderIsSavedSetAndFiresWithItsNotificationAndNextRepeatDay() {
		loginAs("13800006101", "secret1");
		MainActivity home = start(MainActivity.class);
		click(home, R.id.tv_right);
		Activity hub = startNext(home);
		click(hub, R.id.id_health_remind_layout);
		Activity remind = startNext(hub);
		assertEquals(HealthRemindActivity.class, remind.getClass());

		// Blood pressure (the first row): on, 00:01 (already past today), today and two days on.
		View row = ((ListView) remind.findViewById(R.id.id_remind_list)).getChildAt(0);
		row.findViewById(R.id.id_statue_img).performClick();
		row.findViewById(R.id.id_time_txt).performClick();
		android.app.Dialog picker = ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.begin_hour)).setValue(0);
		((NumberPicker) picker.findViewById(R.id.begin_minute)).setValue(1);
		picker.findViewById(R.id.id_ok_txt).performClick();
		int[] boxes = {R.id.id_sunday_bt, R.id.id_monday_bt, R.id.id_tuesday_bt, R.id.id_wednesday_bt,
				R.id.id_thursday_bt, R.id.id_friday_bt, R.id.id_saturday_bt};
		// getNowWeek is used here as 1 for Sunday through 7 for Saturday, matching the boxes
		// order.
		int today = TimeRender.getNowWeek();
		// Two weekdays after today, wrapping: today 3 (Tuesday) gives 5 (Thursday), today 6
		// (Friday) gives 7 % 7 + 1 = 1 (Sunday), and today 7 gives 2 (Monday).
		int later = (today + 1) % 7 + 1;
		row.findViewById(boxes[later - 1]).performClick();
		row.findViewById(boxes[today - 1]).performClick();
		click(remind, R.id.btn_save);

		// Row 1 is switched on. Its time is stored as [hour, minute] and its days in ascending
		// order, whatever the click order. Row 2 was untouched and stays off.
		assertEquals(1, HealthUtils.getHealthStatue(1));
		assertEquals("[0, 1]", Arrays.toString(HealthUtils.getHealthTime(1)));
		assertEquals(Arrays.asList(Math.min(today, later), Math.max(today, later)), HealthUtils.getKeyHealthRepeatDay(1));
		assertEquals(0, HealthUtils.getHealthStatue(2));

		// Today's 00:01 is past, so the alarm is at 00:01 two days on, the next repeat day.
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, 0);
		at.set(Calendar.MINUTE, 1);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		Context app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(at.getTimeInMillis() + 2 * DAY, alarm.triggerAtTime);

		// It fires (today, a repeat day): the notification shows and the next one is set two days on.
		long fired = System.currentTimeMillis();
		alarms.fireAlarm(alarm);
		settle();
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		assertNotNull(n);
		assertEquals(app.getString(R.string.bp_alert_title), shadowOf(n).getContentTitle().toString());
		assertEquals(app.getString(R.string.bp_alert_info), shadowOf(n).getContentText().toString());
		long next = alarms.getNextScheduledAlarm().triggerAtTime - fired;
		assertEquals(2 * DAY, next, 60000);

		// Switched off again: saved off and the alarm is cancelled.
		click(hub, R.id.id_health_remind_layout);
		// The reopened screen shows the saved state, so one click on the first row's switch turns
		// it off again.
		Activity again = startNext(hub);
		((ListView) again.findViewById(R.id.id_remind_list)).getChildAt(0).findViewById(R.id.id_statue_img).performClick();
		click(again, R.id.btn_save);
		assertEquals(0, HealthUtils.getHealthStatue(1));
		assertEquals(0, alarms.getScheduledAlarms().size());
	}
}
