/*
 * District record holding its own id, the id of its city, and its title. Both ids are boxed Long,
 * so after the no-arg constructor they stay null until set.
 */
package com.ixdenix.android.yuanqing.models;

/**
 * 区县
 */
public class Zone {
	/**
	 * 区县id
	 */
	private Long id;

	/**
	 * 所属城市id
	 */
	private Long city_id;

	/**
	 * 名称
	 */
	private String title;

	public Zone() {
	}

	public Zone(Long id, Long city_id, String title) {
		this.id = id;
		this.city_id = city_id;
		this.title = title;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getCityId() {
		return city_id;
	}

	/**
	 * The parameter keeps the field's snake-case name, so this.city_id is needed to tell the two
	 * apart.
	 */
	public void setCityId(Long city_id) {
		this.city_id = city_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
