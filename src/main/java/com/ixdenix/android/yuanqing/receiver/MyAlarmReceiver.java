/*
 * Handles a reminder alarm broadcast. It reads the saved reminder for the intent's type,
 * reschedules the same broadcast for the next repeat day, then posts a notification that opens
 * MainActivity. The type serves as both the pending intent request code and the notification id.
 * Each reminder type therefore keeps one pending alarm and one notification, which later firings
 * replace.
 */
package com.ixdenix.android.yuanqing.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.main.MainActivity;
import com.ixdenix.android.yuanqing.models.RemindAlarm;
import com.ixdenix.android.yuanqing.sp.HealthUtils;
import com.ixdenix.android.yuanqing.tools.TimeRender;

import java.util.List;

public class MyAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 闹钟设置类型
		int type = intent.getIntExtra("type", 0);
		// The reminder's hour, minute, repeat days and state come from HealthUtils storage for
		// this type. A missing type extra reads as 0.
		RemindAlarm remindAlarm = getOldSet(type);
		List<Integer> repeatDayNum = remindAlarm.getRepeatDays();
		int nowDay = TimeRender.getNowWeek();
		// 获取闹铃管理器
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// 广播接受者
		Intent intentBroad = new Intent(context, MyAlarmReceiver.class);
		// The new intent carries the same type and target, and uses request code type with
		// FLAG_UPDATE_CURRENT. It therefore replaces the existing pending alarm rather than adding
		// another.
		intentBroad.putExtra("type", type);
		PendingIntent pendingIntentBroad = PendingIntent.getBroadcast(context,
				type, intentBroad, // intent要具有目标
				PendingIntent.FLAG_UPDATE_CURRENT);

		int setDay;
		// An empty repeat list sets no further alarm, but the notification below is still posted.
		if (repeatDayNum.size() > 0) {
			// The next repeat day after today; a difference of 0 means today is the only repeat
			// day, so the alarm moves a full week ahead.
			setDay = TimeRender.getDifferDay(repeatDayNum, nowDay % 7 + 1);
			int differDays = TimeRender.compareDayNowToNext(nowDay, setDay);
			if (differDays == 0) {
				alarmManager.set(AlarmManager.RTC_WAKEUP, TimeRender
						.getNowTimeMinuties()
						+ TimeRender.getDifferMillis(7), pendingIntentBroad);
			} else {
				alarmManager.set(AlarmManager.RTC_WAKEUP, TimeRender
						.getNowTimeMinuties()
						+ TimeRender.getDifferMillis(differDays),
						pendingIntentBroad);
			}
		}
		// Tapping the notification opens MainActivity, and setAutoCancel removes the notification
		// after the tap.
		Intent intentClick = new Intent(context, MainActivity.class);
		PendingIntent pIntentClick = PendingIntent.getActivity(context, type,
				intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification.Builder(context)
				.setAutoCancel(true)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentText(remindAlarm.getContent()).setContentTitle(remindAlarm.getTitle())
				.setContentIntent(pIntentClick)
				.setVibrate(new long[]{0,100,200,300,400,500})
				.setSound(Uri.parse("android.resource://com.ixdenix.android.yuanqing/raw/2131034112"))
				.setDefaults(Notification.DEFAULT_LIGHTS).build();
		// Posting with id type replaces any earlier notification of the same type.
		notificationManager.notify(type, notification);
	}

	/**
	 * Rebuilds the reminder from the values stored for the type. Index 0 of the time array is the
	 * hour and index 1 is the minute.
	 */
	private RemindAlarm getOldSet(int type) {
		int statue = HealthUtils.getHealthStatue(type);
		int[] time = HealthUtils.getHealthTime(type);
		int hour = time[0];
		int minute = time[1];
		List<Integer> repeatDays = HealthUtils.getKeyHealthRepeatDay(type);
		return new RemindAlarm(hour, minute, repeatDays,
				statue, type);
	}
}
