/*
 * Public-field pair of a long date and an array of step values.
 */
package com.ixdenix.android.yuanqing.models;

public class ExerciseData {

	public long date;
	public int[] steps;
}
