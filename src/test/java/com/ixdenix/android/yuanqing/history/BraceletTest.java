/*
 * Drives the sport path against a simulated bracelet. FitManagerService is bound to the app, a
 * scan result is picked on the select screen, and the bracelet's services are offered to the GATT
 * link. Frames are then pushed through the GATT callback to answer the id query and to send
 * battery and pedometer packets. The fields set in connect() are what notifyBytes() and packet()
 * send through, so connect() must run first. One test checks the daily step totals uploaded from
 * the last sync on. The other checks today's screen, refreshing, the target and sleep settings,
 * and that the service is released when the screen closes.
 */
package com.ixdenix.android.yuanqing.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.bluetooth.BLESelectActivity;
import com.ixdenix.android.yuanqing.bluetooth.FitManagerService;
import com.ixdenix.android.yuanqing.database.daos.ExerciseDao;
import com.ixdenix.android.yuanqing.health.BraceletActivity;
import com.ixdenix.android.yuanqing.main.MainActivity;
import com.ixdenix.android.yuanqing.models.DeviceCategory;
import com.ixdenix.android.yuanqing.sp.HealthUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BraceletTest extends TestSupport {

	static final String MAC = "00:11:22:33:44:55";
	static final String ME = "13900000601";
	/**
	 * Fills a four-digit short id into the Bluetooth base UUID, so "FFE0" becomes
	 * 0000FFE0-0000-1000-8000-00805F9B34FB.
	 */
	static UUID uuid(String s) {
		return UUID.fromString("0000" + s + "-0000-1000-8000-00805F9B34FB");
	}

	/**
	 * Set by connect(): the bound service, the GATT link the select screen opened, and the notify
	 * characteristic that incoming frames are sent through.
	 */
	FitManagerService service;
	BluetoothGatt gatt;
	BluetoothGattCharacteristic notify;

	@Before
	public void middayZone() {
		useMiddayZone();
	}

	/**
	 * A frame is '$', then the payload length plus one, then the payload, then a checksum byte
	 * that is the payload's sum cut to 8 bits. For example frame(0x0F, 0x02, 0x5B) is 24 04 0F 02
	 * 5B 6C, six bytes.
	 */
	static byte[] frame(int... payload) {
		byte[] f = new byte[payload.length + 3];
		f[0] = '$';
		f[1] = (byte) (payload.length + 1);
		byte sum = 0;
		for (int i = 0; i < payload.length; i++) {
			f[i + 2] = (byte) payload[i];
			sum += (byte) payload[i];
		}
		f[f.length - 1] = sum;
		return f;
	}

	/**
	 * Sends the bytes through the link's own callback and then settles, so the service and screens
	 * have handled them before the next assertion.
	 */
	void notifyBytes(byte[] bytes) {
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, bytes);
		settle();
	}

	/** One pedometer packet of twelve one-byte values. */
	void packet(int idx, int value) {
		int[] p = new int[16];
		p[0] = 6;
		p[2] = idx;
		for (int i = 3; i < 15; i++) {
			p[i] = value;
		}
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, frame(p));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Home → health → sport: scans, picks the bracelet, connects (the sync starts at lastSync), skips the intro. */
	BraceletActivity connect(long lastSync) {
		Application app = RuntimeEnvironment.getApplication();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		service = Robolectric.setupService(FitManagerService.class);
		// Binding FitManagerService hands back this instance's binder, so the screens and the test
		// use the same service object.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FitManagerService.class),
				service.onBind(null));
		BPHistoryTest.loginWithFamily(ME, "13900000602");
		HealthUtils.saveDeviceCategory(4, new Gson().fromJson("{manufactory_id:1,manufactory_code:'mfr_a',"
				+ "terminal_catagory_id:401,terminal_catagory_code:'band',device_type_id:4,"
				+ "terminal_catagory_patterns:['Bracelet','Bracelet.*']}", DeviceCategory.class));
		HealthUtils.saveLastSync(lastSync);

		Activity home = start(MainActivity.class);
		click(home, R.id.btn_health);
		Activity health = startNext(home);
		click(health, R.id.btn_sport);
		Intent next = shadowOf(health).getNextStartedActivity();
		ActivityController<BLESelectActivity> selectController = Robolectric.buildActivity(BLESelectActivity.class, next).setup();
		BLESelectActivity select = selectController.get();
		idleUntil(() -> shadowOf(adapter).getLeScanCallbacks().size() == 1);

		BluetoothDevice device = adapter.getRemoteDevice(MAC);
		shadowOf(device).setName("Bracelet 01");
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -40, new byte[0]);
		ListView list = (ListView) select.findViewById(R.id.lv_devices);
		idleUntil(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		idleUntil(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		// The last GATT link opened for the device is the one the pick on the select screen
		// created.
		gatt = gatts.get(gatts.size() - 1);

		BluetoothGattService in = new BluetoothGattService(uuid("FFE0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		notify = new BluetoothGattCharacteristic(uuid("FFE4"), BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(uuid("2902"),
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		in.addCharacteristic(notify);
		BluetoothGattService out = new BluetoothGattService(uuid("FFE5"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		out.addCharacteristic(new BluetoothGattCharacteristic(uuid("FFE9"),
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		shadowOf(gatt).addDiscoverableService(in);
		shadowOf(gatt).addDiscoverableService(out);
		// Both services are made discoverable before the connection change, so discovery after
		// connecting finds the notify and write characteristics.
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		settle();
		// the bracelet answers the id query: 0x12345678
		notifyBytes(frame(0x0D, 0x12, 0x34, 0x56, 0x78));
		idleUntil(() -> shadowOf(select).peekNextStartedActivity() != null);

		Activity welcome = startNext(select);
		click(welcome, R.id.tv_jump);
		BraceletActivity bracelet = (BraceletActivity) startNext(welcome);
		settle();
		assertTrue(select.isFinishing());
		// Tearing the select screen down through its controller runs its stop and destroy steps,
		// which a finish alone does not.
		selectController.pause().stop().destroy();
		settle();
		return bracelet;
	}

	/** Step counts the server holds for the four days from the given midnight on. */
	static List<Integer> daySteps(long from) {
		Integer[] steps = {0, 0, 0, 0};
		for (JsonObject r : server.users().get(ME).records("wristbands")) {
			if (r.has("step_count")) {
				steps[(int) ((r.get("measured_at").getAsLong() * 1000 - from) / (24 * 3600 * 1000L))] = r.get("step_count").getAsInt();
			}
		}
		return Arrays.asList(steps);
	}

	@Test
	public void connectsReadsAndSyncsEachDayFromLastSync() {
		// the last sync was at midnight three days ago
		Calendar first = Calendar.getInstance();
		first.set(Calendar.HOUR_OF_DAY, 0);
		first.set(Calendar.MINUTE, 0);
		first.set(Calendar.SECOND, 0);
		first.set(Calendar.MILLISECOND, 0);
		first.add(Calendar.DAY_OF_MONTH, -3);
		connect(first.getTimeInMillis());
		assertTrue(service.isDeviceConnected());
		assertEquals("305419896", HealthUtils.getDeviceID());
		assertEquals(MAC, HealthUtils.getDeviceAddress());
		// hardware version and battery
		notifyBytes(frame(0x10, '1', '.', '0', '.', '2', '-', 'A', 'B', 'C'));
		assertTrue(service.getHardWare().length() > 0);
		final int[] battery = {-1};
		final boolean[] finished = {false};
		// Starts as null, so a FALSE later proves the status callback ran.
		final Boolean[] connected = {null};
		service.registerServiceCallBack(new FitManagerService.ServiceCallBack() {
			public void onDeviceFound(BluetoothDevice device) {}
			public void onDeviceStatusChanged(boolean now) {
				connected[0] = now;
			}
			public void onPedometerData(boolean isFinish) {
				finished[0] |= isFinish;
			}
			public void onBatteryQuery(int percent) {
				battery[0] = percent;
			}
		});
		notifyBytes(frame(0x0F, 0x02, 0x5B));
		assertEquals(50, battery[0]);

		// an hour's packets of five-minute step counts from the last sync on: walks in the hours
		// before and after the first midnight, at noon the day before yesterday, and in today's first hour
		int[] hourly = new int[100];
		hourly[23] = 140;
		hourly[24] = 145;
		hourly[60] = 175;
		hourly[61] = 175;
		hourly[72] = 200;
		// Feeding stops as soon as the service reports the sync finished, or after 100 packets.
		for (int i = 0; !finished[0] && i < hourly.length; i++) {
			packet(i, hourly[i]);
		}
		idleUntil(() -> Arrays.asList(1680, 1740, 4200, 2400).equals(daySteps(first.getTimeInMillis())));
		// A successful sync moves the stored last-sync time up to now.
		assertTrue(System.currentTimeMillis() - HealthUtils.getLastSync() < 5 * 60 * 1000L);
		JsonObject sent = server.lastRequest("/api/user/wristbands").json();
		assertTrue(sent.has("terminal_id"));

		// opening the sport screen again goes on with the connected bracelet
		Activity health = start(com.ixdenix.android.yuanqing.health.MainHealthActivity.class);
		click(health, R.id.btn_sport);
		Activity select = startNext(health);
		idleUntil(() -> shadowOf(select).peekNextStartedActivity() != null);
		assertEquals(com.ixdenix.android.yuanqing.health.HealthWelcomeActivity.class.getName(),
				shadowOf(select).peekNextStartedActivity().getComponent().getClassName());

		// the bracelet drops the link: the service's listeners are told it is gone
		shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).simulateGattConnectionChange(
				BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		settle();
		assertEquals(Boolean.FALSE, connected[0]);
	}

	@Test
	public void screenShowsTodayAndSetsTargetAndSleepWindow() {
		// last night asleep (quiet from 21:30 for nine hours), then an hour of walking at 07:00
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 21);
		day.set(Calendar.MINUTE, 30);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		day.add(Calendar.DAY_OF_MONTH, -1);
		// 108 zero slots of five minutes make nine quiet hours from 21:30 yesterday; the next
		// block starts ten hours on, less 30 minutes, at 07:00, and has twelve slots of 100 steps,
		// 1200 in all.
		ExerciseDao.addPedometerData(RuntimeEnvironment.getApplication(), day.getTimeInMillis(), new int[108]);
		day.add(Calendar.HOUR_OF_DAY, 9 + 1);
		day.add(Calendar.MINUTE, -30);
		int[] walk = new int[12];
		java.util.Arrays.fill(walk, 100);
		ExerciseDao.addPedometerData(RuntimeEnvironment.getApplication(), day.getTimeInMillis(), walk);

		// the last sync was two hours ago
		Calendar last = Calendar.getInstance();
		last.add(Calendar.HOUR_OF_DAY, -2);
		// Rounds the minutes down to a multiple of five, so 37 becomes 35.
		last.set(Calendar.MINUTE, last.get(Calendar.MINUTE) / 5 * 5);
		last.set(Calendar.SECOND, 0);
		last.set(Calendar.MILLISECOND, 0);
		BraceletActivity bracelet = connect(last.getTimeInMillis());
		TextView steps = (TextView) bracelet.findViewById(R.id.tv_step);
		idleUntil(() -> "1200".equals(steps.getText().toString()));
		assertEquals("8000m", ((TextView) bracelet.findViewById(R.id.tv_target_distance)).getText().toString());
		float km = Float.parseFloat(((TextView) bracelet.findViewById(R.id.tv_distance)).getText().toString());
		int progress = Integer.parseInt(((TextView) bracelet.findViewById(R.id.tv_target)).getText().toString());
		assertTrue(km > 0);
		// Progress is the distance as a percentage of the 8000 m target, within one, so 0.9 km
		// gives 11.
		assertEquals((int) (km * 1000 * 100 / 8000), progress, 1);
		click(bracelet, R.id.btn_sleep);
		assertTrue(Integer.parseInt(((TextView) bracelet.findViewById(R.id.deep_hour)).getText().toString()) >= 7);

		// new data from the bracelet refreshes the screen
		packet(0, 10);
		packet(1, 10);
		// Two packets of twelve tens add 240 steps to the 1200 already shown.
		idleUntil(() -> "1440".equals(steps.getText().toString()));

		// a smaller target
		click(bracelet, R.id.btn_sport);
		click(bracelet, R.id.btn_target_setting);
		Intent asked = shadowOf(bracelet).peekNextStartedActivity();
		Activity target = startNext(bracelet);
		type(target, R.id.et_sports_target, "500");
		click(target, R.id.btn_ensure);
		assertEquals(500, HealthUtils.getTargetDistance());
		// The RESULT_OK hand-back is what makes the screen show the new 500 m target.
		shadowOf(bracelet).receiveResult(asked, Activity.RESULT_OK, null);
		assertEquals("500m", ((TextView) bracelet.findViewById(R.id.tv_target_distance)).getText().toString());

		// the sleep window goes to the bracelet
		click(bracelet, R.id.btn_sleep);
		click(bracelet, R.id.btn_sleep_setting);
		asked = shadowOf(bracelet).peekNextStartedActivity();
		Activity window = startNext(bracelet);
		((android.widget.NumberPicker) window.findViewById(R.id.wv_start_hour)).setValue(22);
		((android.widget.NumberPicker) window.findViewById(R.id.wv_start_minute)).setValue(0);
		click(window, R.id.btn_ensure);
		assertEquals(22, HealthUtils.getStartTime()[0]);
		shadowOf(bracelet).receiveResult(asked, Activity.RESULT_OK, null);
		settle();
		byte[] sent = shadowOf(gatt).getLatestWrittenBytes();
		// Place 2 is the first payload byte in frame(), so the last frame written to the bracelet
		// carries command 0x0B.
		assertEquals(0x0B, sent[2]);

		// closing the screen lets go of the service
		Application app = RuntimeEnvironment.getApplication();
		// The count of bound connections before finishing is kept so the check after destroy can
		// show exactly one binding went away.
		int bound = shadowOf(app).getBoundServiceConnections().size();
		bracelet.finish();
		destroyFinished();
		assertEquals(bound - 1, shadowOf(app).getBoundServiceConnections().size());
	}
}
