package com.ixdenix.android.yuanqing.models;

/**
 * 积分历史中的一项; type is the task type that earned the points.
 */
public class PointsDetail {
	private int type;

	public int getType() {
		return type;
	}
}
