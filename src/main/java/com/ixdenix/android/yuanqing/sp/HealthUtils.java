/*
 * Persists health-related settings in Android SharedPreferences through static getters and
 * setters. Each call fetches the preferences from the application singleton, so MainApplication
 * must exist before any of them run. Alarm thresholds, the sleep window, the distance target, the
 * last sync times and the device ID and address share the "health_info" file. Each reminder type
 * gets its own file named "health_remind_info_" plus the type number, and device categories are
 * stored as JSON under their numeric id in "device_category". Every setter writes with commit(),
 * which blocks until the values reach disk, and every getter returns a fixed fallback when its key
 * is absent.
 */
package com.ixdenix.android.yuanqing.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.ixdenix.android.yuanqing.MainApplication;
import com.ixdenix.android.yuanqing.models.DeviceCategory;
import com.ixdenix.android.yuanqing.models.RemindAlarm;

import java.util.ArrayList;
import java.util.List;

public class HealthUtils {
	private static final String KEY_DEFAULT_HEART_LOW = "default_heart_low";
	private static final String KEY_DEFAULT_HEART_HIGH = "default_heart_high";
	private static final String KEY_DEFAULT_WEIGHT_LOW = "default_weight_low";
	private static final String KEY_DEFAULT_BP_LOW = "default_bp_low";
	private static final String KEY_DEFAULT_BP_HIGH = "default_bp_high";
	private static final String KEY_DEFAULT_BO = "default_bo";
	private static final String KEY_DEFAULT_TP = "default_tp";
	private static final String KEY_DEFAULT_WEIGHT_HIGH = "default_weight_high";
	private static final String KEY_DEFAULT_BS_LOW = "default_bs_low";
	private static final String KEY_DEFAULT_BS_HIGH = "default_bs_high";
	private static final String KEY_START_HOUR = "start_hour";
	private static final String KEY_START_MINUTE = "start_minute";
	private static final String KEY_END_HOUR = "end_hour";
	private static final String KEY_END_MINUTE = "end_minute";
	private static final String KEY_TARGET_DISTANCE = "target_distance";
	/**
	 * Fallbacks the getters below return when no value was saved: blood pressure 70 to 130, heart
	 * beat 60 to 80, blood sugar 39 to 69, weight 50 to 70.
	 */
	private static final int DEFAULT_MAX_PRESSURE = 130;
	private static final int DEFAULT_MIN_PRESSURE = 70;
	private static final int DEFAULT_MIN_HEART_BEAT = 60;
	private static final int DEFAULT_MAX_HEART_BEAT = 80;
	private static final int DEFAULT_MIN_BS = 39;
	private static final int DEFAULT_MAX_BS = 69;
	private static final int DEFAULT_MIN_WEIGHT = 50;
	private static final int DEFAULT_MAX_WEIGHT = 70;
	private static final String SP_HEALTH_INFO = "health_info";
	/**
	 * Prefix only: the reminder type number is appended, so type 2 reads and writes the file
	 * "health_remind_info_2". The key names below are the same in every such file.
	 */
	private static final String SP_HEALTH_REMIND_INFO = "health_remind_info_";
	private static final String SP_DEVICE_CATEGORY = "device_category";
	private static final String KEY_HEALTH_TYPE = "health_remind_info_type";
	private static final String KEY_HEALTH_TIME_HOUR = "health_remind_info_time_hour";
	private static final String KEY_HEALTH_TIME_MINUTE = "health_remind_info_time_minute";
	private static final String KEY_HEALTH_REPEAT_DAY = "health_remind_info_repeat_day";
	private static final String KEY_HEALTH_STATUE = "health_remind_info_statue";
	/**
	 * The default sleep window runs from 21:30 to 06:30, so the end time is earlier than the start
	 * and the window crosses midnight.
	 */
	private static final int DEFAULT_START_HOUR = 21;
	private static final int DEFAULT_START_MINUTE = 30;
	private static final int DEFAULT_END_HOUR = 6;
	private static final int DEFAULT_END_MINUTE = 30;
	private static final int DEFAULT_BO_LIMIT = 90;
	private static final int DEFAULT_TP_LIMIT = 35;
	public static final int DEFAULT_DEEP_SLEEP_TIME = 3*60*60;
	private static final String KEY_LAST_SYNC = "LastSync";
	private static final String KEY_LAST_SYNC_Date = "LastSyncDate";
	private static final String KEY_DEVICE_INFO_ID = "DeviceInfoID";
	private static final String KEY_DEVICE_INFO_ADDRESS = "DeviceInfoAddress";

