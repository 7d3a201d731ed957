/*
 * Covers the health hub reached from the home screen: choosing a device category per measurement
 * type, the login and profile gates, and pairing a scanned meter. categoryDialog waits for the
 * server's category list to show in a dialog, and choose ticks a row and confirms. The chosen
 * category is kept in HealthUtils by device type: 1 for the blood pressure button and 2 for blood
 * sugar. The pairing test follows scan, server registration, connection, the intro screen and the
 * test screen. Throughout, it uses the one BLEService that bleService installs before the scan
 * screen starts.
 */
package com.ixdenix.android.yuanqing.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.bluetooth.BLESelectActivity;
import com.ixdenix.android.yuanqing.bluetooth.BLEService;
import com.ixdenix.android.yuanqing.main.MainActivity;
import com.ixdenix.android.yuanqing.models.DeviceCategory;
import com.ixdenix.android.yuanqing.models.DeviceInfo;
import com.ixdenix.android.yuanqing.setting.InfoSettingActivity;
import com.ixdenix.android.yuanqing.sp.HealthUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The health hub (from the home screen) and pairing a device through a scan. */
@RunWith(RobolectricTestRunner.class)
public class HubPairingTest extends HealthBase {

	/**
	 * Each call starts a new home screen and hub, so the hub reads the saved state again.
	 */
	static MainHealthActivity hub() {
		MainActivity home = start(MainActivity.class);
		click(home, R.id.btn_health);
		return (MainHealthActivity) startNext(home);
	}

