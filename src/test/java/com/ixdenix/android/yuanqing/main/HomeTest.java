/*
 * Checks the welcome pages, the home screen and start-up work under Robolectric, using the test
 * server and the TestSupport helpers. Tests start screens, click buttons and wait for
 * server-driven state. They read where a click led through started, which takes the next started
 * intent from the shadow, so a second call sees only later starts. The last test relies on
 * StartTest.launch to bind the push channel and add the daily points, then checks the server's
 * user record.
 */
package com.ixdenix.android.yuanqing.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.StartTest;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.database.DataBaseManager;
import com.ixdenix.android.yuanqing.health.MainHealthActivity;
import com.ixdenix.android.yuanqing.security.AddBeguardActivity;
import com.ixdenix.android.yuanqing.sp.AppUtils;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.ui.AutoViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The welcome pages, the home screen, its web pages, push binding and the daily points. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends TestSupport {

	/**
	 * Returns the class name of the next activity the screen started, or null when it started
	 * none.
	 */
	private static String started(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void welcomeShowsServerPicturesOrBundledOnes() {
		Activity welcome = start(WelcomeActivity.class);
		// Before any server pictures are kept, the pager shows three bundled pages.
		assertEquals(3, ((ViewPager) welcome.findViewById(R.id.view_pager)).getAdapter().getCount());

		// The splash fetches the server's exhibition; the welcome pages then show those.
		StartTest.launch();
		idleUntil(() -> AppUtils.getExhibition() != null);
		// A first picture under the server's URL tells server pictures apart from the bundled
		// ones.
		assertTrue(AppUtils.getExhibition().get(0).startsWith(server.url()));
		welcome = start(WelcomeActivity.class);
		assertEquals(AppUtils.getExhibition().size(),
				((ViewPager) welcome.findViewById(R.id.view_pager)).getAdapter().getCount());

		click(welcome, R.id.btn_login);
		assertEquals(LoginActivity.class.getName(), started(welcome));
		click(welcome, R.id.tv_try);
		assertEquals(MainActivity.class.getName(), started(welcome));
	}

	@Test
	public void homeShowsWeatherAndKeepsNews() {
		Application app = RuntimeEnvironment.getApplication();
		// The home screen gets a granted fine-location permission and a last known GPS fix, so its
		// weather lookup has a place to use.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.23);
		here.setLongitude(121.47);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		Activity home = start(MainActivity.class);
		assertTrue(texts(home).contains(app.getString(R.string.login)));
		// The place and temperature texts come from the server's answer for that fix. The three
		// news items are counted in the local database, not on screen.
		idleUntil(() -> "上海市".equals(((TextView) home.findViewById(R.id.tv_location)).getText().toString()));
		assertEquals("18℃~24℃", ((TextView) home.findViewById(R.id.tv_temperature)).getText().toString());
		idleUntil(() -> DataBaseManager.getInstance().getDaoSession().getNewsInfoDao().count() == 3);

		// The next start shows the kept news before the server answers.
		Activity again = start(MainActivity.class);
		AutoViewFlipper news = (AutoViewFlipper) again.findViewById(R.id.news_view_flipper);
		assertEquals(3, news.getChildCount());
		((AutoViewFlipper.OnItemClickListener) again).onItemClick(1, news.getChildAt(1));
		// The activity is itself the flipper's item listener. Item 1 opens the second news page,
		// whose URL carries the server address.
		Intent open = shadowOf(again).getNextStartedActivity();
		assertEquals(server.url() + "/files/news2.html", open.getStringExtra("url"));
	}

	@Test
	public void buttonsOpenScreensAndAskForLogin() {
		Activity home = start(MainActivity.class);
		click(home, R.id.btn_health);
		assertEquals(MainHealthActivity.class.getName(), started(home));
		click(home, R.id.btn_security);
		// Without a login, the security button shows a dialog and starts nothing.
		assertNotNull(ShadowDialog.getLatestDialog());
		assertEquals(null, started(home));

		loginAs("13900000011", "pw1111");
		home = start(MainActivity.class);
		click(home, R.id.btn_security);
		assertEquals(AddBeguardActivity.class.getName(), started(home));
	}

	@Test
	public void forumOpensWithCredential() {
		loginAs("13900000012", "pw1212");
		Activity home = start(MainActivity.class);
		click(home, R.id.btn_forum);
		// The forum screen starts only after the server's credential arrives, so the test waits
		// for a started intent before taking it.
		idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Activity forum = startNext(home);
		String url = forum.getIntent().getStringExtra("url");
		assertTrue(url.startsWith("https://"));
		// The URL ends with this user's server-side credential, and the web view loaded exactly
		// that URL.
		assertTrue(url.endsWith("credential=" + server.users().get("13900000012").credential));
		assertEquals(url, shadowOf((WebView) forum.findViewById(R.id.forum_webview)).getLastLoadedUrl());
	}

	@Test
	public void startBindsPushAndAddsDailyPoints() {
		loginAs("13900000013", "pw1313");
		// Points are read before launch, so any later rise shows the daily points were added.
		int points = server.users().get("13900000013").points;
		StartTest.launch();
		idleUntil(() -> server.users().get("13900000013").pushService != null);
		// The channel id the app keeps must equal the one the server received.
		assertEquals(UserUtils.getInstance().getChannelIdAndUserId()[0],
				server.users().get("13900000013").pushService.get("channel_id").getAsString());
		idleUntil(() -> server.users().get("13900000013").points > points);

		Application app = RuntimeEnvironment.getApplication();
		// The push service's notification-show broadcast must be relayed as the app's own
		// new_notification_received broadcast. The loop checks every sent broadcast for it.
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.SHOW"));
		settle();
		boolean relayed = false;
		for (Intent b : shadowOf(app).getBroadcastIntents()) {
			relayed |= "com.ixdenix.android.yuanqing.new_notification_received".equals(b.getAction());
		}
		assertTrue(relayed);
	}
}
