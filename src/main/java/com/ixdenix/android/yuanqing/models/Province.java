/*
 * Province record holding an id and a title; City.getProvinceId refers to this id. The empty
 * constructor leaves both fields null.
 */
package com.ixdenix.android.yuanqing.models;

/**
 * 省份
 */
public class Province {
	/**
	 * 省份id
	 */
	private Long id;

	/**
	 * 名称
	 */
	private String title;

	public Province() {
	}

	public Province(Long id, String title) {
		this.id = id;
		this.title = title;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
