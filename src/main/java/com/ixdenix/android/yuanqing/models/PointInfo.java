package com.ixdenix.android.yuanqing.models;

/**
 * 围栏的一个点 (element of PenInfo.points). longitute is spelled as the server sends it.
 */
public class PointInfo {
	private double latitude;
	private double longitute;

	public PointInfo() {

	}

	public PointInfo(double latitude, double longitute) {
		this.latitude = latitude;
		this.longitute = longitute;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitute() {
		return longitute;
	}
}
