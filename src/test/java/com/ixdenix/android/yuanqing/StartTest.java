package com.ixdenix.android.yuanqing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixdenix.android.yuanqing.main.MainActivity;
import com.ixdenix.android.yuanqing.main.SplashActivity;
import com.ixdenix.android.yuanqing.main.WelcomeActivity;
import com.ixdenix.android.yuanqing.sp.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start, as a phone runs it: the launcher's splash, then the screen it leads to. Also the
 * README's start example: it prints each screen that opens and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestSupport {

	/** Launches the splash, lets it go on, and returns the screen it opened. */
	public static Activity launch() {
		Activity splash = start(SplashActivity.class);
		print(splash);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		settle();
		Activity next = startNext(splash);
		print(next);
		return next;
	}

	static void print(Activity a) {
		System.out.println("screen: " + a.getClass().getName() + " " + texts(a));
	}

	@Test
	public void loggedOutStartLeadsToWelcome() {
		assertEquals(WelcomeActivity.class, launch().getClass());
	}

	@Test
	public void loggedInStartLeadsToHome() {
		// A phone that has run the app before: the welcome pages were seen and the server's
		// exhibition pictures are kept.
		launch();
		idleUntil(() -> AppUtils.getExhibition() != null);
		loginAs("13800000001", "secret1");
		assertEquals(MainActivity.class, launch().getClass());
	}
}
