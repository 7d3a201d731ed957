/*
 * Holds location data: a date stored as a long, a sub_mode value, three counts and a list of
 * Location points. These are exposed through getters and setters named after the snake_case
 * fields.
 */
package com.ixdenix.android.yuanqing.net.models;

import java.util.List;

public class DLocation {
	/**
	 * A long rather than a Date, so callers choose how to convert it.
	 */
	private long date;
	private int sub_mode;
	private int count;
	private int inner_count;
	private int outer_count;
	private List<Location> locations;
	
	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getSub_mode() {
		return sub_mode;
	}

	public void setSub_mode(int sub_mode) {
		this.sub_mode = sub_mode;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getInner_count() {
		return inner_count;
	}

	public void setInner_count(int inner_count) {
		this.inner_count = inner_count;
	}

	public int getOuter_count() {
		return outer_count;
	}

	public void setOuter_count(int outer_count) {
		this.outer_count = outer_count;
	}

	public List<Location> getLocations() {
		return locations;
	}

	public void setLocations(List<Location> locations) {
		this.locations = locations;
	}

}
