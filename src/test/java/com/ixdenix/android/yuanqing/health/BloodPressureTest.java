/*
 * Drives each blood pressure screen against a simulated Bluetooth meter. open connects a fake
 * device with the screen's service and characteristics, starts the screen and taps start; send
 * pushes bytes on the notify characteristic that open stored. Most protocol tests check the start
 * command written to the device, then feed an acknowledgement, a cuff-pressure frame and a result
 * frame carrying 150, 95 and 72. A shared check then covers display, judgement, upload and an
 * inflation error. Other tests cover start with no bound service, power-off after start, and
 * judging against the default limits.
 */
package com.ixdenix.android.yuanqing.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.bluetooth.BLEService;
import com.ixdenix.android.yuanqing.ui.CustomLoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.UUID;

/**
 * Blood pressure, one test a device protocol: start command, cuff pressure, the result 150/95
 * (judged high), its upload, and a device error (cuff inflation) with its message; then the
 * start and power-off paths and the judgement against the limits.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureTest extends HealthBase {

	/**
	 * These hold the service and notify characteristic of the device opened last; send depends on
	 * them, so open must run first in each test.
	 */
	private UUID svc;
	private UUID rx;

	/**
	 * Logs in a user with a complete profile and connects a device whose MAC ends in the hex
	 * length of the screen's class name; for example, BPTestActivity has 14 characters, giving
	 * 00:11:22:33:44:0E. Only then is the screen started and start pressed, so the connection
	 * already exists when the screen looks for it.
	 */
	private <T extends Activity> T open(Class<T> cls, Intent i, UUID service, UUID notifyChar, UUID writeChar) {
		loginComplete();
		svc = service;
		rx = notifyChar;
		connect("00:11:22:33:44:" + String.format("%02X", cls.getSimpleName().length()),
				service(service, notifyChar, writeChar));
		T a = start(cls, i);
		click(a, R.id.btn_start_test);
		return a;
	}

	/**
	 * Each int is cast to a byte, so values above 0x7F such as 0xFE arrive as negative bytes, as a
	 * real device would send them.
	 */
	private void send(int... bytes) {
		notify(svc, rx, bytes);
	}

	/**
	 * Waits until the measuring gauge's drawable level passes 4800, after the cuff-pressure frame
	 * that was just sent.
	 */
	private void assertPressureShown(Activity a) {
		idleUntil(() -> ((ImageView) a.findViewById(R.id.iv_bp_measuring)).getDrawable().getLevel() > 4800);
	}

	/** The result is shown, judged, uploaded with the device's ids; then an error frame. */
	private void assertResultSavedThenError(Activity a, int... error) {
		// Waits on the systolic value, then reads diastolic and heart rate directly, since the
		// same result frame sets all three.
		idleUntil(() -> text(a, R.id.tv_bp_high).equals("150"));
		assertEquals("95", text(a, R.id.tv_bp_low));
		assertEquals("72", text(a, R.id.tv_heart_beat));
		// A reading of 150/95 must be judged slightly high.
		assertEquals(a.getString(R.string.pb_little_high), text(a, R.id.test_suggestion));
		click(a, R.id.btn_save_info);
		// Saving uploads asynchronously, so the test waits for the stub server's record before
		// reading it.
		idleUntil(() -> records("sphygmomanometers").size() == 1);
		JsonObject r = records("sphygmomanometers").get(0);
		assertEquals(Arrays.asList(150, 95, 72), Arrays.asList(r.get("systolic_pressure").getAsInt(),
				r.get("diastolic_pressure").getAsInt(), r.get("heart_rate").getAsInt()));
		// The upload body carries the ids from testIntent's DeviceInfo: terminal 77, maker 3.
		JsonObject body = server.lastRequest("/api/user/sphygmomanometers").json();
		assertEquals("77", body.get("terminal_id").getAsString());
		assertEquals("3", body.get("manufactory_id").getAsString());
		idleUntil(() -> a.getString(R.string.bp_upload_success).equals(toast()));
		// Retest restarts reading, and send waits until the parse thread has taken that interrupt
		// before pushing the error frame.
		click(a, R.id.btn_retest);
		send(error);
		idleUntil(() -> a.getString(R.string.bp_error_gas).equals(toast()));
	}

	@Test
	public void spple() {
		// The BP_NAME extra selects which frame format this screen reads.
		BPTestActivity a = open(BPTestActivity.class, testIntent(BPTestActivity.class).putExtra("BP_NAME",
				"SZLSD SPPLE Module"), BLEService.UUID_BLE_BP_SERVICE, BLEService.UUID_BLE_BP_RX, BLEService.UUID_BLE_BP_TX);
		assertEquals("FE 81 00 00 00 01", written());
		send(0xFE, 0x81, 0, 0, 0, 0x01, 0xFF);
		// After the start acknowledgement, the status line switches to the measuring text.
		idleUntil(() -> text(a, R.id.tv_time).equals(a.getString(R.string.bp_messuring)));
		send(0xFE, 0x84, 0x00, 125, 0x00, 0x04);
		assertPressureShown(a);
		// length 0x0080: the low byte is read unsigned
		send(0xFF, 0x01, 0x01, 0, 0, 0, 0x01, 0x00, 0x80, 0x00, 150, 95, 72);
		// The rest of the frame follows in a second notification of 127 zero bytes, so the screen
		// must join two notifications into one frame.
		send(new int[0x80 - 1]);
		// This is the error frame for a cuff-inflation fault.
		assertResultSavedThenError(a, 0xFE, 0x83, 0x03, 0, 0, 0x03);
	}

	/** Start before the meter's service is bound does nothing: no crash, the screen still waits. */
	@Test
	public void startBeforeServiceBound() {
		loginComplete();
		Application app = RuntimeEnvironment.getApplication();
		// Declaring BLEService unbindable makes the screen's bind fail, so start has no service to
		// write to.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, BLEService.class));
		BPTestActivity a = start(BPTestActivity.class, testIntent(BPTestActivity.class).putExtra("BP_NAME",
				"SZLSD SPPLE Module"));
		click(a, R.id.btn_start_test);
		// The status stays on the waiting message instead of moving to measuring.
		assertEquals(a.getString(R.string.wait_to_test), text(a, R.id.tv_time));
	}

	/** A power-off frame right after start closes the "command sending" dialog and says so. */
	@Test
	public void powerOffAfterStart() {
		BPTestActivity a = open(BPTestActivity.class, testIntent(BPTestActivity.class).putExtra("BP_NAME",
				"SZLSD SPPLE Module"), BLEService.UUID_BLE_BP_SERVICE, BLEService.UUID_BLE_BP_RX, BLEService.UUID_BLE_BP_TX);
		// Start shows a loading dialog while the command is sent; the power-off frame must dismiss
		// it.
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomLoadingDialog && ShadowDialog.getLatestDialog().isShowing());
		send(0xFE, 0x85, 0x01, 0, 0, 0x05);
		idleUntil(() -> a.getString(R.string.error_no_power).equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void bolutek() {
		// On this variant the device notifies on the XLBP TX characteristic, and the app writes to
		// BP RX.
		BPTestActivity a = open(BPTestActivity.class, testIntent(BPTestActivity.class).putExtra("BP_NAME", "BOLUTEK"),
				BLEService.UUID_BLE_XLBP_SERVICE, BLEService.UUID_BLE_XLBP_TX, BLEService.UUID_BLE_BP_RX);
		assertEquals("FE 81 00 00 00 01", written());
		send(0xFE, 0x81, 0, 0, 0, 0x01, 0xFF);
		send(0xFE, 0x84, 0x00, 125, 0x00, 0x04);
		assertPressureShown(a);
		// This is the same result frame with a declared length of 1, so no second part follows and
		// the result shows at once.
		send(0xFF, 0x01, 0x01, 0, 0, 0, 0x01, 0x00, 0x01, 0x00, 150, 95, 72);
		idleUntil(() -> text(a, R.id.tv_bp_high).equals("150"));
	}

	@Test
	public void bluetoothBp() {
		BTTestActivity a = open(BTTestActivity.class, testIntent(BTTestActivity.class), BLEService.UUID_BLE_BP_SERVICE,
				BLEService.UUID_BLE_BP_TX, BLEService.UUID_BLE_BP_RX);
		// This screen writes its own start command, not the FE 81 one.
		assertEquals("FD FD FA 05 0D 0A", written());
		send(0xFD, 0xFD, 0x06, 0x0D, 0x0A);
		send(0xFD, 0xFD, 0xFB, 0x00, 125, 0x0D, 0x0A);
		assertPressureShown(a);
		send(0xFD, 0xFD, 0xFC, 150, 95, 72, 0x0D, 0x0A);
		assertResultSavedThenError(a, 0xFD, 0xFD, 0xFD, 0x03, 0x0D, 0x0A);
	}

	@Test
	public void mbb() {
		MBBBPTestActivity a = open(MBBBPTestActivity.class, testIntent(MBBBPTestActivity.class),
				BLEService.UUID_BLE_BP_SERVICE, BLEService.UUID_BLE_BP_TX, BLEService.UUID_BLE_BP_RX);
		// This screen uses a handshake, writing a first command and moving to the next one when
		// the device answers.
		assertEquals("CC 80 02 03 01 01 00 01", written());
		send(0xAA, 0x80, 0x02, 0x03, 0x01, 0x01, 0x00, 0x01);
		// The second command is written only after the first answer arrives; waiting on written()
		// checks that order.
		idleUntil(() -> "CC 80 02 03 01 02 00 02".equals(written()));
		send(0xAA, 0x80, 0x02, 0x03, 0x01, 0x02, 0x00, 0x02);
		send(0xAA, 0x80, 0x02, 0x08, 0x01, 0x05, 0, 0, 0, 0, 125, 0, 0);
		assertPressureShown(a);
		send(0xAA, 0x80, 0x02, 0x0F, 0x01, 0x06, 0, 0, 0, 0, 0, 0, 0, 0, 150, 0, 95, 0, 72, 0);
		// error code 2 (inflation), frame end 05
		assertResultSavedThenError(a, 0xAA, 0x80, 0x02, 0x03, 0x00, 0x02, 0x05);
	}

	/** Plain readings judged against the default limits: 150/85 is high, 120/80 normal. */
	@Test
	public void mbbJudgesByDefaultLimits() {
		MBBBPTestActivity a = open(MBBBPTestActivity.class, testIntent(MBBBPTestActivity.class),
				BLEService.UUID_BLE_BP_SERVICE, BLEService.UUID_BLE_BP_TX, BLEService.UUID_BLE_BP_RX);
		// Each row holds systolic, diastolic and the expected suggestion string; only the reading
		// bytes change between rounds.
		for (int[] r : new int[][] {{150, 85, R.string.pb_little_high}, {120, 80, R.string.bp_normal_hint}}) {
			send(0xAA, 0x80, 0x02, 0x03, 0x01, 0x01, 0x00, 0x01);
			idleUntil(() -> "CC 80 02 03 01 02 00 02".equals(written()));
			send(0xAA, 0x80, 0x02, 0x03, 0x01, 0x02, 0x00, 0x02);
			send(0xAA, 0x80, 0x02, 0x0F, 0x01, 0x06, 0, 0, 0, 0, 0, 0, 0, 0, r[0], 0, r[1], 0, 72, 0);
			idleUntil(() -> text(a, R.id.tv_bp_high).equals(String.valueOf(r[0])));
			assertEquals(a.getString(r[2]), text(a, R.id.test_suggestion));
			// Retest before the next round makes the screen start the handshake again, which the
			// next round waits for.
			click(a, R.id.btn_retest);
		}
	}

	@Test
	public void zk() {
		ZKBPTestActivity a = open(ZKBPTestActivity.class, testIntent(ZKBPTestActivity.class),
				BLEService.UUID_BLE_XLBP_SERVICE, BLEService.UUID_BLE_XLBP_TX, BLEService.UUID_BLE_BP_RX);
		// This screen writes the same start command as the BSX screen below.
		assertEquals("BE B0 01 C0 36", written());
		send(0x55, 0xAA, 0x02, 0x00, 0x00, 0x2F);
		send(0x55, 0xAA, 0x04, 0xCB, 0x00, 125, 0, 0);
		assertPressureShown(a);
		send(0x55, 0xAA, 0x05, 0xCC, 150, 95, 72, 0);
		assertResultSavedThenError(a, 0x55, 0xAA, 0x05, 0xCC, 0x04, 0, 0, 0);
	}

	@Test
	public void bsx() {
		BSXBPTestActivity a = open(BSXBPTestActivity.class, testIntent(BSXBPTestActivity.class),
				BLEService.UUID_BLE_BSXBP_SERVICE, BLEService.UUID_BLE_BSXBP_RX, BLEService.UUID_BLE_BSXBP_TX);
		assertEquals("BE B0 01 C0 36", written());
		send(0x55, 0xAA, 0x02, 0x00, 0x00, 0x2F);
		send(0x55, 0xAA, 0x04, 0xCB, 0x00, 125, 0, 0);
		assertPressureShown(a);
		// The BSX result frame has four more bytes before the readings than the ZK result frame.
		send(0x55, 0xAA, 0x05, 0xCC, 0xD0, 0xC2, 0x05, 0xCC, 150, 95, 72, 0);
		assertResultSavedThenError(a, 0x55, 0xAA, 0x05, 0xCC, 0xD0, 0xC2, 0x05, 0xCC, 0x04, 0, 0, 0);
	}

	@Test
	public void standardProfile() {
		YSBPTestActivity a = open(YSBPTestActivity.class, testIntent(YSBPTestActivity.class),
				BLEService.UUID_BLE_YKBP_SERVICE, BLEService.UUID_BLE_YKBP_RRX, BLEService.UUID_BLE_YKBP_RX);
		// Start turns on the measurement characteristic's notifications on the device
		assertTrue(Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, gatt.getService(svc)
				.getCharacteristic(BLEService.UUID_BLE_YKBP_RX).getDescriptor(CCC).getValue()));
		send(16, 125, 0, 0, 0, 0, 0, 0, 0);
		assertPressureShown(a);
		send(30, 150, 0, 95, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 72, 0, 0, 0, 0);
		// This is the error frame for this profile; the shared check expects the same
		// inflation-error message.
		assertResultSavedThenError(a, 20, 0, 0, 0, 0, 0x03);
	}

	@Test
	public void l801d() {
		LLZTestActivity a = open(LLZTestActivity.class, testIntent(LLZTestActivity.class),
				BLEService.UUID_BLE_YSBP_SERVICED, BLEService.UUID_BLE_YSBP_RRXD, BLEService.UUID_BLE_BP_RX);
		// This screen's start command is a longer fixed byte string than the others.
		assertEquals("FE FE FD FD 05 05 05 05 05 05 05 05 05 FE 0D 0A", written());
		send(0xFD, 0xFD, 0x06, 0x0D, 0x0A);
		send(0xFD, 0xFD, 0x00, 125, 0, 0);
		assertPressureShown(a);
		send(0xFD, 0xFD, 0xFB, 150, 95, 72, 0, 0, 0, 0);
		// This test checks only display, the stored record and the upload toast, not the judgement
		// or device ids of the shared check.
		idleUntil(() -> text(a, R.id.tv_bp_high).equals("150"));
		click(a, R.id.btn_save_info);
		idleUntil(() -> records("sphygmomanometers").size() == 1);
		idleUntil(() -> a.getString(R.string.bp_upload_success).equals(toast()));
		click(a, R.id.btn_retest);
		send(0xFD, 0xFD, 0xFC, 0x03, 0, 0, 0);
		// The error message here is compared as literal text instead of a string resource.
		idleUntil(() -> "充气时间过长".equals(toast()));
	}
}
