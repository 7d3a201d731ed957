/*
 * One schedule entry held as six free-text Strings, each with a getter and setter. Nothing is
 * parsed or checked, so time and age keep whatever text the source gives, and an unset field is
 * null.
 */
package com.ixdenix.android.yuanqing.models;

/**
 * 疫苗接种计划中的一项 (one dict of vaccinumTimeLine.xml).
 */
public class VaccineInfo {
	private String time;
	private String age;
	private String vaccine;
	private String prevent;
	private String before;
	private String after_v;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getVaccine() {
		return vaccine;
	}

	public void setVaccine(String vaccine) {
		this.vaccine = vaccine;
	}

	public String getPrevent() {
		return prevent;
	}

	public void setPrevent(String prevent) {
		this.prevent = prevent;
	}

	public String getBefore() {
		return before;
	}

	public void setBefore(String before) {
		this.before = before;
	}

	/**
	 * The accessor names keep the field's after_v spelling instead of the usual camel case.
	 */
	public String getAfter_v() {
		return after_v;
	}

	public void setAfter_v(String after_v) {
		this.after_v = after_v;
	}
}
