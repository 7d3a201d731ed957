/*
 * Holds the shared helpers for the history tests: a login with a full profile and one linked
 * family account, a record builder, a path to one history screen, a chart reader and a toast text
 * reader. The test itself opens the family's blood pressure history. It steps to the previous
 * month and back, opens the day view, and tries a future month, which must show a toast and send
 * no request.
 */
package com.ixdenix.android.yuanqing.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonObject;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.health.BPHistoryActivity;
import com.ixdenix.android.yuanqing.health.MainHistoryActivity;
import com.ixdenix.android.yuanqing.main.MainActivity;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BPHistoryTest extends TestSupport {

	/** Logs in a user with a complete profile, and a family account with its own records. */
	static void loginWithFamily(String me, String family) {
		loginAs(family, "secret");
		UserInfo user = loginAs(me, "secret");
		user.setNickName("Me");
		user.setGender(0);
		user.setHeight(170);
		user.setWeight(650);
		user.setTargetWeight(600);
		user.setBirthday("1980-01-01");
		UserUtils.getInstance().saveUser(user);
		JsonObject a = new JsonObject();
		a.addProperty("associated_user_phone", family);
		a.addProperty("associated_user_name", "Mum");
		server.users().get(me).associatedUsers.add(a);
	}

	/**
	 * Takes key and value pairs, so an odd count fails with ArrayIndexOutOfBoundsException at the
	 * last key. Every value goes through Double.parseDouble, so "88" is stored as 88.0 and a
	 * non-number throws. measured_at is one minute ago in epoch seconds.
	 */
	static JsonObject record(String... kv) {
		JsonObject o = new JsonObject();
		o.addProperty("measured_at", System.currentTimeMillis() / 1000 - 60);
		for (int i = 0; i < kv.length; i += 2) {
			o.addProperty(kv[i], Double.parseDouble(kv[i + 1]));
		}
		return o;
	}

	/** Home → health → history hub; picks the family account in the drawer and opens one history. */
	static Activity openHistory(int button, boolean family) {
		Activity home = start(MainActivity.class);
		click(home, R.id.btn_health);
		Activity health = startNext(home);
		click(health, R.id.btn_history);
		MainHistoryActivity hub = (MainHistoryActivity) startNext(health);
		if (family) {
			ListView drawer = (ListView) hub.findViewById(R.id.right_drawer);
			idleUntil(() -> drawer.getAdapter().getCount() == 3);
			hub.rightButtonClick();
			drawer.performItemClick(null, 2, 0);
			assertEquals("Mum", ((TextView) hub.findViewById(R.id.tv_name)).getText().toString());
		}
		click(hub, button);
		return startNext(hub);
	}

	/**
	 * Reads the first y value of the first data set, so the chart must already hold data; callers
	 * wait on getData() first.
	 */
	static float firstVal(LineChart chart) {
		return chart.getData().getDataSets().get(0).getYVals().get(0).getVal();
	}

	@Test
	public void hubOpensFamilyMonthAndDay() {
		loginWithFamily("13900000101", "13900000102");
		server.users().get("13900000102").records("sphygmomanometers")
				.add(record("systolic_pressure", "150", "diastolic_pressure", "95", "heart_rate", "72"));
		BPHistoryActivity a = (BPHistoryActivity) openHistory(R.id.btn_bp_history, true);
		LineChart chart = (LineChart) a.findViewById(R.id.bp_chart);
		idleUntil(() -> chart.getData() != null);
		// Records for the family account are asked for with its number as associated_phone.
		assertEquals("13900000102", server.lastRequest("/api/user/sphygmomanometers").query.get("associated_phone"));
		assertEquals(150f, firstVal(chart), 0.01);
		assertEquals("150", ((TextView) a.findViewById(R.id.tv_bp_month_high)).getText().toString());
		assertEquals(2, chart.getAxisLeft().getLimitLines().size());
		assertEquals(a.getString(R.string.pb_little_high),
				((TextView) a.findViewById(R.id.test_suggestion)).getText().toString());

		// the previous month has nothing
		click(a, R.id.tv_pre_month);
		// An empty month may show either no text or the empty string resource; both are accepted.
		idleUntil(() -> "".equals(((TextView) a.findViewById(R.id.tv_bp_month_high)).getText().toString())
				|| a.getString(R.string.empty).equals(((TextView) a.findViewById(R.id.tv_bp_month_high)).getText().toString()));
		// back, then today's details from the day dialog
		click(a, R.id.tv_next_month);
		idleUntil(() -> "150".equals(((TextView) a.findViewById(R.id.tv_bp_month_high)).getText().toString()));
		click(a, R.id.btn_day);
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_left).performClick();
		idleUntil(() -> "2".equals(server.lastRequest("/api/user/sphygmomanometers").query.get("data_type")));
		idleUntil(() -> a.getString(R.string.bp_day_high).equals(((TextView) a.findViewById(R.id.tv_bp_high_title)).getText().toString()));
		assertEquals("95", ((TextView) a.findViewById(R.id.tv_bp_month_low)).getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.tv_current_month)).getText().length() > 0);

		// a month still to come is refused and not asked for
		StubServer.Request last = server.lastRequest("/api/user/sphygmomanometers");
		click(a, R.id.btn_month);
		d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		android.widget.NumberPicker year = (android.widget.NumberPicker) d.findViewById(R.id.wv_year);
		// One year past the picker's current value is always a future month.
		year.setValue(year.getValue() + 1);
		d.findViewById(R.id.btn_left).performClick();
		settle();
		assertTrue(toastTexts().contains(a.getString(R.string.invalid_time)));
		assertTrue(last == server.lastRequest("/api/user/sphygmomanometers"));
	}

	/**
	 * Walks the latest toast's view tree breadth first, collecting the text of every TextView;
	 * ViewGroups add their children to the queue and other views are skipped.
	 */
	static java.util.List<String> toastTexts() {
		java.util.List<String> out = new java.util.ArrayList<>();
		java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
		views.add(org.robolectric.shadows.ShadowToast.getLatestToast().getView());
		while (!views.isEmpty()) {
			android.view.View v = views.poll();
			if (v instanceof TextView) {
				out.add(((TextView) v).getText().toString());
			} else if (v instanceof android.view.ViewGroup) {
				for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
					views.add(((android.view.ViewGroup) v).getChildAt(i));
				}
			}
		}
		return out;
	}
}