	/**
	 * Writes one reminder into the file for its type and replaces whatever that type held before,
	 * so at most one reminder is stored per type. Repeat days are flattened into a digit string,
	 * e.g. [1, 3, 5] becomes "135".
	 */
	public static void setHealthRemind(RemindAlarm alarm) {
		int type = alarm.getType();
		List<Integer> days = alarm.getRepeatDays();
		int hour = alarm.getHour();
		int minute = alarm.getMinute();
		int statue = alarm.getStatue();
		SharedPreferences.Editor e = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_REMIND_INFO + type,
						Context.MODE_PRIVATE).edit();
		e.putInt(KEY_HEALTH_TYPE, type);
		e.putInt(KEY_HEALTH_TIME_HOUR, hour);
		e.putInt(KEY_HEALTH_TIME_MINUTE, minute);
		e.putInt(KEY_HEALTH_STATUE, statue);
		// The digits are joined with no separator, so each day must be a single digit 0 to 9 for
		// getKeyHealthRepeatDay to read it back; a value of 10 would come back as 1 and 0.
		String d = "";
		for (int i = 0; i < days.size(); i++) {
			d = d + String.valueOf(days.get(i));
		}
		e.putString(KEY_HEALTH_REPEAT_DAY, d);
		e.commit();
	}

	/**
	 * Returns the stored status for the type, or 0 if setHealthRemind was never called for it.
	 */
	public static int getHealthStatue(int type) {
		SharedPreferences p = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_REMIND_INFO + type,
						Context.MODE_PRIVATE);
		return p.getInt(KEY_HEALTH_STATUE, 0);
	}

	/**
	 * Returns {hour, minute}; both are 0 when the type has no saved reminder, which looks the same
	 * as a reminder set for 00:00.
	 */
	public static int[] getHealthTime(int type) {
		SharedPreferences p = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_REMIND_INFO + type,
						Context.MODE_PRIVATE);
		return new int[] { p.getInt(KEY_HEALTH_TIME_HOUR, 0),
				p.getInt(KEY_HEALTH_TIME_MINUTE, 0) };
	}

	/**
	 * Reverses the encoding of setHealthRemind by reading one character at a time, e.g. "135"
	 * gives [1, 3, 5]. With nothing saved the string is empty and the list comes back empty. A
	 * non-digit character would make Integer.valueOf throw NumberFormatException.
	 */
	public static List<Integer> getKeyHealthRepeatDay(int type) {
		SharedPreferences p = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_REMIND_INFO + type,
						Context.MODE_PRIVATE);
		List<Integer> l = new ArrayList<Integer>();
		String s = p.getString(KEY_HEALTH_REPEAT_DAY, "");
		for (int i = 0; i < s.length(); i++) {
			l.add(Integer.valueOf(s.substring(i, i + 1)));
		}
		return l;
	}

	/**
	 * Low and high are stored as given in a single commit; nothing checks that low is below high.
	 */
	public static void setBpDefault(int bpLow, int bpHigh) {
		Editor e = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE)
				.edit();
		e.putInt(KEY_DEFAULT_BP_LOW, bpLow);
		e.putInt(KEY_DEFAULT_BP_HIGH, bpHigh);
		e.commit();
	}

	public static void setBsDefault(int bsLow, int bsHigh) {
		Editor e = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE)
				.edit();
		e.putInt(KEY_DEFAULT_BS_LOW, bsLow);
		e.putInt(KEY_DEFAULT_BS_HIGH, bsHigh);
		e.commit();
	}

	public static void setWeightDefault(int weightLow, int weightHigh) {
		Editor e = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE)
				.edit();
		e.putInt(KEY_DEFAULT_WEIGHT_LOW, weightLow);
		e.putInt(KEY_DEFAULT_WEIGHT_HIGH, weightHigh);
		e.commit();
	}

	public static void setBoDefault(int bo) {
		Editor e = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE)
				.edit();
		e.putInt(KEY_DEFAULT_BO, bo);
		e.commit();
	}

	/**
	 * Returns 90 until setBoDefault has stored a value.
	 */
	public static int getBoDefault() {
		SharedPreferences s = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE);
		return s.getInt(KEY_DEFAULT_BO, DEFAULT_BO_LIMIT);
	}

	public static void setTpDefault(int tp) {
		Editor e = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE)
				.edit();
		e.putInt(KEY_DEFAULT_TP, tp);
		e.commit();
	}

	/**
	 * Falls back to DEFAULT_TP_LIMIT (35) when unset.
	 */
	public static int getTpDefault() {
		SharedPreferences s = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE);
		return s.getInt(KEY_DEFAULT_TP, DEFAULT_TP_LIMIT);
	}

	/**
	 * Read back by getTargetDistance, which returns 8000 when nothing was saved.
	 */
	public static void setTargetDistance(int d) {
		Editor e = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE)
				.edit();
		e.putInt(KEY_TARGET_DISTANCE, d);
		e.commit();
	}

	public static int getTargetDistance() {
		SharedPreferences s = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE);
		return s.getInt(KEY_TARGET_DISTANCE, 8000);
	}

	public static int getDefaultBpLow() {
		SharedPreferences s = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE);
		return s.getInt(KEY_DEFAULT_BP_LOW, DEFAULT_MIN_PRESSURE);
	}

	public static int getDefaultBpHigh() {
		SharedPreferences s = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE);
		return s.getInt(KEY_DEFAULT_BP_HIGH, DEFAULT_MAX_PRESSURE);
	}

	public static int getDefaultHeartBeatLow() {
		SharedPreferences s = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE);
		return s.getInt(KEY_DEFAULT_HEART_LOW, DEFAULT_MIN_HEART_BEAT);
	}

	public static int getDefaultHeartBeatHigh() {
		SharedPreferences s = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE);
		return s.getInt(KEY_DEFAULT_HEART_HIGH, DEFAULT_MAX_HEART_BEAT);
	}

	public static int getDefaultBsLow() {
		SharedPreferences s = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE);
		return s.getInt(KEY_DEFAULT_BS_LOW, DEFAULT_MIN_BS);
	}

	public static int getDefaultBsHigh() {
		SharedPreferences s = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE);
		return s.getInt(KEY_DEFAULT_BS_HIGH, DEFAULT_MAX_BS);
	}

	public static int getDefaultWeightLow() {
		SharedPreferences s = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE);
		return s.getInt(KEY_DEFAULT_WEIGHT_LOW, DEFAULT_MIN_WEIGHT);
	}

	public static int getDefaultWeightHigh() {
		SharedPreferences s = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE);
		return s.getInt(KEY_DEFAULT_WEIGHT_HIGH, DEFAULT_MAX_WEIGHT);
	}

	/**
	 * Returns {hour, minute} of the sleep start, or {21, 30} if saveSleepTime was never called;
	 * getEndTime works the same way with {6, 30}.
	 */
	public static int[] getStartTime() {
		SharedPreferences s = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE);
		return new int[] { s.getInt(KEY_START_HOUR, DEFAULT_START_HOUR),
				s.getInt(KEY_START_MINUTE, DEFAULT_START_MINUTE) };
	}

	public static int[] getEndTime() {
		SharedPreferences s = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE);
		return new int[] { s.getInt(KEY_END_HOUR, DEFAULT_END_HOUR),
				s.getInt(KEY_END_MINUTE, DEFAULT_END_MINUTE) };
	}

	/**
	 * Writes all four values in one commit, so the start and end times are replaced together.
	 */
	public static void saveSleepTime(int startH, int startM, int endH, int endM) {
		Editor e = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE)
				.edit();
		e.putInt(KEY_START_HOUR, startH);
		e.putInt(KEY_START_MINUTE, startM);
		e.putInt(KEY_END_HOUR, endH);
		e.putInt(KEY_END_MINUTE, endM);
		e.commit();
	}
	/**
	 * Stored as a long; getLastSync returns 0 until this has been called once.
	 */
	public static void saveLastSync(long lastSyncTime) {
		Editor e = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE)
				.edit();
		e.putLong(KEY_LAST_SYNC, lastSyncTime);
		e.commit();
	}
	public static long getLastSync() {
		SharedPreferences s = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE);
		return s.getLong(KEY_LAST_SYNC, 0);
	}
	/**
	 * Kept under its own key, separate from saveLastSync; getLastSyncDate also falls back to 0.
	 */
	public static void saveLastSyncDate(long lastSyncDate) {
		Editor e = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE)
				.edit();
		e.putLong(KEY_LAST_SYNC_Date, lastSyncDate);
		e.commit();
	}
	public static long getLastSyncDate() {
		SharedPreferences s = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE);
		return s.getLong(KEY_LAST_SYNC_Date, 0);
	}

	/**
	 * Returns the empty string, not null, when no device ID has been saved; getDeviceAddress
	 * behaves the same way for the address.
	 */
	public static String getDeviceID(){
		SharedPreferences s = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE);
		return s.getString(KEY_DEVICE_INFO_ID, "");
	}
	/**
	 * Stores the value in the same "health_info" file as the health thresholds.
	 */
	public static void saveDeviceID(String id ){
		SharedPreferences s = MainApplication.getInstance().getSharedPreferences(SP_HEALTH_INFO,Context.MODE_PRIVATE);
		Editor e= s.edit();
		e.putString(KEY_DEVICE_INFO_ID,id);
		e.commit();
	}
	public static String getDeviceAddress(){
		SharedPreferences s = MainApplication.getInstance()
				.getSharedPreferences(SP_HEALTH_INFO, Context.MODE_PRIVATE);
		return s.getString(KEY_DEVICE_INFO_ADDRESS, "");
	}
	public static void saveDeviceAddress(String address ){
		SharedPreferences s = MainApplication.getInstance().getSharedPreferences(SP_HEALTH_INFO,Context.MODE_PRIVATE);
		Editor e= s.edit();
		e.putString(KEY_DEVICE_INFO_ADDRESS,address);
		e.commit();
	}

	/**
	 * 保存默认设备
	 */
	public static void saveDeviceCategory(int id,DeviceCategory d){
		// Uses its own file, keyed by the decimal id, so id 3 is stored under "3". Saving the same
		// id again overwrites the earlier JSON.
		SharedPreferences pre =MainApplication.getInstance().getSharedPreferences(SP_DEVICE_CATEGORY,Context.MODE_PRIVATE);
		Editor editor = pre.edit();
		editor.putString(String.valueOf(id),new Gson().toJson(d));
		editor.commit();
	}

	/**
	 * Reads the JSON that saveDeviceCategory stored for this id and rebuilds it with Gson; returns
	 * null when nothing was saved for the id.
	 */
	public static DeviceCategory getDefaultDeviceCategory(int id){
		SharedPreferences pre =MainApplication.getInstance().getSharedPreferences(SP_DEVICE_CATEGORY,Context.MODE_PRIVATE);
		String d = pre.getString(String.valueOf(id),null);
		if(d!=null) {
			return new Gson().fromJson(d, DeviceCategory.class);
		}
		return null;
	}
}
