package com.ixdenix.android.yuanqing.models;

/**
 * 积分任务: title, task type, points it earns and whether it is done (statue 1) or not (0).
 */
public class IntegralInfoModel {
	private String title;
	private int type;
	private int count;
	private int statue;

	public IntegralInfoModel(String title, int type, int count) {
		this.title = title;
		this.type = type;
		this.count = count;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getStatue() {
		return statue;
	}

	public void setStatue(int statue) {
		this.statue = statue;
	}
}
