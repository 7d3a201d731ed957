/*
 * Walks one user through the baby form reached from the settings hub, then back through the same
 * hub entry to the vaccine plan. The test checks what each screen stores, shows and schedules. The
 * birthday is set 30 days before the test's own clock, so the plan's third row falls on today.
 * That one row is then used for the alarm, its notification and the knowledge page. Order matters:
 * the form must be saved before the hub entry opens the plan instead of the form.
 */
package com.ixdenix.android.yuanqing.family;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.health.VaccineDateActivity;
import com.ixdenix.android.yuanqing.health.VaccineKnowledgeActivity;
import com.ixdenix.android.yuanqing.main.MainActivity;
import com.ixdenix.android.yuanqing.setting.VaccineRemindActivity;
import com.ixdenix.android.yuanqing.ui.CustomDateDialog;

import com.ixdenix.android.yuanqing.receiver.MyAlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Job 2: the baby form from the settings hub, then the vaccine plan, a dose's page, and today's dose alarm. */
@RunWith(RobolectricTestRunner.class)
public class VaccinePlanTest extends TestSupport {

	@Test
	public void babyIsSavedAndPlanCountsDaysOpensKnowledgeAndSetsTodaysAlarm() {
		loginAs("13800006201", "secret1");
		MainActivity home = start(MainActivity.class);
		click(home, R.id.tv_right);
		// The hub is kept and clicked twice: first it opens the baby form, later the plan.
		Activity hub = startNext(home);
		click(hub, R.id.id_health_vaccine_layout);
		Activity form = startNext(hub);
		assertEquals(VaccineRemindActivity.class, form.getClass());

		// Born 30 days ago: the second hepatitis B dose (day 30 of the time line) is due today.
		Calendar born = Calendar.getInstance();
		born.add(Calendar.DAY_OF_MONTH, -30);
		// This is the same pattern the form is expected to store, so the saved birthday can be
		// compared as a string.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String birthday = day.format(born.getTime());
		type(form, R.id.data_input_name, "小宝");
		click(form, R.id.data_input_date);
		CustomDateDialog dialog = (CustomDateDialog) ShadowDialog.getLatestDialog();
		dialog.setCalendar(born);
		// Confirms the date dialog with the calendar set above, so the form takes this date
		// instead of the current one.
		dialog.findViewById(R.id.btn_left).performClick();
		click(form, R.id.btn_finish);
		SharedPreferences baby = form.getSharedPreferences("BabyBirthday", Context.MODE_PRIVATE);
		assertEquals("小宝", baby.getString("babyname", ""));
		assertEquals(birthday, baby.getString("babybirthday", ""));

		// With a baby saved, the same hub entry now opens the plan instead of the form.
		click(hub, R.id.id_health_vaccine_layout);
		Activity plan = startNext(hub);
		assertEquals(VaccineDateActivity.class, plan.getClass());
		assertEquals("小宝", text(plan, R.id.babyname));
		assertEquals(birthday, text(plan, R.id.birthday_date));
		// The distance to the next dose is 0 days, because the due dose is today; the label is two
		// string resources around the number.
		assertEquals(plan.getString(R.string.distance_date) + 0 + plan.getString(R.string.dayCount), text(plan, R.id.day_time));
		ListView list = (ListView) plan.findViewById(R.id.listview);
		assertEquals(22, list.getAdapter().getCount());
		// Index 2 is the row due today, counted from the first laid-out child of the list.
		View due = list.getChildAt(2);
		assertEquals(day.format(Calendar.getInstance().getTime()), ((TextView) due.findViewById(R.id.time)).getText().toString());
		assertEquals("乙肝疫苗(第2剂)", ((TextView) due.findViewById(R.id.vaccine)).getText().toString());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE));
		// Opening the plan scheduled an alarm for today's dose; peekNextScheduledAlarm gives the
		// earliest pending one.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		// HOUR_OF_DAY and MINUTE are joined without padding, so the expected text is 9:30, not
		// 09:30.
		assertEquals("9:30", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
		// The alarm's intent carries type 5, which is also the id the notification is looked up by
		// below.
		assertEquals(5, shadowOf(alarm.operation).getSavedIntent().getIntExtra("type", 0));
		// the alarm goes off: its notification says what is due
		new MyAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), shadowOf(alarm.operation).getSavedIntent());
		// The receiver was called directly with the alarm's saved intent; its notification is read
		// back by id 5.
		Notification shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5);
		assertEquals("疫苗接种提醒", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("该接种疫苗了", shown.extras.getString(Notification.EXTRA_TEXT));

		// Clicking row 2 opens that dose's knowledge page with the row's vaccine, date and age.
		list.performItemClick(due, 2, 2);
		Activity knowledge = startNext(plan);
		assertEquals(VaccineKnowledgeActivity.class, knowledge.getClass());
		assertEquals("乙肝疫苗(第2剂)", text(knowledge, R.id.vaccine));
		assertEquals(day.format(Calendar.getInstance().getTime()), text(knowledge, R.id.date));
		assertEquals("1月龄", text(knowledge, R.id.age));
	}

	/**
	 * Reads the shown text of a TextView; a view of another type under that id gives a
	 * ClassCastException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
