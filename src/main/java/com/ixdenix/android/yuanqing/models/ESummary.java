/*
 * Bundles averages for walking and running (count, distance, calories), deep and shallow durations
 * and heart rate with the list of EDetail records they belong to. The averages are stored as
 * given; nothing here computes them from the list.
 */
package com.ixdenix.android.yuanqing.models;

import java.util.List;

public class ESummary {

	/**
	 * Averages are ints, so any fraction is lost: an average of 3 and 4 cannot be stored as 3.5.
	 */
	private int avg_walk_count;
	private int avg_walk_distance;
	private int avg_walk_calories;
	private int avg_run_count;
	private int avg_run_distance;
	private int avg_run_calories;
	private int avg_deep;
	private int avg_shallow;
	private int avg_heart_rate;
	/**
	 * Stored and returned without copying, so changes through either reference show in both; null
	 * when never set.
	 */
	private List<EDetail> e_summaries;

	public int getAvgWalkCount() {
		return avg_walk_count;
	}

	public void setAvgWalkCount(int avgWalkCount) {
		avg_walk_count = avgWalkCount;
	}

	public int getAvgWalkDistance() {
		return avg_walk_distance;
	}

	public void setAvgWalkDistance(int avgWalkDistance) {
		avg_walk_distance = avgWalkDistance;
	}

	public int getAvgWalkCalories() {
		return avg_walk_calories;
	}

	public void setAvgWalkCalories(int avgWalkCalories) {
		avg_walk_calories = avgWalkCalories;
	}

	public int getAvgRunCount() {
		return avg_run_count;
	}

	public void setAvgRunCount(int avgRunCount) {
		avg_run_count = avgRunCount;
	}

	public int getAvgRunDistance() {
		return avg_run_distance;
	}

	public void setAvgRunDistance(int avgRunDistance) {
		avg_run_distance = avgRunDistance;
	}

	public int getAvgRunCalories() {
		return avg_run_calories;
	}

	public void setAvgRunCalories(int avgRunCalories) {
		avg_run_calories = avgRunCalories;
	}

	public int getAvgDeep() {
		return avg_deep;
	}

	public void setAvgDeep(int avgDeep) {
		avg_deep = avgDeep;
	}

	public int getAvgShallow() {
		return avg_shallow;
	}

	public void setAvgShallow(int avgShallow) {
		avg_shallow = avgShallow;
	}

	public int getAvgHeartRate() {
		return avg_heart_rate;
	}

	public void setAvgHeartRate(int avgHeartRate) {
		avg_heart_rate = avgHeartRate;
	}

	public List<EDetail> getESummaries() {
		return e_summaries;
	}

	public void setESummaries(List<EDetail> eSummaries) {
		e_summaries = eSummaries;
	}
}
