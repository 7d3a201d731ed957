/*
 * Robolectric test of the sport and sleep history screens opened for a family member, with a
 * single wristband record stubbed under that member's phone. Each screen is opened through
 * BPHistoryTest.openHistory with true and read only after idleUntil sees its data loaded. Both
 * loads must send the member's phone as associated_phone. The record must appear as distance,
 * steps and a progress figure on the sport screen, and as a chart and a hint on the sleep screen.
 */
package com.ixdenix.android.yuanqing.history;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.health.SleepHistoryActivity;
import com.ixdenix.android.yuanqing.health.SportHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SportSleepHistoryTest extends TestSupport {

	@Test
	public void familyDayOfSportAndMonthOfSleep() {
		BPHistoryTest.loginWithFamily("13900000501", "13900000502");
		// The record goes under the family member 13900000502, not under the logged-in
		// 13900000501.
		server.users().get("13900000502").records("wristbands").add(BPHistoryTest.record("distance", "25000",
				"step_count", "3000", "walk_count", "2000", "run_count", "1000", "calories", "1200",
				"deep_duration", "14400", "shallow_duration", "10800"));

		SportHistoryActivity sport = (SportHistoryActivity) BPHistoryTest.openHistory(R.id.btn_sport_history, true);
		TextView distance = (TextView) sport.findViewById(R.id.tv_distance);
		// The stored distance 25000 is expected to read as 2500.0 m.
		idleUntil(() -> "2500.0 m".equals(distance.getText().toString()));
		assertEquals("13900000502", server.lastRequest("/api/user/wristbands").query.get("associated_phone"));
		assertEquals("3000 step", ((TextView) sport.findViewById(R.id.tv_step)).getText().toString());
		// The progress text expected for this record is 31.
		assertEquals("31", ((TextView) sport.findViewById(R.id.tv_distance_progress)).getText().toString());

		SleepHistoryActivity sleep = (SleepHistoryActivity) BPHistoryTest.openHistory(R.id.btn_sleep_history, true);
		LineChart chart = (LineChart) sleep.findViewById(R.id.sleep_chart);
		idleUntil(() -> chart.getData() != null);
		assertEquals("13900000502", server.lastRequest("/api/user/wristbands").query.get("associated_phone"));
		// The first chart value 4 equals the record's deep_duration 14400 divided by 3600.
		assertEquals(4f, BPHistoryTest.firstVal(chart), 0.01);
		assertEquals(sleep.getString(R.string.normal_sleep_hint),
				((TextView) sleep.findViewById(R.id.test_suggestion)).getText().toString());
	}
}
