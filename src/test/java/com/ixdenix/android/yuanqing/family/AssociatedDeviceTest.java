/*
 * Walks the device-association flow the way a user does: it logs in, goes from home through the
 * hub to the device list, opens the add screen, picks a category from a dialog, and feeds the QR
 * scan screen a synthetic camera frame that carries the IMEI. Robolectric does not deliver
 * child-screen results on its own, so each result is passed back by hand with the request intent
 * peeked earlier. The stub server's recorded requests and stored users confirm what was sent and
 * kept. The second test checks both input checks and confirms that neither sends a request.
 */
package com.ixdenix.android.yuanqing.family;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.main.MainActivity;
import com.ixdenix.android.yuanqing.setting.DeviceAssociatedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Job 4: a GPRS device is added with a category and an IMEI read by the QR screen, and the list shows it. */
@RunWith(RobolectricTestRunner.class)
public class AssociatedDeviceTest extends TestSupport {

	private static final String IMEI = "860000000006401";

	/**
	 * Each caller passes its own phone, so every test gets a fresh server user with no devices. On
	 * return the add screen's intent is queued on the list screen but not yet started.
	 */
	private static Activity openAddScreen(String phone) {
		loginAs(phone, "secret1");
		MainActivity home = start(MainActivity.class);
		click(home, R.id.tv_right);
		Activity hub = startNext(home);
		click(hub, R.id.id_device_associated_layout);
		Activity devices = startNext(hub);
		assertEquals(DeviceAssociatedActivity.class, devices.getClass());
		// The list's own fetch has to be sent and its reply run before adding, so the empty-list
		// check sees loaded data rather than a list not yet filled.
		idleUntil(() -> server.lastRequest("/api/imei_user_map") != null);
		settle();
		click(devices, R.id.id_add_device);
		return devices;
	}

	@Test
	public void deviceWithScannedImeiIsRegisteredAndListed() throws Exception {
		Activity devices = openAddScreen("13800006401");
		assertEquals(0, ((ListView) devices.findViewById(R.id.id_accounts_list)).getAdapter().getCount());
		// Peeking leaves the intent queued for startNext and keeps it to pair with the add
		// screen's result later.
		Intent addIntent = shadowOf(devices).peekNextStartedActivityForResult().intent;
		Activity add = startNext(devices);

		click(add, R.id.btn_device);
		// The category rows come from the server's reply, so this waits for a dialog holding the
		// category list, then settles so its rows are bound.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv_categories) != null);
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("2", server.lastRequest("/api/terminal_catagories").query.get("dev_proto_type_id"));
		View first = ((ListView) dialog.findViewById(R.id.lv_categories)).getChildAt(0);
		assertEquals("GPRS 血压计", ((TextView) first.findViewById(R.id.tv_device_name)).getText().toString());
		// Selecting the row's radio button and then confirming with btn_left copies that
		// category's name onto the add screen.
		first.findViewById(R.id.rb_select).performClick();
		dialog.findViewById(R.id.btn_left).performClick();
		assertEquals("GPRS 血压计", ((TextView) add.findViewById(R.id.tv_device_name)).getText().toString());

		// The QR screen reads the IMEI from a camera frame.
		click(add, R.id.llScanQRcode);
		Intent scanIntent = shadowOf(add).peekNextStartedActivityForResult().intent;
		Activity scan = startNext(add);
		SurfaceView surface = (SurfaceView) scan.findViewById(R.id.viewfinder_view);
		// No surface is created by itself under Robolectric, so surfaceCreated is fired on every
		// callback the scan screen registered, standing in for the system.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder());
		}
		click(scan, R.id.button_scan);
		// The scan screen's camera is read from its private field so the shadow camera can be fed
		// a frame of the exact preview size it was set to.
		Field f = scan.getClass().getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(scan);
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame(IMEI, size.width, size.height));
		// The scan screen's result goes back under the scan request intent, which fills et_uid on
		// the add screen.
		shadowOf(add).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		assertEquals(IMEI, ((TextView) add.findViewById(R.id.et_uid)).getText().toString());

		click(add, R.id.btn_ensure);
		idleUntil(add::isFinishing);
		JsonObject sent = server.lastRequest("/api/terminals").json();
		assertEquals(IMEI, sent.get("imei").getAsString());
		assertEquals(4, sent.get("type").getAsInt());
		assertEquals("gprs_bp", sent.get("terminal_catagory_code").getAsString());
		// Checks the stored user's terminals too, so the device was kept by the server and not
		// just received.
		assertEquals(IMEI, server.users().get("13800006401").terminals.get(0).get("imei").getAsString());

		// Handing the add result to the list makes it reload, and the wait ends once exactly one
		// row is there.
		shadowOf(devices).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		ListView list = (ListView) devices.findViewById(R.id.id_accounts_list);
		idleUntil(() -> list.getAdapter().getCount() == 1);
		settle();
		View row = list.getChildAt(0);
		assertEquals("甲医疗器械", ((TextView) row.findViewById(R.id.id_name_txt)).getText().toString());
		assertEquals("GPRS 血压计", ((TextView) row.findViewById(R.id.id_terminal_txt)).getText().toString());
	}

	@Test
	public void missingImeiOrCategoryShowsItsMessageAndSendsNothing() {
		Activity devices = openAddScreen("13800006402");
		Activity add = startNext(devices);
		// Snapshot of the request count, so the final check proves neither rejected click reached
		// the server.
		int sent = server.requests().size();
		click(add, R.id.btn_ensure);
		assertEquals(add.getString(R.string.input_imei), ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_uid, IMEI);
		click(add, R.id.btn_ensure);
		assertEquals(add.getString(R.string.select_manufactory), ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(sent, server.requests().size());
	}

	/** A camera preview frame (NV21) that shows the text as a QR code. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// The code is drawn at the full preview size, so each matrix cell maps to one luminance
		// byte. NV21 holds a width×height Y plane followed by chroma at a quarter of that per
		// channel, hence 3/2: for example, 640×480 gives 307200 Y bytes and 460800 in all.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
		byte[] data = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Only the Y plane is written, with dark modules at 0 and light ones at 255 (cast
				// to byte -1). The chroma bytes stay zero.
				data[y * width + x] = (byte) (m.get(x, y) ? 0 : 255);
			}
		}
		return data;
	}
}
