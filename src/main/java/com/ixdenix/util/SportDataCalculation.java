/*
 * Turns movement counts into walking and running distance and calories for one user. Each sample
 * is classified by thresholds as walk, small-step run or fast run. Its distance, STEPCOEFS[status]
 * times height times movement, is added to the walk or run bucket and to the total. Body figures
 * are held as fields, and the constructor and each setter recompute mREEFiveMin from them.
 */
package com.ixdenix.util;

/*
 * algorithm to calculate sport status.
 */
public class SportDataCalculation {
	// for sport
	private static final int SPORTSTATUS_WALK = 0;
	private static final int SPROTSTATUS_SMALLSTEPRUN = 1;
	private static final int SPORTSTATUS_FASTRUN = 2;

	/**
	 * Indexed by sport status in the order walk, small-step run, fast run.
	 */
	public static final float STEPCOEFS[] = { 0.37f, 0.44400004f, 0.629f };
	public static final int SPORTTHREASHOLD_FASTRUN_WALK = 600;
	public static final int SPORTTHREASHOLD_SMALLSTEPRUN_FASTRUN = 900;
	public static final float HEIGHT_TO_WALK = 0.37f;

	/**
	 * Indexed by mGender, so gender must be 0 or 1 or calcu_ree_fivemin throws.
	 */
	private static final int[] REE_GENDER_COEF = { 5, -161 };
	private static final float REE_STEP_COEF[] = { 1.0f, 1.23f, 1.54f };
	
	private float mREEFiveMin;
	private int mGender;
	private int mAge;
	private int mHeight;
	private int mWeight;

	public class OutputData {
		public float walk_distance;
		public float walk_calories;
		public float walk_count;

		public float run_distance;
		public float run_calories;
		public float run_count;

		public float total_distance;
		public float total_calories;
		public float total_count;
	}

	/**
	 * Movement of 900 or more is fast run, 600 to 899 is small-step run, and below 600 is walk.
	 */
	private int check_status(int movement) {
		return movement >= SPORTTHREASHOLD_SMALLSTEPRUN_FASTRUN ? SPORTSTATUS_FASTRUN
				: (movement >= SPORTTHREASHOLD_FASTRUN_WALK ? SPROTSTATUS_SMALLSTEPRUN
						: SPORTSTATUS_WALK);
	}

	private void calcu_ree_fivemin() {
		// Weight 70, height 170, age 27 and gender 0 give 700 + 1062.5 - 135 + 5 = 1632.5, so
		// mREEFiveMin is about 7.37.
		float ree = (mWeight * 10 + 6.25f * mHeight - mAge * 5
				+ REE_GENDER_COEF[mGender]);
		// daily value split into 5 minute slots, scaled by 1.3
		mREEFiveMin = ree / (24f * 12f) * 1.3f;
	}

	private float calcu_distance_onedata(int movement, int status) {
		// Movement 700 at height 170 is small-step run, giving 0.444 × 170 × 700 ≈ 52836 before
		// calcuRunningData rescales it.
		return STEPCOEFS[status] * mHeight * movement;
	}

	/**
	 * Each setter recomputes mREEFiveMin at once; unlike the constructor, a setter stores -1 as
	 * given.
	 */
	public void setHeight(int height) {
		mHeight = height;
		calcu_ree_fivemin();
	}

	public void setWeight(int weight) {
		mWeight = weight;
		calcu_ree_fivemin();
	}

	public void setAge(int age) {
		mAge = age;
		calcu_ree_fivemin();
	}

	public void setGender(int gender) {
		mGender = gender;
		calcu_ree_fivemin();
	}

	/**
	 * -1, the unset marker Person stores, is replaced by 170, 70 and 27; gender gets no default.
	 */
	public SportDataCalculation(int height, int weight, int age, int gender) {
		mHeight = height;
		mWeight = weight;
		mAge = age;
		if (-1 == mHeight) {
			mHeight = 170;
		}
		if (-1 == mWeight) {
			mWeight = 70;
		}
		if (-1 == mAge) {
			mAge = 27;
		}
		mGender = gender;
		calcu_ree_fivemin();
	}

	private float calcu_calories(float distance) {
		// Weight 70 and raw distance 52836 give 70 × 0.52836 × 1.036 ≈ 38.3.
		return mWeight * (distance / 100000f) * 1.036f;
	}

	private float calcu_calories(int status, int movement) {
		float data = movement;
		data /= SPORTTHREASHOLD_SMALLSTEPRUN_FASTRUN;
		return mREEFiveMin * data * STEPCOEFS[status];
	}

	/*
	 * data format: [0..length - 1] movement of sport status
	 */
	public OutputData calcuRunningData(int[] data) {
		OutputData output = new OutputData();
		// Every movement goes either to walk or to run, with both run kinds sharing the run
		// bucket, and always to the total.
		for (int movement : data) {
			int status = check_status(movement);
			float distance = calcu_distance_onedata(movement, status);
			if (SPORTSTATUS_WALK == status) {
				output.walk_distance += distance;
				output.walk_count += movement;
			} else {
				output.run_distance += distance;
				output.run_count += movement;
			}
			output.total_distance += distance;
			output.total_count += movement;
		}
		// Calories use the raw summed distance, so each bucket's calorie line must run before its
		// distance is divided by 100000; swapping the two lines would make calories 100000 times
		// smaller.
		output.total_calories += calcu_calories(output.total_distance);
		output.total_distance /= 100000f;

		output.walk_calories += calcu_calories(output.walk_distance);
		output.walk_distance /= 100000f;

		output.run_calories += calcu_calories(output.run_distance);
		output.run_distance /= 100000f;
		return output;
	}
}
