/*
 * Describes a category of terminal device: its manufacturer (id, code, full name), the terminal
 * category (id, code, name), a device type id, a list of pattern strings and the MAC address last
 * connected for it. Getters and setters map camelCase names onto the stored snake_case fields.
 */
package com.ixdenix.android.yuanqing.models;

import java.util.List;

public class DeviceCategory {
	private Integer manufactory_id;
	private String manufactory_code;
	private String manufactory_full_name;
	private Integer terminal_catagory_id;
	private String terminal_catagory_code;
	private String terminal_catagory_name;
	/**
	 * Unlike the other ids this is a primitive int, so it reads 0 when never assigned; only a
	 * getter is declared for it.
	 */
	private int device_type_id;
	/**
	 * Stored and returned as given, with no copy, so callers share the same list.
	 */
	private List<String> terminal_catagory_patterns;
	/**
	 * Kept as a plain string with no format check.
	 */
	private String last_connected_mac;

	public Integer getManufactoryId() {
		return manufactory_id;
	}

	public void setManufactoryId(Integer manufactoryId) {
		manufactory_id = manufactoryId;
	}

	public String getManufactoryCode() {
		return manufactory_code;
	}

	public void setManufactoryCode(String manufactoryCode) {
		manufactory_code = manufactoryCode;
	}

	public String getManufactoryFullName() {
		return manufactory_full_name;
	}

	public void setManufactoryFullName(String manufactoryFullName) {
		manufactory_full_name = manufactoryFullName;
	}

	public Integer getTerminalCatagoryId() {
		return terminal_catagory_id;
	}

	public void setTerminalCatagoryId(Integer terminalCatagoryId) {
		terminal_catagory_id = terminalCatagoryId;
	}

	public String getTerminalCatagoryCode() {
		return terminal_catagory_code;
	}

	public void setTerminalCatagoryCode(String terminalCatagoryCode) {
		terminal_catagory_code = terminalCatagoryCode;
	}

	public String getTerminalCatagoryName() {
		return terminal_catagory_name;
	}

	public void setTerminalCatagoryName(String terminalCatagoryName) {
		terminal_catagory_name = terminalCatagoryName;
	}

	public int getDeviceTypeId() {
		return device_type_id;
	}
	
	public List<String> getTerminalCatagoryPatterns() {
		return terminal_catagory_patterns;
	}

	public void setTerminalCatagoryPatterns(List<String> terminalCatagoryPatterns) {
		terminal_catagory_patterns = terminalCatagoryPatterns;
	}

	public String getLastConnectedMac() {
		return last_connected_mac;
	}

	public void setLastConnectedMac(String last_connected_mac) {
		this.last_connected_mac = last_connected_mac;
	}

}
