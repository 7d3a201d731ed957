/*
 * Holds route settings: an enable flag, a GPS mode, a GPS interval and a list of RoutePeriod
 * entries, all behind plain accessors.
 */
package com.ixdenix.android.yuanqing.net.models;

import com.ixdenix.android.yuanqing.models.RoutePeriod;

import java.util.ArrayList;
import java.util.List;

public class RoutePeriodResponse {
	/**
	 * A new instance starts with route_en 0, gps_mode 0, gps_interval 2 and an empty ArrayList, so
	 * getPeriods returns non-null until setPeriods is given null.
	 */
	int route_en = 0;
	int gps_mode = 0;
	int gps_interval = 2;
	List<RoutePeriod> periods = new ArrayList<RoutePeriod>();

	public int getRoute_en() {
		return route_en;
	}

	public void setRoute_en(int rout_en) {
		this.route_en = rout_en;
	}

	public int getGps_mode() {
		return gps_mode;
	}

	public void setGps_mode(int gps_mode) {
		this.gps_mode = gps_mode;
	}

	public int getGps_interval() {
		return gps_interval;
	}

	public void setGps_interval(int gps_interval) {
		this.gps_interval = gps_interval;
	}

	public List<RoutePeriod> getPeriods() {
		return periods;
	}

	public void setPeriods(List<RoutePeriod> periods) {
		this.periods = periods;
	}
}
