/*
 * Carries one blood-pressure reading: when it was taken, plus systolic, diastolic and heart-rate
 * values, set together by the constructor and changeable one at a time by setters.
 */
package com.ixdenix.android.yuanqing.models;

import java.util.Date;

public class SDetail {
	private Date measured_at;
	private int systolic_pressure;// 收缩压 高压
	private int diastolic_pressure;// 舒张压 低压
	private int heart_rate;// 心率

	/**
	 * Values are stored without any range check, and the Date reference is kept rather than
	 * copied, so changing that Date later also changes this reading's time.
	 */
	public SDetail(Date measured_at, int systolic_pressure, int diastolic_pressure, int heart_rate) {
		this.measured_at = measured_at;
		this.systolic_pressure = systolic_pressure;
		this.diastolic_pressure = diastolic_pressure;
		this.heart_rate = heart_rate;
	}

	public Date getMeasuredAt() {
		return measured_at;
	}

	public void setMeasuredAt(Date measured_at) {
		this.measured_at = measured_at;
	}

	public int getSystolicPressure() {
		return systolic_pressure;
	}

	public void setSystolicPressure(int systolic_pressure) {
		this.systolic_pressure = systolic_pressure;
	}

	public int getDiastolicPressure() {
		return diastolic_pressure;
	}

	public void setDiastolicPressure(int diastolic_pressure) {
		this.diastolic_pressure = diastolic_pressure;
	}

	public int getHeartRate() {
		return heart_rate;
	}

	public void setHeartRate(int heart_rate) {
		this.heart_rate = heart_rate;
	}

}
