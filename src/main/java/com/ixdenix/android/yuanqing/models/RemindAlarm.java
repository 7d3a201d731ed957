/*
 * Holds one reminder's hour, minute, repeat days, status and type, and turns the type into a
 * localized title and message through the application instance's string resources. It is
 * Serializable, so a list passed in must be a serializable implementation for the whole object to
 * be written out.
 */
package com.ixdenix.android.yuanqing.models;

import com.ixdenix.android.yuanqing.MainApplication;
import com.ixdenix.android.yuanqing.R;

import java.io.Serializable;
import java.util.List;

public class RemindAlarm implements Serializable{

	/**
	 * 提醒
	 */
	private int hour;
	private int minute;
	/**
	 * The constructor and setter keep the caller's list reference rather than a copy, so later
	 * edits to that list show through this object.
	 */
	private List<Integer> repeatDays;
	/**
	 * Stored and returned as given; no method in this class reads it to make a decision.
	 */
	private int statue;
	/**
	 * Picks the strings in getTitle and getContent; only the values 1 to 5 match a case there.
	 */
	private int type;
	/**
	 * Starts false because boolean fields default to false, and only setIsChanged changes it.
	 */
	private boolean isChanged;

	/**
	 * Values are stored unchecked, so an hour of 25 or a minute of 70 is kept as is.
	 */
	public RemindAlarm(int hour, int minute, List<Integer> repeatDay, int statue,int type) {
		this.hour = hour;
		this.minute = minute;
		this.repeatDays = repeatDay;
		this.statue = statue;
		this.type = type;
	}
	public RemindAlarm(int hour, int minute,int statue,int type) {
		this.hour = hour;
		this.minute = minute;
		this.repeatDays = repeatDays;
		this.statue = statue;
		this.type = type;
	}

	
	public boolean isChanged() {
		return isChanged;
	}

	public void setIsChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}

	/**
	 * Types 1 to 5 map to blood pressure, sport, blood sugar, weight and vaccine titles; any other
	 * type returns null.
	 */
	public String getTitle() {
		String title = null;
		switch (type) {
		case 1:
			title = MainApplication.getInstance().getString(R.string.bp_alert_title);
			break;
		case 2:
			title = MainApplication.getInstance().getString(R.string.sport_alert_title);
			break;
		case 3:
			title = MainApplication.getInstance().getString(R.string.bs_alert_title);
			break;
		case 4:
			title = MainApplication.getInstance().getString(R.string.weight_alert_title);
			break;
		case 5:
			title = MainApplication.getInstance().getString(R.string.vaccine_alert_title);
			break;
		default:
			break;
		}
		return title;
	}
	/**
	 * Uses the same type numbering as getTitle but returns the message text instead. Type 2 takes
	 * the bracelet resource rather than a sport one, and an unknown type such as 0 or 6 returns
	 * null.
	 */
	public String getContent() {
		String title = null;
		switch (type) {
		case 1:
			title = MainApplication.getInstance().getString(R.string.bp_alert_info);
			break;
		case 2:
			title = MainApplication.getInstance().getString(R.string.bracelet_alert_info);
			break;
		case 3:
			title = MainApplication.getInstance().getString(R.string.bs_alert_info);
			break;
		case 4:
			title = MainApplication.getInstance().getString(R.string.weight_alert_info);
			break;
		case 5:
			title = MainApplication.getInstance().getString(R.string.vaccine_alert_info);
			break;
		default:
			break;
		}
		return title;
	}
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public List<Integer> getRepeatDays() {
		return repeatDays;
	}

	public void setRepeatDays(List<Integer> repeatDay) {
		this.repeatDays = repeatDay;
	}

	public int getStatue() {
		return statue;
	}
	public void setStatue(int statue) {
		this.statue = statue;
	}

}
