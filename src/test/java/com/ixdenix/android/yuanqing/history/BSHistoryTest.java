/*
 * Opens the user's own blood sugar history with two readings this month, a high one and an earlier
 * one. It checks that no associated_phone is sent, along with the chart average and the month
 * table counts. It then picks today in the day dialog and checks that the day table replaces the
 * month table and that the detail toggle can bring it back.
 */
package com.ixdenix.android.yuanqing.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonObject;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.health.BSHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BSHistoryTest extends TestSupport {

	/**
	 * Shortcut for the shown text of a view on the blood sugar history screen.
	 */
	static String text(BSHistoryActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void ownMonthChartTablesAndDay() {
		BPHistoryTest.loginWithFamily("13900000201", "13900000202");
		server.users().get("13900000201").records("glucosemeters").add(
				BPHistoryTest.record("glucosemeter_value", "8.0", "period", "1"));
		JsonObject earlier = BPHistoryTest.record("glucosemeter_value", "5.0", "period", "3");
		// The second reading is moved 600 seconds earlier, so it is still this month but has its
		// own time.
		earlier.addProperty("measured_at", earlier.get("measured_at").getAsLong() - 600);
		server.users().get("13900000201").records("glucosemeters").add(earlier);
		BSHistoryActivity a = (BSHistoryActivity) BPHistoryTest.openHistory(R.id.btn_bs_history, false);
		LineChart chart = (LineChart) a.findViewById(R.id.bp_chart);
		idleUntil(() -> chart.getData() != null && "2".equals(text(a, R.id.tv_test_count)));
		assertNull(server.lastRequest("/api/user/glucosemeters").query.get("associated_phone"));
		// (8.0 + 5.0) / 2 = 6.5, shown both as the first chart point and as the month average with
		// its unit suffix.
		assertEquals(6.5f, BPHistoryTest.firstVal(chart), 0.01);
		assertEquals("6.5Mmol/L", text(a, R.id.tv_bs_aver));

		// the month table
		click(a, R.id.btn_detail_change);
		assertEquals(View.VISIBLE, a.findViewById(R.id.form_style_month_table).getVisibility());
		// Each of the two readings is counted once: one under high and one under normal, with the
		// 8.0 reading giving the high average.
		assertEquals(a.getString(R.string.format_count, 1), text(a, R.id.tv_bs_high_count));
		assertEquals(a.getString(R.string.format_count, 1), text(a, R.id.tv_bs_normal_count));
		assertEquals("8.0Mmol/L", text(a, R.id.tv_bs_high_aver));

		// today's table, from the day dialog
		click(a, R.id.btn_day);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
		idleUntil(() -> "2".equals(text(a, R.id.tv_bs_day_count)));
		// picking the day shows the day table in place of the month table
		assertEquals(View.VISIBLE, a.findViewById(R.id.form_style_table).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.form_style_month_table).getVisibility());
		click(a, R.id.btn_detail_change);
		// Two toggles bring the view back to the day table, so the toggle switches between two
		// states.
		click(a, R.id.btn_detail_change);
		assertEquals(View.VISIBLE, a.findViewById(R.id.form_style_table).getVisibility());
		assertEquals("5.0Mmol/L", text(a, R.id.tv_bs_low_aver));
	}
}
