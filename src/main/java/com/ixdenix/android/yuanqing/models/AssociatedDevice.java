/*
 * Read-only manufacturer and product name of one associated device; with no setters, the values
 * come from parsing.
 */
package com.ixdenix.android.yuanqing.models;

/**
 * 关联的设备 (GET /api/imei_user_map).
 */
public class AssociatedDevice {
	private String manufactory;
	private String product_name;

	public String getManufactory() {
		return manufactory;
	}

	public String getProductName() {
		return product_name;
	}
}
