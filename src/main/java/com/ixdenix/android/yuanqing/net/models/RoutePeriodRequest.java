/*
 * Request body for route settings. It pairs a device imei with the route_en, gps_mode and
 * gps_interval values copied from a RoutePeriodResponse, and does not carry over that response's
 * periods list.
 */
package com.ixdenix.android.yuanqing.net.models;

public class RoutePeriodRequest {
	String imei;
	int route_en;
	int gps_mode;
	int gps_interval;

	/**
	 * routeSetting must be non-null. For example, a freshly constructed RoutePeriodResponse yields
	 * 0, 0 and 2.
	 */
	public RoutePeriodRequest(String imei, RoutePeriodResponse routeSetting) {
		this.imei = imei;
		this.route_en = routeSetting.getRoute_en();
		this.gps_mode = routeSetting.getGps_mode();
		this.gps_interval = routeSetting.getGps_interval();
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public int getRoute_en() {
		return route_en;
	}

	public void setRoute_en(int route_en) {
		this.route_en = route_en;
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

}
