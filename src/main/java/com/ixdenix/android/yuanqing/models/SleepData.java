/*
 * Sleep span kept as four ints that the constructor sets once and nothing here changes. No range
 * check is made, so (22, 30, 6, 45) is stored as given for 22:30 to 06:45.
 */
package com.ixdenix.android.yuanqing.models;

/**
 * 睡眠时段: from start hour:minute (the evening before) to end hour:minute.
 */
public class SleepData {
	private int startHour;
	private int startMinute;
	private int endHour;
	private int endMinute;

	public SleepData(int startHour, int startMinute, int endHour, int endMinute) {
		this.startHour = startHour;
		this.startMinute = startMinute;
		this.endHour = endHour;
		this.endMinute = endMinute;
	}

	public int getStartHour() {
		return startHour;
	}

	public int getStartMinute() {
		return startMinute;
	}

	public int getEndHour() {
		return endHour;
	}

	public int getEndMinute() {
		return endMinute;
	}
}
