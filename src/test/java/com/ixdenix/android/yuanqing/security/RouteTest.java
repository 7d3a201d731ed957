/*
 * Tests the route upload screen of a watch: the on/off switch, the upload interval picked on a
 * wheel dialog, and automatic versus period mode. In period mode, periods have their own add and
 * edit forms. The first test saves the automatic settings and reopens the screen. The second
 * builds, edits, disables and deletes a period across two screens opened from the same menu, so
 * the first screen still shows a period the second removed. Saved values are read from the fake
 * server's routeset object and routePeriods list.
 */
package com.ixdenix.android.yuanqing.security;

import static com.ixdenix.android.yuanqing.security.ModeTest.back;
import static com.ixdenix.android.yuanqing.security.ModeTest.setPeriod;
import static com.ixdenix.android.yuanqing.security.WatchesTest.open;
import static com.ixdenix.android.yuanqing.security.WatchesTest.settingsMenu;
import static com.ixdenix.android.yuanqing.security.WatchesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.ui.CustomInfoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 9 of issue 11: route upload, on or off, interval, automatic or by periods, and its periods. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest extends TestSupport {

	/**
	 * Builds row i of the period list from the adapter so its texts and buttons can be reached.
	 */
	static View period(Activity route, int i) {
		ListView lv = (ListView) route.findViewById(R.id.listview);
		return lv.getAdapter().getView(i, null, lv);
	}

	@Test
	public void uploadOnWithIntervalAutomaticIsSavedAndLoadsAgain() throws Exception {
		Activity menu = settingsMenu("13811100041", "861111000000411");
		Activity route = open(menu, menu.findViewById(R.id.linearlayout_trace));
		// A new screen shows an interval of 2 before anything is saved.
		assertEquals("2", ((TextView) route.findViewById(R.id.interval_tv)).getText().toString());

		// by periods without any period is refused
		int before = server.requests().size();
		// Period mode with no periods must be refused with a toast and no request.
		click(route, R.id.period_mode_rl);
		click(route, R.id.commit_bt);
		assertEquals(route.getString(R.string.note_when_no_upload_time_zone), toast());
		assertEquals(before, server.requests().size());

		((CheckBox) route.findViewById(R.id.enable_cb)).setChecked(true);
		click(route, R.id.interval_tv);
		// Clicking the interval opens a dialog with a number picker; btn_left accepts the picked
		// value.
		Dialog wheel = ShadowDialog.getLatestDialog();
		((NumberPicker) wheel.findViewById(R.id.wheel)).setValue(10);
		wheel.findViewById(R.id.btn_left).performClick();
		click(route, R.id.auto_mode_rl);
		click(route, R.id.commit_bt);
		idleUntil(() -> server.watches().get("861111000000411").routeset.has("gps_interval"));
		JsonObject saved = server.watches().get("861111000000411").routeset;
		assertEquals(1, saved.get("route_en").getAsInt());
		// gps_mode 0 is the automatic mode; the period mode below saves 1.
		assertEquals(0, saved.get("gps_mode").getAsInt());
		assertEquals(10, saved.get("gps_interval").getAsInt());
		settle();
		assertEquals(route.getString(R.string.upload_route_success), toast());

		Activity again = open(menu, menu.findViewById(R.id.linearlayout_trace));
		assertTrue(((CheckBox) again.findViewById(R.id.enable_cb)).isChecked());
		assertEquals("10", ((TextView) again.findViewById(R.id.interval_tv)).getText().toString());
		// The selected state of auto_mode_tv marks which upload mode is active.
		assertTrue(again.findViewById(R.id.auto_mode_tv).isSelected());
	}

	@Test
	public void periodsAreAddedEditedEnabledDeletedAndUsed() throws Exception {
		Activity menu = settingsMenu("13811100042", "861111000000421");
		Activity route = open(menu, menu.findViewById(R.id.linearlayout_trace));
		click(route, R.id.period_mode_rl);
		click(route, R.id.add_new_time_zone_rl);
		Activity add = startNext(route);
		assertEquals(AddRouteTimeZoneActivity.class, add.getClass());
		((CheckBox) add.findViewById(R.id.enable_cb)).setChecked(true);
		setPeriod(add, 0b110, 7, 0, 8, 15); // Tuesday and Wednesday
		click(add, R.id.sure_bt);
		// The add form saves the period on its own and finishes, before the route screen's commit.
		idleUntil(add::isFinishing);
		List<JsonObject> periods = server.watches().get("861111000000421").routePeriods;
		assertEquals(1, periods.get(0).get("set_en").getAsInt());
		assertEquals(6, periods.get(0).get("weeks").getAsInt());
		// The server keeps times with seconds, 07:00:00, while the row below shows only hours and
		// minutes, 07:00-08:15; weeks 6 is Tuesday (2) plus Wednesday (4).
		assertEquals("07:00:00", periods.get(0).get("start").getAsString());
		assertEquals("08:15:00", periods.get(0).get("stop").getAsString());
		back(route, add);
		assertEquals("07:00-08:15", text(period(route, 0), R.id.zone_time_tv));

		// edited: shown as saved
		period(route, 0).findViewById(R.id.zone_modify_bt).performClick();
		Activity edit = startNext(route);
		assertEquals(ModifyRouteTimeZoneActivity.class, edit.getClass());
		assertTrue(((CheckBox) edit.findViewById(R.id.enable_cb)).isChecked());
		assertTrue(((CheckBox) edit.findViewById(R.id.tuesday_bt)).isChecked());
		assertFalse(((CheckBox) edit.findViewById(R.id.monday_bt)).isChecked());
		assertEquals(7, ((NumberPicker) edit.findViewById(R.id.begin_hour)).getValue());
		assertEquals(15, ((NumberPicker) edit.findViewById(R.id.stop_minute)).getValue());
		((NumberPicker) edit.findViewById(R.id.begin_hour)).setValue(6);
		click(edit, R.id.sure_bt);
		idleUntil(edit::isFinishing);
		// Only the begin hour changed, so start becomes 06:00:00 and stop stays 08:15:00.
		assertEquals("06:00:00", periods.get(0).get("start").getAsString());
		back(route, edit);
		assertEquals("06:00-08:15", text(period(route, 0), R.id.zone_time_tv));

		// turned off from its row
		period(route, 0).findViewById(R.id.mode_checkbox).performClick();
		// The row's checkbox sends the change at once, so set_en drops to 0 without pressing
		// commit.
		idleUntil(() -> periods.get(0).get("set_en").getAsInt() == 0);

		click(route, R.id.commit_bt);
		idleUntil(() -> server.watches().get("861111000000421").routeset.has("gps_mode"));
		assertEquals(1, server.watches().get("861111000000421").routeset.get("gps_mode").getAsInt());
		// A second screen opened from the menu loads period mode and the disabled period from the
		// server.
		Activity again = open(menu, menu.findViewById(R.id.linearlayout_trace));
		assertTrue(again.findViewById(R.id.period_mode_tv).isSelected());
		assertFalse(((CheckBox) period(again, 0).findViewById(R.id.mode_checkbox)).isChecked());

		// The delete runs on the second screen, so the first screen's list is not updated.
		period(again, 0).findViewById(R.id.zone_delete_bt).performClick();
		((CustomInfoDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_left).performClick();
		idleUntil(periods::isEmpty);
		settle();
		assertEquals(0, ((ListView) again.findViewById(R.id.listview)).getAdapter().getCount());
		assertEquals(View.VISIBLE, again.findViewById(R.id.no_time_zone_tv).getVisibility());

		// the first screen still lists the deleted period: switching it on is refused and it shows off again
		period(route, 0).findViewById(R.id.mode_checkbox).performClick();
		idleUntil(() -> route.getString(R.string.REQUEST_PARAM_FORMAT_ERROR).equals(toast()));
		assertFalse(((CheckBox) period(route, 0).findViewById(R.id.mode_checkbox)).isChecked());
	}
}
