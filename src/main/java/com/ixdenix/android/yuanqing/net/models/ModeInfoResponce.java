/*
 * Holds a default mode number and a list of ModePeriod entries. Both fields are package-private,
 * with plain getters and setters over them.
 */
package com.ixdenix.android.yuanqing.net.models;

import java.util.List;

public class ModeInfoResponce {
	int defaultmode;
	List<ModePeriod> periods;

	public int getDefaultmode() {
		return defaultmode;
	}

	public void setDefaultmode(int defaultmode) {
		this.defaultmode = defaultmode;
	}

	public List<ModePeriod> getPeriods() {
		return periods;
	}

	public void setPeriods(List<ModePeriod> periods) {
		this.periods = periods;
	}
}
