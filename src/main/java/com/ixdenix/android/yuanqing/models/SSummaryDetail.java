/*
 * Holds averaged systolic, diastolic and heart-rate values tagged with a measurement time; it is
 * the element type of the list kept in SSummary.
 */
package com.ixdenix.android.yuanqing.models;

import java.util.Date;

public class SSummaryDetail {
	/**
	 * Null until setMeasuredAt is called, because no constructor sets it.
	 */
	private Date measured_at;
	private int average_sp;// 收缩压
	private int average_dp;// 舒张压
	private int average_heart_rate;// 心率

	public Date getMeasuredAt() {
		return measured_at;
	}

	public void setMeasuredAt(Date measured_at) {
		this.measured_at = measured_at;
	}

	public int getAverageSp() {
		return average_sp;
	}

	public void setAverageSp(int average_sp) {
		this.average_sp = average_sp;
	}

	public int getAverageDp() {
		return average_dp;
	}

	public void setAverageDp(int average_dp) {
		this.average_dp = average_dp;
	}

	public int getAverageHeartRate() {
		return average_heart_rate;
	}

	public void setAverageHeartRate(int average_heart_rate) {
		this.average_heart_rate = average_heart_rate;
	}
}
