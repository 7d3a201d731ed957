package com.ixdenix.android.yuanqing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdenix.android.yuanqing.models.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.MD5Util;
import com.ixdenix.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * Shared test set-up: one stand-in server for the JVM (the app's hosts point at it through the
 * system properties that ServiceBuilder and WeatherService read), fresh app singletons for each
 * test, and helpers that drive screens the way a user does.
 */
public abstract class TestSupport {

	protected static StubServer server;

	private TimeZone zone;

	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void resetApp() throws Exception {
		zone = TimeZone.getDefault();
		synchronized (TestSupport.class) {
			if (server == null) {
				server = new StubServer(0);
				server.start();
				System.setProperty("yuanqing.server", server.url());
				System.setProperty("yuanqing.weather.server", server.url());
			}
		}
		// Singletons that cache the previous test's application state.
		for (String name : new String[] {"com.ixdenix.android.yuanqing.sp.UserUtils",
				"com.ixdenix.android.yuanqing.database.DataBaseManager"}) {
			Class<?> c = Class.forName(name);
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/** Puts back the default time zone, which screens and tests may change. */
	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Destroys the screens that finished, as the system does, so that what they stop at destroy
	 * does not run on into the next test's set-up.
	 */
	@After
	public void destroyFinished() {
		for (ActivityController<?> c : started) {
			if (c.get().isFinishing() && !c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		started.clear();
	}

	/**
	 * Runs the test at a fixed offset where it is about midday now, whatever the hour, for jobs
	 * that count back from "now" within a day (the app and the server use the default zone). It is
	 * never GMT itself, so that local days are not GMT days.
	 */
	public static void useMiddayZone() {
		long utcMinutes = new Date().getTime() / 60000 % (24 * 60);
		int hours = (int) Math.round((12 * 60 - utcMinutes) / 60.0);
		hours = hours == 0 ? 1 : hours;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+03d:00", hours)));
	}

	/**
	 * Runs the main looper until the condition holds (network replies arrive on other threads).
	 * A condition that throws, e.g. on a value the server does not hold yet, is not reached yet.
	 */
	public static void idleUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Exception last = null;
			try {
				if (condition.call()) {
					return;
				}
			} catch (Exception e) {
				last = e;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in time", last);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets pending network replies and posted work run for a moment. */
	public static void settle() {
		long end = System.currentTimeMillis() + 400;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers and logs in a user on the server and saves it as the app does after a login. */
	public static UserInfo loginAs(String phone, String password) {
		try {
			String md5 = MD5Util.getMD5String(password);
			call("GET", "/api/open/verification_code?phone=" + phone + "&used_for=1", null);
			JsonObject reg = new JsonObject();
			reg.addProperty("phone", phone);
			reg.addProperty("password", md5);
			reg.addProperty("verification_code", server.verificationCode(phone, 1));
			reg.addProperty("doctor_id", "1");
			call("POST", "/api/open/one_key_register", reg);
			JsonObject login = new JsonObject();
			login.addProperty("phone", phone);
			login.addProperty("password", md5);
			HttpURLConnection c = call("POST", "/api/open/login", login);
			String body = new String(readAll(c.getInputStream()), "UTF-8");
			UserInfo user = new Gson().fromJson(
					JsonParser.parseString(body).getAsJsonObject().get("success_message"), UserInfo.class);
			user.setToken(c.getHeaderField("X-Auth-Token"));
			UserUtils.getInstance().saveUser(user);
			return user;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static HttpURLConnection call(String method, String path, JsonObject body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		}
		if (c.getResponseCode() != 200) {
			throw new IllegalStateException(method + " " + path + ": " + c.getResponseCode());
		}
		return c;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		started.add(controller);
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** Starts the activity that the given one asked for, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity startNext(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return start(cls, next);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The texts that a screen shows, in view order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** The text of the latest toast, also of the app's own toasts (ToastManager) with a custom view. */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		if (t.getView() != null) {
			TextView content = (TextView) t.getView().findViewById(R.id.toast_content);
			if (content != null) {
				return content.getText().toString();
			}
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Lets a camera intent's file output through: Android hands the file to the media provider
	 * first, which Robolectric lacks; this one answers with the file's own uri.
	 */
	public static void allowCameraOutput() {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Uri file = arg != null ? Uri.fromFile(new File(arg)) : null;
			if (extras != null) {
				for (String k : extras.keySet()) {
					if (extras.get(k) instanceof Uri) {
						file = (Uri) extras.get(k);
					}
				}
			}
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, file);
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
