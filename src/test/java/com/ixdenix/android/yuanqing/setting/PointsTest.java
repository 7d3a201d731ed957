/*
 * Opens the points screen from home through the settings hub once the splash has credited today's
 * login. It checks the total, the profile-completion bonus and one row per task with its score and
 * state. A done task starts nothing when tapped, while an open one starts its screen. The forum
 * row also credits points and passes a URL that ends with the user's credential.
 */
package com.ixdenix.android.yuanqing.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.health.MainHealthActivity;
import com.ixdenix.android.yuanqing.main.ForumActivity;
import com.ixdenix.android.yuanqing.main.MainActivity;
import com.ixdenix.android.yuanqing.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the points screen shows the total and the done and open tasks; an open task opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest extends TestSupport {

	@Test
	public void showsTotalAndTasksAndOpenTasksLeadOn() {
		String phone = "13800005401";
		loginAs(phone, "secret1");
		start(SplashActivity.class); // the start counts today's login
		// Waits until the server holds 5 points, so the total shown later is fixed.
		idleUntil(() -> server.users().get(phone).points == 5);
		MainActivity home = start(MainActivity.class);
		click(home, R.id.tv_right);
		Activity hub = startNext(home);
		click(hub, R.id.id_integral_info_layout);
		Activity points = startNext(hub);
		// The total shows only after the points reply arrives.
		idleUntil(() -> "5".equals(text(points.findViewById(R.id.id_integral_txt))));
		assertEquals("+20", text(points.findViewById(R.id.tv_complete_info_score)));
		// The screen asks for points with verbose set to "1".
		assertEquals("1", server.lastRequest("/api/user/points").query.get("verbose"));

		ListView tasks = (ListView) points.findViewById(R.id.id_task_list);
		// The expected title, score and state of each task, in list order.
		String[][] rows = {{"每日登录", "+5", "已完成"}, {"健康测量", "+5", "去完成"}, {"登录论坛", "+5", "去完成"}};
		for (int i = 0; i < rows.length; i++) {
			// Child index equals the list position only while the first row is at the top.
			View row = tasks.getChildAt(i);
			assertEquals(rows[i][0], text(row.findViewById(R.id.id_title_txt)));
			assertEquals(rows[i][1], text(row.findViewById(R.id.id_integral_txt)));
			assertEquals(rows[i][2], text(row.findViewById(R.id.id_statue_txt)));
		}

		tasks.getChildAt(0).findViewById(R.id.id_action_layout).performClick();
		// A done task starts no screen.
		assertNull(shadowOf(points).getNextStartedActivity());
		tasks.getChildAt(1).findViewById(R.id.id_action_layout).performClick();
		assertEquals(MainHealthActivity.class.getName(), shadowOf(points).getNextStartedActivity().getComponent().getClassName());
		tasks.getChildAt(2).findViewById(R.id.id_action_layout).performClick();
		Intent[] forum = new Intent[1];
		// The forum screen starts after an asynchronous step, so the test waits for its intent.
		idleUntil(() -> (forum[0] = shadowOf(points).getNextStartedActivity()) != null);
		assertEquals(ForumActivity.class.getName(), forum[0].getComponent().getClassName());
		assertTrue(forum[0].getStringExtra("url").startsWith("https://"));
		assertTrue(forum[0].getStringExtra("url").endsWith("credential=" + server.users().get(phone).credential));
		// Opening the forum raises the server total from 5 to 10.
		assertEquals(10, server.users().get(phone).points);
		click(points, R.id.complete_info_action);
		assertEquals(InfoSettingActivity.class.getName(), shadowOf(points).getNextStartedActivity().getComponent().getClassName());
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
