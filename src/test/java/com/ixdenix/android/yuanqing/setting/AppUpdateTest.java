/*
 * Drives the app's update check under Robolectric. The splash fetches the server's version at
 * start, the settings hub shows a new-version mark, and the update screen compares the installed
 * and server versions. Each test sets the server's version before a screen opens and sets it back
 * to 2.0 in finally, so the shared server ends in the same state whatever the outcome. When a
 * newer version is found, tapping the row starts FileDownLoadService with the package URL. The
 * test then runs that service itself and checks that it asks the system to install the downloaded
 * file.
 */
package com.ixdenix.android.yuanqing.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.main.LoginActivity;
import com.ixdenix.android.yuanqing.main.MainActivity;
import com.ixdenix.android.yuanqing.main.SplashActivity;
import com.ixdenix.android.yuanqing.setting.service.FileDownLoadService;
import com.ixdenix.android.yuanqing.sp.AppUtils;
import com.ixdenix.android.yuanqing.sp.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Job 6: the version check at the start and on the update screen, and the download of a newer package. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends TestSupport {

	/** The start: the splash checks the version with the server; then the user is on the home screen. */
	private static Activity startToHome() {
		Activity splash = start(SplashActivity.class);
		// The version reply must be stored before the clock moves on.
		idleUntil(() -> AppUtils.getNetAppVersion() != null);
		// Moves the main looper's clock on by 2.1 s so work the splash posted with a delay gets to
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		shadowOf(splash).getNextStartedActivity(); // the welcome pages of a first start
		// Home is started directly rather than through the intent the splash started.
		return start(MainActivity.class);
	}

	/**
	 * Goes from home to the hub through the title bar's right button, then to the update screen.
	 * Each step takes the intent the previous screen started, so every call makes a fresh update
	 * screen that runs its own check.
	 */
	private static Activity openUpdateScreen(Activity home) {
		click(home, R.id.tv_right);
		Activity hub = startNext(home);
		click(hub, R.id.id_apk_new_layout);
		return startNext(hub);
	}

	@Test
	public void sameVersionSaysSoAndNewerOneIsDownloadedAndOfferedForInstall() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		loginAs("13800005601", "secret1");
		// The server reports the same version that the screen later shows as installed ("1.0").
		server.setAppVersion("1.0");
		try {
			Activity home = startToHome();
			assertEquals("1.0", AppUtils.getNetAppVersion());
			// With no newer version, the hub's new mark stays hidden.
			assertEquals(View.GONE, hubMark(home));
			Activity check = openUpdateScreen(home);
			// Lets the screen's version reply land before its status text is read.
			settle();
			assertEquals(check.getString(R.string.no_new_apk), text(check, R.id.id_is_new_txt));
			click(check, R.id.id_is_new_layout);
			// Tapping the row when there is no newer version starts no download.
			assertNull(shadowOf(app).getNextStartedService());

			server.setAppVersion("2.0");
			check = openUpdateScreen(home);
			final Activity screen = check;
			// `check` is reassigned, so it is copied into a final local for the lambda. The wait
			// lasts until this screen's own check rewrites the status text.
			idleUntil(() -> screen.getString(R.string.need_upload).equals(text(screen, R.id.id_is_new_txt)));
			assertEquals("1.0", text(check, R.id.id_current_version_txt));
			assertEquals("2.0", text(check, R.id.id_last_version_txt));
			// The stored server version now differs from the installed one, so the hub shows the
			// mark.
			assertEquals(View.VISIBLE, hubMark(home));

			click(check, R.id.id_is_new_layout);
			Intent download = shadowOf(app).getNextStartedService();
			assertEquals(FileDownLoadService.class.getName(), download.getComponent().getClassName());
			assertEquals(server.url() + "/files/app.apk", download.getStringExtra("url"));
			// Robolectric records started services but does not run them, so the service is built
			// from the captured intent and given a start command here.
			Robolectric.buildService(FileDownLoadService.class, download).create().startCommand(0, 1);
			Intent[] install = new Intent[1];
			// getNextStartedActivity removes each intent it returns, so the one-slot array keeps
			// the first non-null result the lambda polls.
			idleUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
			assertEquals(Intent.ACTION_VIEW, install[0].getAction());
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			// The install intent's data points at the downloaded file, whose bytes must equal what
			// the server serves at /files/app.apk.
			File apk = new File(install[0].getData().getPath());
			assertEquals("stand-in apk\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
			// The version request must carry a type query parameter.
			assertTrue(server.lastRequest("/api/app_updates").query.containsKey("type"));

			// the server goes back to the installed version while the screen is open
			server.setAppVersion("1.0");
			// A fresh screen re-checks, so the status falls back to no new version.
			final Activity back = openUpdateScreen(home);
			idleUntil(() -> back.getString(R.string.no_new_apk).equals(text(back, R.id.id_is_new_txt)));
			assertEquals("1.0", text(back, R.id.id_last_version_txt));
		} finally {
			// Puts the server back to the newer version for the other tests.
			server.setAppVersion("2.0");
		}
	}

	@Test
	public void firstLoginChecksTheVersion() {
		loginAs("13800005602", "secret1");
		// Ends the session that loginAs opened, so the login screen below starts logged out.
		UserUtils.getInstance().logout();
		server.setAppVersion("1.0");
		try {
			Activity login = start(LoginActivity.class);
			type(login, R.id.et_phone_num, "13800005602");
			type(login, R.id.et_password, "secret1");
			click(login, R.id.btn_login_ensure);
			// No splash runs here, so the login itself must fetch and store the server version.
			idleUntil(() -> "1.0".equals(AppUtils.getNetAppVersion()));
			assertEquals(View.GONE, hubMark(start(MainActivity.class)));
		} finally {
			server.setAppVersion("2.0");
		}
	}

	/**
	 * Opens another hub on top of home and returns the visibility of its new-version mark.
	 */
	private static int hubMark(Activity home) {
		click(home, R.id.tv_right);
		return startNext(home).findViewById(R.id.iv_new_mark).getVisibility();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