	/** The category dialog that the button opened, once the server's list arrived. */
	static Dialog categoryDialog(Activity a, int button) {
		// The wait is for a showing dialog that holds the category list view, so an older dialog
		// or one still loading is not returned.
		click(a, button);
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.lv_categories) != null);
		return ShadowDialog.getLatestDialog();
	}

	static void choose(Dialog d, int row) {
		ListView lv = (ListView) d.findViewById(R.id.lv_categories);
		// Rows exist only after layout, so populateItems must run before a row's radio button can
		// be clicked.
		shadowOf(lv).populateItems();
		lv.getChildAt(row).findViewById(R.id.rb_select).performClick();
		// btn_left confirms the dialog.
		d.findViewById(R.id.btn_left).performClick();
	}

	@Test
	public void hubChoosesAndKeepsCategories() {
		loginComplete();
		MainHealthActivity a = hub();
		Dialog d = categoryDialog(a, R.id.btn_bp);
		// The blood pressure button requests the categories for device type 1.
		assertEquals("1", server.lastRequest("/api/terminal_catagories").query.get("device_type_id"));
		assertEquals(a.getString(R.string.bp_default_device), text(d.getWindow().getDecorView(), R.id.tv_device_type_info));
		// OK without a choice asks for one and keeps nothing
		d.findViewById(R.id.btn_left).performClick();
		assertEquals(a.getString(R.string.select_manufactory), toast());
		assertNull(HealthUtils.getDefaultDeviceCategory(1));
		// Row 6 is category 107; confirming it saves the choice and goes straight to the scan
		// screen for type 1.
		choose(d, 6);
		assertEquals(Integer.valueOf(107), HealthUtils.getDefaultDeviceCategory(1).getTerminalCatagoryId());
		Intent select = shadowOf(a).getNextStartedActivity();
		assertEquals(BLESelectActivity.class.getName(), select.getComponent().getClassName());
		assertEquals(1, select.getIntExtra("extra_device_type", 0));

		// "change" for blood sugar keeps the new choice and shows it, without pairing
		choose(categoryDialog(a, R.id.btn_bs_category), 1);
		// Row 1 of the blood sugar list is category 202.
		assertEquals(Integer.valueOf(202), HealthUtils.getDefaultDeviceCategory(2).getTerminalCatagoryId());
		assertEquals("乙医疗器械 蓝牙血糖仪 G3", text(a, R.id.tv_bs_category));
		assertNull(shadowOf(a).getNextStartedActivity());
		// the saved choice survives a new visit and is the one checked when changing again; the
		// oxygen row keeps its own state; the button then pairs straight away
		MainHealthActivity again = hub();
		assertEquals("乙医疗器械 蓝牙血糖仪 G3", text(again, R.id.tv_bs_category));
		// The oxygen row's button does not read change, since no oxygen category was saved.
		assertFalse(a.getString(R.string.change).equals(text(again, R.id.btn_bo_category)));
		Dialog change = categoryDialog(again, R.id.btn_bs_category);
		ListView rows = (ListView) change.findViewById(R.id.lv_categories);
		shadowOf(rows).populateItems();
		// The saved category's row, index 1, starts checked.
		assertTrue(((android.widget.RadioButton) rows.getChildAt(1).findViewById(R.id.rb_select)).isChecked());
		change.dismiss();
		// With a category saved, the blood sugar button opens pairing for type 2 at once.
		click(again, R.id.btn_bs);
		assertEquals(2, shadowOf(again).getNextStartedActivity().getIntExtra("extra_device_type", 0));

		click(again, R.id.btn_history);
		assertEquals(MainHistoryActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		click(again, R.id.btn_health_knowledge);
		assertEquals(HealthKnowledgeActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void hubNeedsLoginAndProfile() {
		// No user is logged in yet, so the weight button shows the login prompt with a register
		// button.
		MainHealthActivity a = hub();
		click(a, R.id.btn_weight);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		android.view.View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("您还没有登录, 请先登录", text(prompt, R.id.tv_alert_content));
		assertEquals("注册", text(prompt, R.id.btn_left));
		// A logged-in user without a complete profile gets a toast and is sent to the profile
		// screen with jump_to_health set.
		loginAs(newPhone(), "secret1");
		MainHealthActivity b = hub();
		click(b, R.id.btn_weight);
		assertEquals(b.getString(R.string.health_info_complete), toast());
		Intent profile = shadowOf(b).getNextStartedActivity();
		assertEquals(InfoSettingActivity.class.getName(), profile.getComponent().getClassName());
		assertTrue(profile.getBooleanExtra("jump_to_health", false));
	}

	@Test
	public void scanRegisterConnectThenIntroAndTestScreen() {
		loginComplete();
		MainHealthActivity a = hub();
		choose(categoryDialog(a, R.id.btn_bp), 6);
		// bleService must run before the scan screen starts, so that the screen's bind receives
		// this service.
		bleService();
		BluetoothAdapter adapter = adapter();
		BLESelectActivity select = (BLESelectActivity) startNext(a);
		// By the time scanning starts, the name patterns for category 107 have been requested.
		idleUntil(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
		assertEquals("107", server.lastRequest("/api/terminal_catagory_patterns").query.get("terminal_catagory_id"));
		BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
		String mac = "00:11:22:33:99:01";
		BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:99:02");
		shadowOf(other).setName("Mi Band");
		BluetoothDevice meter = adapter.getRemoteDevice(mac);
		shadowOf(meter).setName("BP Sensor");
		// Only the device whose name matches the category's pattern is listed; the other device is
		// dropped.
		scan.onLeScan(other, -60, new byte[0]);
		scan.onLeScan(meter, -50, new byte[0]);
		ListView lv = (ListView) select.findViewById(R.id.lv_devices);
		assertEquals(1, lv.getAdapter().getCount());
		// Picking the meter registers it as a terminal with the server, stores its MAC as the last
		// connected one, and opens a GATT connection.
		lv.performItemClick(null, 0, 0);
		idleUntil(() -> !shadowOf(adapter.getRemoteDevice(mac)).getBluetoothGatts().isEmpty());
		assertEquals(mac, server.lastRequest("/api/terminals").json().get("mac_address").getAsString());
		assertTrue(user().terminals.stream().anyMatch(t -> mac.equals(t.get("mac_address").getAsString())));
		assertEquals(mac, HealthUtils.getDefaultDeviceCategory(1).getLastConnectedMac());

		// deviceUp completes the connection with the standard-profile service, which leads the
		// scan screen on to the intro screen.
		deviceUp(mac, service(BLEService.UUID_BLE_YKBP_SERVICE, BLEService.UUID_BLE_YKBP_RRX, BLEService.UUID_BLE_YKBP_RX));
		Activity intro = startNext(select);
		assertTrue(intro instanceof HealthWelcomeActivity);
		click(intro, R.id.tv_jump);
		Intent test = shadowOf(intro).getNextStartedActivity();
		assertEquals(YSBPTestActivity.class.getName(), test.getComponent().getClassName());
		DeviceInfo info = (DeviceInfo) test.getSerializableExtra("extra_device_info");
		// The DeviceInfo passed on carries the terminal id that the server assigned at
		// registration.
		assertEquals(user().terminals.get(0).get("terminal_id").getAsString(), info.getTerminalId());
		settle();
		// The scan screen finishes once the test screen has been launched.
		assertTrue(select.isFinishing());
		// the test screen finds the connected device's services
		YSBPTestActivity screen = (YSBPTestActivity) start(YSBPTestActivity.class, test);
		assertFalse(screen.isFinishing());
	}

	/** A device the server refuses (a maker it does not know) ends the "connecting" dialog with an error. */
	@Test
	public void refusedDeviceEndsConnecting() {
		loginComplete();
		// Saves a category for maker 9, which the stub server refuses, so registration fails
		// later.
		HealthUtils.saveDeviceCategory(1, new Gson().fromJson("{manufactory_id:9,manufactory_code:'mfr_x',"
				+ "terminal_catagory_id:107,terminal_catagory_code:'bp_sensor',device_type_id:1,"
				+ "terminal_catagory_patterns:['BP Sensor']}", DeviceCategory.class));
		MainHealthActivity a = hub();
		// With a category already saved, the button goes straight to the scan screen.
		click(a, R.id.btn_bp);
		bleService();
		BluetoothAdapter adapter = adapter();
		BLESelectActivity select = (BLESelectActivity) startNext(a);
		idleUntil(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
		BluetoothDevice meter = adapter.getRemoteDevice("00:11:22:33:99:03");
		shadowOf(meter).setName("BP Sensor");
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(meter, -50, new byte[0]);
		((ListView) select.findViewById(R.id.lv_devices)).performItemClick(null, 0, 0);
		// The refusal shows the connect-error toast and closes the connecting dialog.
		idleUntil(() -> select.getString(R.string.device_connect_error).equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * This helper takes any root view, so it can read inside a dialog's decor view as well as an
	 * activity.
	 */
	static String text(android.view.View root, int id) {
		return ((android.widget.TextView) root.findViewById(id)).getText().toString();
	}
}
