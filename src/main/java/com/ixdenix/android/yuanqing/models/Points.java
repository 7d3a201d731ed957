/*
 * Holds a points balance together with its history entries and a list of Rule objects. Both lists
 * are stored and returned by reference and stay null until set.
 */
package com.ixdenix.android.yuanqing.models;

import java.util.List;

public class Points {
	/**
	 * 积分信息
	 */
	private int points;

    /**
     * 积分历史
     */
    private List<PointsDetail> points_details;
    
    private List<Rule> points_rule;

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	/**
	 * The getter is named getPointDetails while its setter is setPointsDetails, so the names do
	 * not pair by the usual pattern.
	 */
	public List<PointsDetail> getPointDetails() {
		return points_details;
	}

	public List<Rule> getPoints_rule() {
		return points_rule;
	}

	public void setPoints_rule(List<Rule> points_rule) {
		this.points_rule = points_rule;
	}

	public void setPointsDetails(List<PointsDetail> points_details) {
		this.points_details = points_details;
	}
    
}
