/*
 * Groups overall averaged systolic, diastolic and heart-rate values with a list of SSummaryDetail
 * entries that hold the same averages per measurement time.
 */
package com.ixdenix.android.yuanqing.models;

import java.util.List;

public class SSummary {
	private int average_sp;// 收缩压 高压
	private int average_dp;// 舒张压 低压
	private int average_heart_rate;// 心率
	/**
	 * Null until setSSummaries is called, and the getter returns the stored list itself rather
	 * than a copy.
	 */
	private List<SSummaryDetail> s_summaries;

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

	public List<SSummaryDetail> getSSummaries() {
		return s_summaries;
	}

	public void setSSummaries(List<SSummaryDetail> s_summaries) {
		this.s_summaries = s_summaries;
	}

}
