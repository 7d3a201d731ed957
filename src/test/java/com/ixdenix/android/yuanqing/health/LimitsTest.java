/*
 * Drives the blood pressure and blood sugar test screens through their two-wheel limit dialogs. It
 * checks that the chosen low and high values land in the preferences that
 * SimulatedTestsTest.prefs() reads. Each screen then gets one notification on its own
 * characteristic, and the test waits until the suggestion text shows the normal hint. Both
 * services sit on the one connected device, registered before either screen starts.
 */
package com.ixdenix.android.yuanqing.health;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.bluetooth.BLEService;
import com.ixdenix.android.yuanqing.ui.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The blood pressure and sugar wheel dialogs keep their limits, and later results are judged by them. */
@RunWith(RobolectricTestRunner.class)
public class LimitsTest extends HealthBase {

	/**
	 * The dialog is taken as the latest one shown, so nothing else may open a dialog between the
	 * click and the wheel changes; the left button is the one that confirms and saves.
	 */
	static void setLimits(Activity a, int low, int high) {
		click(a, R.id.tv_standard_setting);
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.wheel_low)).setValue(low);
		((WheelView) d.findViewById(R.id.wheel_high)).setValue(high);
		d.findViewById(R.id.btn_left).performClick();
	}

	@Test
	public void bloodPressureAndSugarLimits() {
		loginComplete();
		connect("00:11:22:33:77:01", service(BLEService.UUID_BLE_XLBP_SERVICE, BLEService.UUID_BLE_XLBP_TX),
				service(BLEService.UUID_BLE_BS_SERVICE, BLEService.UUID_BLE_BS_RX, BLEService.UUID_BLE_BS_TX));
		BPTestActivity bp = start(BPTestActivity.class, testIntent(BPTestActivity.class).putExtra("BP_NAME", "BOLUTEK"));
		setLimits(bp, 90, 160);
		assertEquals(90, SimulatedTestsTest.prefs().getInt("default_bp_low", 0));
		assertEquals(160, SimulatedTestsTest.prefs().getInt("default_bp_high", 0));
		// The blood pressure screen is started with its button before its reading is notified; the
		// blood sugar screen further down gets its reading with no start click.
		click(bp, R.id.btn_start_test);
		notify(BLEService.UUID_BLE_XLBP_SERVICE, BLEService.UUID_BLE_XLBP_TX, 0xFF, 0x01, 0x01, 0, 0, 0, 0x01, 0x00,
				0x01, 0x00, 150, 95, 72);
		// 150/95 is within 90..160
		idleUntil(() -> text(bp, R.id.test_suggestion).equals(bp.getString(R.string.bp_normal_hint)));

		BSTestActivity bs = start(BSTestActivity.class, testIntent(BSTestActivity.class));
		// The blood sugar limits use the same helper and wheel ids as blood pressure but are
		// stored under their own keys.
		setLimits(bs, 40, 75);
		assertEquals(40, SimulatedTestsTest.prefs().getInt("default_bs_low", 0));
		assertEquals(75, SimulatedTestsTest.prefs().getInt("default_bs_high", 0));
		notify(BLEService.UUID_BLE_BS_SERVICE, BLEService.UUID_BLE_BS_RX, 0x55, 0x0E, 0x03, 0, 0, 0, 0, 0, 0, 126, 0);
		// 7.0 mmol/L is within 4.0..7.5
		idleUntil(() -> text(bs, R.id.test_suggestion).equals(bs.getString(R.string.bs_normal_hint)));
	}
}
