package com.ixdenix.android.yuanqing.models;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 轨迹点: a position and its time. Not a JSON model. equals is identity, which the route overlay
 * relies on when it looks a point up in its list.
 */
public class LocusInfo {
	private double latitude;
	private double longitude;
	private Date date;

	public LocusInfo(LatLng latLng, Date date) {
		this(latLng.latitude, latLng.longitude, date);
	}

	public LocusInfo(double latitude, double longitude, Date date) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.date = date;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public Date getDate() {
		return date;
	}

	public LatLng getLatLng() {
		return new LatLng(latitude, longitude);
	}

	/**
	 * Returns a new, modifiable list of the points' positions.
	 */
	public static List<LatLng> locusToLatLng(List<LocusInfo> locus) {
		List<LatLng> list = new ArrayList<LatLng>();
		for (LocusInfo info : locus) {
			list.add(info.getLatLng());
		}
		return list;
	}
}
