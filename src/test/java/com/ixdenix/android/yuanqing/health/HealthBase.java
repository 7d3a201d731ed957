package com.ixdenix.android.yuanqing.health;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.bluetooth.BLEService;
import com.ixdenix.android.yuanqing.models.DeviceInfo;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

/**
 * Health screens: a logged-in user with a complete profile, and a shadow Bluetooth device that is
 * connected through the app's BLEService with the given GATT services and sends notifications.
 */
public abstract class HealthBase extends TestSupport {

	static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/** Phone numbers of this JVM's health tests (one server per JVM): never the same twice. */
	private static int phoneSeq = (int) (System.currentTimeMillis() % 500000);

	static synchronized String newPhone() {
		return "13690" + String.format("%06d", ++phoneSeq);
	}

	protected BluetoothGatt gatt;
	protected BLEService ble;

	/** A user whose profile is complete (male, born 1990-01-01, 175 cm, 70.0 kg, target 65.0 kg). */
	protected UserInfo loginComplete() {
		UserInfo u = loginAs(newPhone(), "secret1");
		u.setNickName("小王");
		u.setGender(0);
		u.setHeight(175);
		u.setWeight(700);
		u.setTargetWeight(650);
		u.setBirthday("1990-01-01");
		UserUtils.getInstance().saveUser(u);
		return u;
	}

	protected StubServer.User user() {
		return server.users().get(UserUtils.getInstance().loadUser().getPhone());
	}

	protected List<JsonObject> records(String kind) {
		return user().records(kind);
	}

	static UUID uuid(String s) {
		return UUID.fromString(s);
	}

	/** A GATT service whose characteristics can notify, indicate, read and be written. */
	static BluetoothGattService service(UUID svc, UUID... chars) {
		BluetoothGattService s = new BluetoothGattService(svc, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (UUID c : chars) {
			BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(c,
					BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE
							| BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_INDICATE,
					BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
			ch.addDescriptor(new BluetoothGattDescriptor(CCC,
					BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
			s.addCharacteristic(ch);
		}
		return s;
	}

	static BluetoothAdapter adapter() {
		BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
		shadowOf(a).setEnabled(true);
		return a;
	}

	/** Makes the app's BLEService the one that bindService hands out. */
	protected BLEService bleService() {
		if (ble == null) {
			ble = Robolectric.setupService(BLEService.class);
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
					new ComponentName(RuntimeEnvironment.getApplication(), BLEService.class), ble.onBind(null));
		}
		return ble;
	}

	/** The GATT that the app opened to mac: gets the services, connects and discovers them. */
	protected BluetoothGatt deviceUp(String mac, BluetoothGattService... services) {
		List<BluetoothGatt> gatts = shadowOf(adapter().getRemoteDevice(mac)).getBluetoothGatts();
		gatt = gatts.get(gatts.size() - 1);
		for (BluetoothGattService s : services) {
			shadowOf(gatt).addDiscoverableService(s);
		}
		shadowOf(adapter().getRemoteDevice(mac)).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS,
				BluetoothProfile.STATE_CONNECTED);
		settle();
		return gatt;
	}

	/** Connects through BLEService as the pairing screen does, before a test screen starts. */
	protected BluetoothGatt connect(String mac, BluetoothGattService... services) {
		adapter();
		bleService().initialize();
		ble.connect(mac);
		return deviceUp(mac, services);
	}

	/**
	 * The device sends bytes on the characteristic. A device answers a start command only after a
	 * while; so first each screen's parse thread takes the interrupt of a start or retest (which
	 * drops a half-read frame) and waits for bytes again, else it could drop this frame's first byte.
	 */
	protected void notify(UUID svc, UUID ch, int... bytes) {
		idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getSimpleName().equals("ParseThread"))
				.allMatch(t -> !t.isInterrupted() && t.getState() == Thread.State.WAITING));
		byte[] b = new byte[bytes.length];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) bytes[i];
		}
		BluetoothGattCharacteristic c = gatt.getService(svc).getCharacteristic(ch);
		c.setValue(b);
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c, b);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	protected String written() {
		byte[] b = shadowOf(gatt).getLatestWrittenBytes();
		return b == null ? null : BLEService.byte2hex(b);
	}

	static DeviceInfo deviceInfo() {
		DeviceInfo d = new DeviceInfo();
		d.setManufactoryId("3");
		d.setTerminalId("77");
		return d;
	}

	/** The intent the intro screen builds for a test screen. */
	static Intent testIntent(Class<? extends Activity> cls) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		i.putExtra("extra_device_info", deviceInfo());
		return i;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

}
