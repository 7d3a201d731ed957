/*
 * Robolectric test of the weight history screen, opened through BPHistoryTest.openHistory with
 * false, on an account that has a family member. One fat record stored under the logged-in phone
 * must give the month chart's first point, the average and a BMI suggestion. The test then
 * switches to the day view through a dialog, where the same record must show its weight, fat value
 * and a bone progress figure.
 */
package com.ixdenix.android.yuanqing.history;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.health.WeightHistoryActivity;
import com.ixdenix.android.yuanqing.ui.CustomHalfProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WeightHistoryTest extends TestSupport {

	@Test
	public void monthChartThenDayComposition() {
		BPHistoryTest.loginWithFamily("13900000301", "13900000302");
		// Unlike the sport test, the record goes under the logged-in phone 13900000301, matching
		// the false passed to openHistory.
		server.users().get("13900000301").records("fats").add(BPHistoryTest.record("weight_value", "65.0",
				"bmi_value", "22.5", "fat_value", "20.0", "bone_value", "2.6", "calorie_value", "1500"));
		WeightHistoryActivity a = (WeightHistoryActivity) BPHistoryTest.openHistory(R.id.btn_weight_history, false);
		LineChart chart = (LineChart) a.findViewById(R.id.bp_chart);
		idleUntil(() -> chart.getData() != null);
		assertEquals(65f, BPHistoryTest.firstVal(chart), 0.01);
		assertEquals("65.0kg", ((TextView) a.findViewById(R.id.tv_weight_aver)).getText().toString());
		// A BMI of 22.5 in the record is expected to give the bmi_normal suggestion.
		assertEquals(a.getString(R.string.bmi_normal), ((TextView) a.findViewById(R.id.test_suggestion)).getText().toString());

		click(a, R.id.btn_day);
		// Pressing btn_day shows a dialog; the test presses its btn_left before waiting for the
		// day figures.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
		TextView weight = (TextView) a.findViewById(R.id.tv_weight);
		idleUntil(() -> "65.0".equals(weight.getText().toString()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_weight_detail).getVisibility());
		assertEquals("20.0", ((TextView) a.findViewById(R.id.tv_fat)).getText().toString());
		// bone 2.6 kg of 65 kg is 4 %, shown doubled
		assertEquals(8, ((CustomHalfProgress) a.findViewById(R.id.pb_bone)).getProgress());
	}
}
