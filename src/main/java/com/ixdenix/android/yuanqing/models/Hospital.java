/*
 * Read-only listing of one nearby hospital: name, address, phone and homepage. With no setters,
 * values come only from parsing.
 */
package com.ixdenix.android.yuanqing.models;

/**
 * 附近医院 (GET /api/hospitals).
 */
public class Hospital {
	private String name;
	private String address;
	private String phone;
	private String homepage;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getHomepage() {
		return homepage;
	}
}
