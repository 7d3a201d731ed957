/*
 * Classifies each movement count as wake, shallow sleep or deep sleep, then summarizes the whole
 * series. calcuSleepData picks a start status by majority vote over the first FIRST_DATA_CNT
 * samples. It then passes each later sample to sleepcheck_next_status, which updates one shared
 * sleepstatus_data and adds to the totals in one OutputData. Deep samples count as deep only once
 * a run reaches DEEP_SLEEP_COUNT; a shorter run that ends in shallow sleep or waking is credited
 * to shallow.
 */
package com.ixdenix.util;

/*
 * algorithm to calculate sleep status from movement counts.
 */
public class SleepDataCalculation {
	//for sleep
	private static final int SLEEPSTATUS_WAKE = 0;
	private static final int SLEEPSTATUS_SHLLOW_SLEEP = 1;
	private static final int SLEEPSTATUS_DEEP_SLEEP = 2;
	
	public static final int FIRST_DATA_CNT = 3;
	
	public static final int THREASHOLD_WAKE_SLEEP = 60;
	public static final int THREASHOLD_SHLLOW_DEEP = 4;
	private static final int DEEP_SLEEP_COUNT = 5;

	/**
	 * Movement of 60 or more is wake, 5 to 59 is shallow, and 4 or less is deep; for example, 4
	 * gives deep and 5 gives shallow.
	 */
	private int sleepcheck_status(int movement){
		return (movement >= THREASHOLD_WAKE_SLEEP) ? SLEEPSTATUS_WAKE : 
			((movement > THREASHOLD_SHLLOW_DEEP) ? SLEEPSTATUS_SHLLOW_SLEEP : SLEEPSTATUS_DEEP_SLEEP);
	}
	
	/**
	 * Needs at least FIRST_DATA_CNT samples. The strict comparison keeps the lower status on ties,
	 * so {70, 10, 2}, one vote each, gives wake, while {10, 2, 2} gives deep.
	 */
	private int sleepcheck_start_status(int[] movements){
		int[] status_value = new int[] {SLEEPSTATUS_WAKE, SLEEPSTATUS_SHLLOW_SLEEP, SLEEPSTATUS_DEEP_SLEEP};
		int max_value = SLEEPSTATUS_WAKE;
		int i = 0;

		int[] status = new int[FIRST_DATA_CNT];
		for (i = 0; i < FIRST_DATA_CNT; i++) {
			status[i] = sleepcheck_status(movements[i]);
		}
		
		int[] cntarray = new int[status_value.length];
		for (i = 0; i < cntarray.length; i++) cntarray[i] = 0;
		for (int index: status) {
			cntarray[index] ++;
		}
		
		int value = SLEEPSTATUS_WAKE;
		max_value = cntarray[0];
		for(i = 1; i < status_value.length; i++) {
			if (max_value >= cntarray[i]) {
			} else {
				max_value = cntarray[i];
				value = i;
			}
		}

		return value;
	}
	
