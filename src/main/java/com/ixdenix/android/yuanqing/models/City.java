/*
 * City record with its id, the id of the province it belongs to and a title. The no-argument
 * constructor leaves every field null; the three-argument one sets all of them at once.
 */
package com.ixdenix.android.yuanqing.models;

/**
 * 城市
 */
public class City {
	/**
	 * 城市id
	 */
	private Long id;

	/**
	 * 所属省份id
	 */
	private Long province_id;

	/**
	 * 名称
	 */
	private String title;

	public City() {
	}

	public City(Long id, Long province_id, String title) {
		this.id = id;
		this.province_id = province_id;
		this.title = title;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Matches Province.getId of the owning province.
	 */
	public Long getProvinceId() {
		return province_id;
	}

	public void setProvinceId(Long province_id) {
		this.province_id = province_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
