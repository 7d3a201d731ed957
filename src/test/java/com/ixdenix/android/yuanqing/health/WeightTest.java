/*
 * Opens each of two weight screens against its own simulated scale and checks the profile command
 * the screen writes. It then sends one measurement, checks the shown weight, fat, bone and bar,
 * saves, and reads back the record the stub server received. assertShownAndSaved holds the checks
 * both scales share; only the written command, the notification bytes and the expected BMI differ.
 */
package com.ixdenix.android.yuanqing.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.bluetooth.BLEService;
import com.ixdenix.android.yuanqing.ui.CustomHalfProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;
import java.util.UUID;

/**
 * Weight: the user's profile (male, age, 175 cm) goes to the scale; weight and body composition
 * come back, are judged and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightTest extends HealthBase {

	/** The age in years (born 1990-01-01: this year's difference). */
	private final String age = String.format("%02X", Calendar.getInstance().get(Calendar.YEAR) - 1990);

	/**
	 * The address ends in the class's simple name length in hex: "WeightTestActivity" has 18
	 * letters, giving "12", and "FRKWeightTestActivity" 21, giving "15". The 600 ms idle lets the
	 * screen send its profile before the tests call written().
	 */
	private <T extends Activity> T open(Class<T> cls, UUID svc, UUID rx, UUID tx) {
		loginComplete();
		connect("00:11:22:33:66:" + String.format("%02X", cls.getSimpleName().length()), service(svc, rx, tx));
		T a = start(cls, testIntent(cls));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return a;
	}

	/** 70.0 kg, fat 20.0 %, bone 3.0 kg (8 % of the bar: 3.0 of 70.0 kg, times 2). */
	private JsonObject assertShownAndSaved(Activity a) {
		idleUntil(() -> text(a, R.id.tv_weight).equals("70.0"));
		assertEquals("20.0", text(a, R.id.tv_fat));
		assertEquals("3.0", text(a, R.id.tv_bone));
		// 3.0 / 70.0 is 4.29 %, doubled is 8.57, and the bar holds 8, so the fraction is dropped.
		assertEquals(8, ((CustomHalfProgress) a.findViewById(R.id.pb_bone)).getProgress());
		assertFalse(text(a, R.id.tv_bmi_desc).isEmpty());
		assertFalse(text(a, R.id.test_suggestion).isEmpty());
		click(a, R.id.btn_save_info);
		// The save must produce exactly one "fats" record on the stub server; a second upload
		// would make the size 2 and the wait would not end.
		idleUntil(() -> records("fats").size() == 1);
		JsonObject r = records("fats").get(0);
		assertEquals(70.0, r.get("weight_value").getAsDouble(), 0.01);
		assertEquals(20.0, r.get("fat_value").getAsDouble(), 0.01);
		// The uploaded record carries a calorie value of 1600 for both scales.
		assertEquals(1600, r.get("calorie_value").getAsInt());
		idleUntil(() -> a.getString(R.string.fat_upload_success).equals(toast()));
		return r;
	}

	@Test
	public void fatScale() {
		WeightTestActivity a = open(WeightTestActivity.class, BLEService.UUID_BLE_WEIGHT_SERVICE,
				BLEService.UUID_BLE_WEIGHT_RX, BLEService.UUID_BLE_WEIGHT_TX);
		// The fat scale's command and the electronic scale's command below differ only in their
		// first byte; the age sits in the fourth position of both.
		assertEquals("10 01 00 " + age + " AF", written());
		notify(BLEService.UUID_BLE_WEIGHT_SERVICE, BLEService.UUID_BLE_WEIGHT_RX, 0x01, 0, 0, 0, 0x02, 0xBC, 0x00, 0xC8,
				0x02, 0x26, 0x00, 0x1E, 0x01, 0xC2, 8, 0x06, 0x40, 0x00, 0xE5);
		JsonObject r = assertShownAndSaved(a);
		// The fat scale's BMI is compared against 22.9 within 0.01.
		assertEquals(22.9, r.get("bmi_value").getAsDouble(), 0.01);
	}

	@Test
	public void electronicScales() {
		FRKWeightTestActivity a = open(FRKWeightTestActivity.class, BLEService.UUID_BLE_FRKWEIGHT_SERVICE,
				BLEService.UUID_BLE_FRKWEIGHT_RX, BLEService.UUID_BLE_FRKWEIGHT_TX);
		assertEquals("83 01 00 " + age + " AF", written());
		notify(BLEService.UUID_BLE_FRKWEIGHT_SERVICE, BLEService.UUID_BLE_FRKWEIGHT_RX, 0x02, 0xBC, 0x02, 0, 0xC8, 0x00,
				0x26, 0x02, 0xC2, 0x01, 0x40, 0x06, 3);
		JsonObject r = assertShownAndSaved(a);
		// BMI from the profile's height: 70.0 / 1.75^2
		assertEquals(22.86, r.get("bmi_value").getAsDouble(), 0.01);
	}
}
