/*
 * Checks each blood sugar screen against a simulated meter. open connects a fake device, starts
 * the screen and selects the third item of the period picker, which the saved record reports as
 * period 3. Each meter sends 126 mg/dL, and assertSaved checks the shown 7.0 mmol/L, the
 * slightly-high judgement, the stored value and period, and the upload toast. Other tests cover
 * saving with no value, a meter ending without a value, a reading that is not whole, and a frame
 * split across two notifications.
 */
package com.ixdenix.android.yuanqing.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.bluetooth.BLEService;
import com.ixdenix.android.yuanqing.ui.HorizontalPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/** Blood sugar: the meter's value in mmol/L for the chosen period (3), judged and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class BloodSugarTest extends HealthBase {

	private <T extends Activity> T open(Class<T> cls, android.content.Intent i, UUID svc, UUID... chars) {
		loginComplete();
		// The MAC suffix is the intent URI's length modulo 256 in hex, so the address depends on
		// the screen class and its extras.
		connect("00:11:22:33:55:" + String.format("%02X", i.toUri(0).length() % 256), service(svc, chars));
		T a = start(cls, i);
		((HorizontalPicker) a.findViewById(R.id.horizontal_picker)).setSelectedItem(2);
		return a;
	}

	/** 126 mg/dL = 7.0 mmol/L, above the default 3.9..6.9. */
	private void assertSaved(Activity a, String shown) {
		idleUntil(() -> text(a, R.id.tv_bs_result).equals(shown));
		assertEquals(a.getString(R.string.bs_little_high), text(a, R.id.test_suggestion));
		click(a, R.id.btn_save_info);
		idleUntil(() -> records("glucosemeters").size() == 1);
		JsonObject r = records("glucosemeters").get(0);
		assertEquals(7.0, r.get("glucosemeter_value").getAsDouble(), 0.01);
		assertEquals(3, r.get("period").getAsInt());
		idleUntil(() -> a.getString(R.string.bs_upload_success).equals(toast()));
	}

	@Test
	public void biolandSetsTimeThenReads() {
		BSTestActivity a = open(BSTestActivity.class, testIntent(BSTestActivity.class), BLEService.UUID_BLE_BS_SERVICE,
				BLEService.UUID_BLE_BS_RX, BLEService.UUID_BLE_BS_TX);
		// The screen writes a command on connect, before any reading; only its first three bytes
		// are compared.
		assertTrue(written(), written().startsWith("5A 0B 05"));
		// nothing measured yet: save says so and sends nothing
		click(a, R.id.btn_save_info);
		assertEquals(a.getString(R.string.no_bp_result), toast());
		// settle lets any pending request run before the test checks that nothing reached the
		// server.
		settle();
		assertTrue(records("glucosemeters").isEmpty());
		notify(BLEService.UUID_BLE_BS_SERVICE, BLEService.UUID_BLE_BS_RX, 0x55, 0x0E, 0x03, 0, 0, 0, 0, 0, 0, 126, 0);
		assertSaved(a, "7.0");
	}

	@Test
	public void biolandEndsWithoutValue() throws Exception {
		BSTestActivity a = open(BSTestActivity.class, testIntent(BSTestActivity.class), BLEService.UUID_BLE_BS_SERVICE,
				BLEService.UUID_BLE_BS_RX, BLEService.UUID_BLE_BS_TX);
		// This frame carries no value and ends the measurement: the screen shows an error and
		// finishes.
		notify(BLEService.UUID_BLE_BS_SERVICE, BLEService.UUID_BLE_BS_RX, 0x55, 0x0E, 0x04);
		assertEquals(a.getString(R.string.error_getting_bs), toast());
		assertTrue(a.isFinishing());
		// once the screen is gone, its measuring animation posts nothing more
		destroyFinished();
		settle();
		// A short real sleep gives any background thread time to post to the main looper before
		// isIdle is checked.
		Thread.sleep(100);
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void bgm30() {
		// The BSName extra selects which frame format this screen reads.
		FDKBSTestActivity a = open(FDKBSTestActivity.class, testIntent(FDKBSTestActivity.class).putExtra("BSName",
				"BGM-3.0"), BLEService.UUID_BLE_FDKBS_SERVICE, BLEService.UUID_BLE_FDKBS_RX);
		notify(BLEService.UUID_BLE_FDKBS_SERVICE, BLEService.UUID_BLE_FDKBS_RX, 0, 0, 0, 0, 0, 0, 126, 0x88);
		assertSaved(a, "7.0");
	}

	@Test
	public void clinkBlood() {
		FDKBSTestActivity a = open(FDKBSTestActivity.class, testIntent(FDKBSTestActivity.class).putExtra("BSName",
				"ClinkBlood"), BLEService.UUID_BLE_NEWFDKBS_SERVICE, BLEService.UUID_BLE_NEWFDKBS_RX);
		// 130 mg/dL = 7.2 mmol/L, not rounded to whole units
		notify(BLEService.UUID_BLE_NEWFDKBS_SERVICE, BLEService.UUID_BLE_NEWFDKBS_RX, 0, 0, 0, 0, 0, 0, 130, 0x88);
		// startsWith is used because the shown text may carry more digits after 7.2.
		idleUntil(() -> text(a, R.id.tv_bs_result).startsWith("7.2"));
	}

	@Test
	public void spple() {
		JKBSTestActivity a = open(JKBSTestActivity.class, testIntent(JKBSTestActivity.class),
				BLEService.UUID_BLE_BP_SERVICE, BLEService.UUID_BLE_BP_RX);
		// the frame arrives in two parts
		notify(BLEService.UUID_BLE_BP_SERVICE, BLEService.UUID_BLE_BP_RX, 0, 0, 0, 0, 0, 0);
		// The second part completes the frame, so the screen must join both notifications before
		// it parses them.
		notify(BLEService.UUID_BLE_BP_SERVICE, BLEService.UUID_BLE_BP_RX, 0, 0, 0, 0, 0, 126, 0);
		assertSaved(a, "7.0");
	}
}
