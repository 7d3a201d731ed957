/*
 * One list entry pairing a display name with a phone number; both fields can be set freely.
 */
package com.ixdenix.android.yuanqing.models;

/**
 * 白名单/黑名单中的一个号码。
 */
public class NumberInfo {
	private String name;
	private String number;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
