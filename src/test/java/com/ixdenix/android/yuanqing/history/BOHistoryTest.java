/*
 * Walks from home through health to the oxygen test screen and its history. Against one stored
 * oximeter reading, it checks the chart's first value, its first limit line and the suggestion. It
 * then confirms the day dialog and waits for the day request and the day-average title. Login and
 * record helpers come from BPHistoryTest.
 */
package com.ixdenix.android.yuanqing.history;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.health.BOHistoryActivity;
import com.ixdenix.android.yuanqing.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BOHistoryTest extends TestSupport {

	@Test
	public void fromOxygenTestMonthAndDay() {
		BPHistoryTest.loginWithFamily("13900000401", "13900000402");
		// A single reading of 88 sits under the 90 limit line checked below, which matches the
		// little-low suggestion.
		server.users().get("13900000401").records("oximeters").add(BPHistoryTest.record("oximeter_value", "88"));
		Activity home = start(MainActivity.class);
		click(home, R.id.btn_health);
		Activity health = startNext(home);
		click(health, R.id.btn_bo);
		Activity test = startNext(health);
		click(test, R.id.btn_history);
		BOHistoryActivity a = (BOHistoryActivity) startNext(test);
		LineChart chart = (LineChart) a.findViewById(R.id.bp_chart);
		idleUntil(() -> chart.getData() != null);
		assertEquals(88f, BPHistoryTest.firstVal(chart), 0.01);
		assertEquals(90f, chart.getAxisLeft().getLimitLines().get(0).getLimit(), 0.01);
		assertEquals(a.getString(R.string.bo_little_low), ((TextView) a.findViewById(R.id.test_suggestion)).getText().toString());

		click(a, R.id.btn_day);
		// Confirming the day dialog unchanged selects the current day, and the history then asks
		// the server again with data_type "2".
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
		idleUntil(() -> "2".equals(server.lastRequest("/api/user/oximeters").query.get("data_type")));
		idleUntil(() -> a.getString(R.string.bo_day_average).equals(((TextView) a.findViewById(R.id.tv_bo_title)).getText().toString()));
		assertEquals("88", ((TextView) a.findViewById(R.id.tv_bo_aver)).getText().toString());
	}
}