	/**
	 * A wake sample, and a change from deep to shallow, are accepted at once. Any other change
	 * first only clears stable, and the next differing sample is accepted. Trace from stable
	 * shallow: with deep, deep, the first deep sample is counted as shallow and the second starts
	 * a deep run with count 1; four more deep samples bring the count to 5 and add 5 to deep.
	 */
	private void sleepcheck_next_status(int[] movements, int offset, sleepstatus_data current, OutputData output){
		int newstatus = sleepcheck_status(movements[offset]);
		boolean issame = (newstatus == current.status);
		if (issame) {
			current.stable = true;
			if (current.status == SLEEPSTATUS_DEEP_SLEEP) {
				current.count += 1;
				if (current.count == DEEP_SLEEP_COUNT) {
					output.num_deep_sleep_time += DEEP_SLEEP_COUNT;
				} else if (current.count > DEEP_SLEEP_COUNT) {
					output.num_deep_sleep_time += 1;
				}
			}
		} else {
			if (current.stable && newstatus != SLEEPSTATUS_WAKE) {
				current.stable = false;
				if (current.status == SLEEPSTATUS_DEEP_SLEEP && newstatus == SLEEPSTATUS_SHLLOW_SLEEP) {
					if (current.count < DEEP_SLEEP_COUNT) {
						output.num_shllow_sleep_time += current.count;
					}
					current.count = 0;
					current.stable = true;
					current.status = SLEEPSTATUS_SHLLOW_SLEEP;
				} else {
					// just ignore unstable status
					// not changed
				}
			} else {
				current.stable = true;
				
				// A deep run that never reached DEEP_SLEEP_COUNT was never added to deep, so its
				// samples go to shallow when waking ends it.
				if (current.status == SLEEPSTATUS_DEEP_SLEEP && newstatus == SLEEPSTATUS_WAKE && current.count < DEEP_SLEEP_COUNT) {
					output.num_shllow_sleep_time += current.count;
				}
				current.count = 0;
				current.status = newstatus;
				
				if (newstatus == SLEEPSTATUS_WAKE) {
					// Only the latest switch to wake is kept; calcuSleepData later treats it as
					// the final wake-up.
					output.offset_end_sleep = offset;
					output.num_wakeup_times ++;
				}
			}
			if (current.status == SLEEPSTATUS_DEEP_SLEEP) {
				current.count += 1; // current data.
			}
		}

		// Runs for every sample while the accepted status is shallow, including a differing sample
		// that was ignored.
		if (current.status == SLEEPSTATUS_SHLLOW_SLEEP) {
			output.num_shllow_sleep_time += 1;
		}
	}	
	
	/*
	 * data format:
	 * [0 ~ 2] movements used to decide the start status.
	 * [3 ~ length -1] movements checked one by one.
	 */
	public OutputData calcuSleepData(int[] data){
		OutputData output = new OutputData();
		sleepstatus_data status = new sleepstatus_data();
		
		status.status = sleepcheck_start_status(data);
		status.stable = true;		
		// A deep start seeds count with the three start samples so they join the deep run; a
		// shallow start credits them to shallow directly.
		if (status.status != SLEEPSTATUS_WAKE) {
			output.offset_start_sleep = 0;
			if (status.status == SLEEPSTATUS_SHLLOW_SLEEP)
				output.num_shllow_sleep_time = FIRST_DATA_CNT;
			else
				status.count = FIRST_DATA_CNT;
		}		
		
		for (int i = FIRST_DATA_CNT; i < data.length ; i++) {
			sleepcheck_next_status(data, i, status, output);
			// Records the first loop index whose accepted status is asleep, which only matters
			// when the start status was wake.
			if (output.offset_start_sleep == INVALID_DATA && status.status != SLEEPSTATUS_WAKE)
				output.offset_start_sleep = i;
		}
		
		// the last data shall be remove.
		if (status.status != SLEEPSTATUS_WAKE || output.num_wakeup_times <= 0) {
			// Reached when the data ends asleep or no switch to wake occurred, so no sleep end is
			// reported.
			output.offset_end_sleep = -1;
		} else {
			// The last switch to wake ends the sleep rather than interrupting it, so it is not
			// counted as a wake-up.
			output.num_wakeup_times --;
		}
		
		return output;
	}
	
	/*
	 * Output Data
	 */
	public class OutputData {
		/**
		 * Offsets are indices into the input array, or INVALID_DATA if never set; the sleep totals
		 * are counts of samples.
		 */
		public int offset_start_sleep;
		public int offset_end_sleep;
		public int num_shllow_sleep_time;
		public int num_deep_sleep_time;
		public int num_wakeup_times;
		
		public OutputData(){
			offset_start_sleep = INVALID_DATA;
			offset_end_sleep = INVALID_DATA;
			num_shllow_sleep_time = 0;
			num_deep_sleep_time = 0;
			num_wakeup_times = 0;
		}
	}
	public static int INVALID_DATA = -1;
	
	/**
	 * count is the length of the current deep run and is reset to 0 on each accepted status
	 * change; stable false means one differing sample was just ignored.
	 */
	private class sleepstatus_data {
		public int status;
		public boolean stable;
		public int count;
	}
}
