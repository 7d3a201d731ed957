/*
 * One measurement record: the time measured, totals for steps, distance and calories, the same
 * three split into walking and running, deep and shallow durations, and a heart rate. ESummary
 * holds a list of these next to its averages.
 */
package com.ixdenix.android.yuanqing.models;

import java.util.Date;

public class EDetail {

	/**
	 * The only nullable field; it stays null when no time was set.
	 */
	private Date measured_at;
	/**
	 * The counts are primitive ints, so a field never set reads 0 rather than null, and a real 0
	 * cannot be told apart from a missing value.
	 */
	private int step_count;
	/**
	 * No unit is stated for distance or calories, and nothing checks that walk plus run equals the
	 * total.
	 */
	private int distance;
	private int calories;
	private int walk_count;
	private int walk_distance;
	private int walk_calories;
	private int run_count;
	private int run_distance;
	private int run_calories;
	private int deep_duration;
	private int shallow_duration;
	private int heart_rate;

	public Date getMeasuredAt() {
		return measured_at;
	}

	public void setMeasuredAt(Date measuredAt) {
		measured_at = measuredAt;
	}

	public int getStepCount() {
		return step_count;
	}

	public void setStepCount(int stepCount) {
		step_count = stepCount;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getCalories() {
		return calories;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}

	public int getWalkCount() {
		return walk_count;
	}

	public void setWalkCount(int walkCount) {
		walk_count = walkCount;
	}

	public int getWalkDistance() {
		return walk_distance;
	}

	public void setWalkDistance(int walkDistance) {
		walk_distance = walkDistance;
	}

	public int getWalkCalories() {
		return walk_calories;
	}

	public void setWalkCalories(int walkCalories) {
		walk_calories = walkCalories;
	}

	public int getRunCount() {
		return run_count;
	}

	public void setRunCount(int runCount) {
		run_count = runCount;
	}

	public int getRunDistance() {
		return run_distance;
	}

	public void setRunDistance(int runDistance) {
		run_distance = runDistance;
	}

	public int getRunCalories() {
		return run_calories;
	}

	public void setRunCalories(int runCalories) {
		run_calories = runCalories;
	}

	public int getDeepDuration() {
		return deep_duration;
	}

	public void setDeepDuration(int deepDuration) {
		deep_duration = deepDuration;
	}

	public int getShallowDuration() {
		return shallow_duration;
	}

	public void setShallowDuration(int shallowDuration) {
		shallow_duration = shallowDuration;
	}

	public int getHeartRate() {
		return heart_rate;
	}

	public void setHeartRate(int heartRate) {
		heart_rate = heartRate;
	}
}
