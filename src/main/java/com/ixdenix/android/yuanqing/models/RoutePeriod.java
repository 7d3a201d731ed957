package com.ixdenix.android.yuanqing.models;

/**
 * 轨迹上传时段。start and stop are "HH:mm:ss"; weeks is a bit mask, bit 0 Monday .. bit 6
 * Sunday; set_en 1 开启 0 关闭.
 */
public class RoutePeriod {
	private int route_period_id;
	private int set_en;
	private String start = "";
	private String stop = "";
	private int weeks;

	public int getRoute_period_id() {
		return route_period_id;
	}

	public void setRoute_period_id(int route_period_id) {
		this.route_period_id = route_period_id;
	}

	public int getSet_en() {
		return set_en;
	}

	public void setSet_en(int set_en) {
		this.set_en = set_en;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getStop() {
		return stop;
	}

	public void setStop(String stop) {
		this.stop = stop;
	}

	public int getWeeks() {
		return weeks;
	}

	public void setWeeks(int weeks) {
		this.weeks = weeks;
	}
}
