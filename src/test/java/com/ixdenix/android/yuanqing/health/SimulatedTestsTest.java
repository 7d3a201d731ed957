/*
 * Runs the oxygen, temperature and ECG screens with no device by advancing the main looper's clock
 * past the point where each screen posts its fixed reading. Limits are set through the one-wheel
 * dialog and read back from the "health_info" preferences. The static prefs() and setLimit()
 * helpers are shared with LimitsTest in the same package.
 */
package com.ixdenix.android.yuanqing.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.ui.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Oxygen, temperature and ECG run without a device, as the code has them (a fixed reading after
 * a while), and judge it by their own limit, set with their wheel dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SimulatedTestsTest extends HealthBase {

	/**
	 * Opens the same private preferences file the screens write their limits into; LimitsTest
	 * reads blood pressure and sugar keys through this too.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("health_info", Context.MODE_PRIVATE);
	}

	/** Opens the screen's limit dialog, turns its wheel and confirms. */
	static void setLimit(Activity a, int value) {
		click(a, R.id.tv_standard_setting);
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.wheel)).setValue(value);
		d.findViewById(R.id.btn_left).performClick();
	}

	/**
	 * Clicks the start view, then moves the paused main looper forward by millis so every delayed
	 * post due within that span runs, in time order.
	 */
	static void measure(Activity a, int startId, long millis) {
		click(a, startId);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void oxygenJudgedByItsLimit() {
		loginComplete();
		BOTestActivity a = start(BOTestActivity.class);
		setLimit(a, 95);
		assertEquals(95, prefs().getInt("default_bo", 0));
		// 4100 ms is enough for the oxygen screen to show its fixed reading of 91, which is below
		// the 95 limit just set, hence the little-low suggestion.
		measure(a, R.id.btn_start_test, 4100);
		assertEquals("91", text(a, R.id.tv_bo_result));
		assertEquals(a.getString(R.string.bo_little_low), text(a, R.id.test_suggestion));
	}

	@Test
	public void temperatureHasItsOwnLimit() {
		loginComplete();
		// default_bo is preset so the next assertions can show that saving the temperature limit
		// leaves the oxygen key alone.
		prefs().edit().putInt("default_bo", 95).commit();
		TpTestActivity a = start(TpTestActivity.class);
		setLimit(a, 38);
		assertEquals(38, prefs().getInt("default_tp", 0));
		assertEquals(95, prefs().getInt("default_bo", 0));
		measure(a, R.id.btn_tp_start_test, 4100);
		assertEquals("36.5", text(a, R.id.tv_tp_result));
		assertEquals(a.getString(R.string.tp_normal_hint), text(a, R.id.test_tp_suggestion));
		// the dialog opens on the saved temperature limit
		click(a, R.id.tv_standard_setting);
		// Reopening the dialog must start the wheel at the stored 38, not at a default value.
		assertEquals(38, ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel)).getValue());
	}

	@Test
	public void ecgAfterEightSeconds() {
		loginComplete();
		ECGTestActivity a = start(ECGTestActivity.class);
		// At 7000 ms the ECG screen still shows its measuring text; the further 1100 ms brings the
		// total to 8100 ms, past eight seconds, when the normal hint appears.
		measure(a, R.id.btn_start_test, 7000);
		assertEquals(a.getString(R.string.ecg_measuring), text(a, R.id.tv_time));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(a.getString(R.string.ecg_normal_hint), text(a, R.id.test_suggestion));
	}
}
