/*
 * Serializable description of one device as five id and name pairs: manufacturer, product type,
 * device type, terminal category and terminal. Every id is held as a String, while DeviceCategory
 * uses Integer ids, so values moved between the two must be converted.
 */
package com.ixdenix.android.yuanqing.models;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

	/**
	 * Changing this version id makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 0L;
	
	/**
	 * Ids are kept as text, so no numeric or range check happens here.
	 */
	private String manufactory_id;
    private String manufactory_name;

    /**
     * Each id and its name are set independently, so nothing keeps a pair consistent.
     */
    private String product_type_id;
    private String product_type_name;

    private String device_type_id;
    private String device_type_name;

    private String terminal_catagory_id;
    private String terminal_catagory_name;

    private String terminal_id;
    private String terminal_name;

	/**
	 * Accessors are plain pass-throughs; null or empty values are stored and returned unchanged.
	 */
	public String getManufactoryId() {
		return manufactory_id;
	}

	public void setManufactoryId(String manufactoryId) {
		manufactory_id = manufactoryId;
	}

	public String getManufactoryName() {
		return manufactory_name;
	}

	public void setManufactoryName(String manufactoryName) {
		manufactory_name = manufactoryName;
	}

	public String getProductTypeId() {
		return product_type_id;
	}

	public void setProductTypeId(String productTypeId) {
		product_type_id = productTypeId;
	}

	public String getProductTypeName() {
		return product_type_name;
	}

	public void setProductTypeName(String productTypeName) {
		product_type_name = productTypeName;
	}

	public String getDeviceTypeId() {
		return device_type_id;
	}

	public void setDeviceTypeId(String deviceTypeId) {
		device_type_id = deviceTypeId;
	}

	public String getDeviceTypeName() {
		return device_type_name;
	}

	public void setDeviceTypeName(String deviceTypeName) {
		device_type_name = deviceTypeName;
	}

	public String getTerminalCatagoryId() {
		return terminal_catagory_id;
	}

	public void setTerminalCatagoryId(String terminalCatagoryId) {
		terminal_catagory_id = terminalCatagoryId;
	}

	public String getTerminalCatagoryName() {
		return terminal_catagory_name;
	}

	public void setTerminalCatagoryName(String terminalCatagoryName) {
		terminal_catagory_name = terminalCatagoryName;
	}

	public String getTerminalId() {
		return terminal_id;
	}

	public void setTerminalId(String terminalId) {
		terminal_id = terminalId;
	}

	public String getTerminalName() {
		return terminal_name;
	}

	public void setTerminalName(String terminalName) {
		terminal_name = terminalName;
	}

}
