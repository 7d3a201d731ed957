package com.ixdenix.android.yuanqing.net.models;

/**
 * 一个定位点 of DLocation; uploaded_at is in epoch seconds, longitute is spelled as the server
 * sends it.
 */
public class Location {
	private double latitude;
	private double longitute;
	private long uploaded_at;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitute() {
		return longitute;
	}

	public long getUploaded_at() {
		return uploaded_at;
	}
}
