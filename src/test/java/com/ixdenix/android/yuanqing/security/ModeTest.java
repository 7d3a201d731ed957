/*
 * Covers the run-mode screen of a watch: choosing a single mode from its list, and the period mode
 * whose weekly periods are added, edited and deleted through their own forms. modeScreen walks
 * from the watch list through the settings menu to the mode screen. It keeps the list so the row's
 * mode label can be checked after a commit. shown finds whichever list the current tab puts first
 * in main_view, back delivers a finished form's result, and setPeriod fills a period form from a
 * weekday bitmask and two times. ListsTest and RouteTest reuse back and setPeriod.
 */
package com.ixdenix.android.yuanqing.security;

import static com.ixdenix.android.yuanqing.security.WatchesTest.open;
import static com.ixdenix.android.yuanqing.security.WatchesTest.row;
import static com.ixdenix.android.yuanqing.security.WatchesTest.text;
import static com.ixdenix.android.yuanqing.security.WatchesTest.watchList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.ui.CustomInfoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Jobs 5 and 6 of issue 11: the run mode and the periods of the period mode. */
@RunWith(RobolectricTestRunner.class)
public class ModeTest extends TestSupport {

	/** The list, and the mode screen opened from the row's settings menu. */
	static Activity[] modeScreen(String phone, String imei) throws Exception {
		Activity list = watchList(phone, imei);
		View row = row(list, 0);
		Activity menu = open(list, row.findViewById(R.id.btn_set));
		Activity mode = open(menu, menu.findViewById(R.id.linearlayout_mode));
		return new Activity[] {list, mode};
	}

	static ListView shown(Activity mode) {
		// The first child of main_view is either the mode ListView itself or, on the period tab, a
		// container whose list has the id listview.
		View v = ((ViewGroup) mode.findViewById(R.id.main_view)).getChildAt(0);
		return v instanceof ListView ? (ListView) v : (ListView) v.findViewById(R.id.listview);
	}

	static void back(Activity from, Activity to) {
		// Robolectric matches the started intent to its request code, so the from screen gets
		// onActivityResult with the result code and data that the to screen set.
		shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	static void setPeriod(Activity zone, int days, int h1, int m1, int h2, int m2) {
		// Bit i of days checks the i-th box from Monday to Sunday; 0b10001 = 17 checks Monday (bit
		// 0) and Friday (bit 4), and leaves the other five unchecked.
		int[] ids = {R.id.monday_bt, R.id.tuesday_bt, R.id.wednesday_bt, R.id.thursday_bt, R.id.friday_bt,
				R.id.saturday_bt, R.id.sunday_bt};
		for (int i = 0; i < 7; i++) {
			((CheckBox) zone.findViewById(ids[i])).setChecked((days & (1 << i)) != 0);
		}
		((NumberPicker) zone.findViewById(R.id.begin_hour)).setValue(h1);
		((NumberPicker) zone.findViewById(R.id.begin_minute)).setValue(m1);
		((NumberPicker) zone.findViewById(R.id.stop_hour)).setValue(h2);
		((NumberPicker) zone.findViewById(R.id.stop_minute)).setValue(m2);
	}

	@Test
	public void singleModeIsSavedShownInTheListAndLoadedAgain() throws Exception {
		Activity[] s = modeScreen("13811100011", "861111000000111");
		Activity mode = s[1];
		// Position 2 is the mode with run_mode_id 3; each position maps to the id one higher, as
		// the GPS and school cases in WatchesTest also show.
		shown(mode).performItemClick(null, 2, 2);
		click(mode, R.id.commit_bt);
		idleUntil(() -> server.watches().get("861111000000111").pupil.get("run_mode_id").getAsInt() == 3);
		settle();
		assertEquals(mode.getString(R.string.set_mode_success), toast());
		// The list screen's row shows the new mode label without being reopened.
		assertEquals(mode.getString(R.string.child_mode), text(row(s[0], 0), R.id.tv_mode));

		// the period tab without any period is refused
		int puts = server.requests().size();
		// Switching to the period tab with no periods and committing must show a toast and send no
		// request, so the request count stays at puts.
		click(mode, R.id.invisible_mode_ll);
		click(mode, R.id.commit_bt);
		settle();
		assertEquals(mode.getString(R.string.no_mode_when_commit_mode), toast());
		assertEquals(puts, server.requests().size());

		// A fresh mode screen started with the same intent loads the saved mode; of the four modes
		// only position 2 is checked.
		Activity again = start(ModeSettingActivity.class, mode.getIntent());
		settle();
		ListView modes = shown(again);
		for (int i = 0; i < 4; i++) {
			View item = modes.getAdapter().getView(i, null, modes);
			assertEquals(i == 2, ((CheckBox) item.findViewById(R.id.mode_checkbox)).isChecked());
		}
	}

	@Test
	public void periodsAreAddedEditedAsSavedAndDeletedAndEnablePeriodMode() throws Exception {
		Activity[] s = modeScreen("13811100012", "861111000000121");
		Activity mode = s[1];
		click(mode, R.id.invisible_mode_ll);
		click(mode, R.id.add_time_zone_bt);
		Activity add = startNext(mode);
		setPeriod(add, 0b10001, 8, 30, 11, 45); // Monday and Friday
		click(add, R.id.sure_bt);
		// The period form saves on sure_bt by itself and finishes, before the mode screen's own
		// commit.
		idleUntil(add::isFinishing);
		// This list is read again after the edit and after the delete below.
		List<JsonObject> periods = server.watches().get("861111000000121").modePeriods;
		assertEquals(1, periods.size());
		// weeks keeps the bitmask that setPeriod took: Monday plus Friday is 1 + 16 = 17.
		assertEquals(17, periods.get(0).get("weeks").getAsInt());
		assertEquals("08:30", periods.get(0).get("start").getAsString());
		assertEquals("11:45", periods.get(0).get("stop").getAsString());
		back(mode, add);

		ListView zones = shown(mode);
		assertEquals(1, zones.getAdapter().getCount());
		View zone = zones.getAdapter().getView(0, null, zones);
		// The row shows start and stop joined by a dash.
		assertEquals("08:30-11:45", text(zone, R.id.zone_time_tv));
		click(mode, R.id.commit_bt);
		// Committing on the period tab sets run_mode_id 5, whose label the watch row then shows.
		idleUntil(() -> server.watches().get("861111000000121").pupil.get("run_mode_id").getAsInt() == 5);
		settle();
		assertEquals(mode.getString(R.string.invisible_in_class), text(row(s[0], 0), R.id.tv_mode));

		// edited: the screen shows the period as saved
		zone.findViewById(R.id.zone_modify_bt).performClick();
		Activity edit = startNext(mode);
		assertEquals(ModifyTimeZoneActivity.class, edit.getClass());
		// The edit form opens filled with the saved days and times.
		assertTrue(((CheckBox) edit.findViewById(R.id.monday_bt)).isChecked());
		assertFalse(((CheckBox) edit.findViewById(R.id.tuesday_bt)).isChecked());
		assertTrue(((CheckBox) edit.findViewById(R.id.friday_bt)).isChecked());
		assertEquals(8, ((NumberPicker) edit.findViewById(R.id.begin_hour)).getValue());
		assertEquals(30, ((NumberPicker) edit.findViewById(R.id.begin_minute)).getValue());
		assertEquals(11, ((NumberPicker) edit.findViewById(R.id.stop_hour)).getValue());
		assertEquals(45, ((NumberPicker) edit.findViewById(R.id.stop_minute)).getValue());
		((NumberPicker) edit.findViewById(R.id.stop_hour)).setValue(12);
		click(edit, R.id.sure_bt);
		idleUntil(edit::isFinishing);
		// Only the stop hour changed, so 11:45 becomes 12:45 and the weekdays stay 17.
		assertEquals("12:45", periods.get(0).get("stop").getAsString());
		assertEquals(17, periods.get(0).get("weeks").getAsInt());
		back(mode, edit);
		// The row view is built again because the one taken before the edit still shows the old
		// time.
		zone = zones.getAdapter().getView(0, null, zones);
		assertEquals("08:30-12:45", text(zone, R.id.zone_time_tv));

		zone.findViewById(R.id.zone_delete_bt).performClick();
		((CustomInfoDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_left).performClick();
		// After the confirmed delete the server's list empties, the adapter has no rows and the
		// no-period text becomes visible.
		idleUntil(periods::isEmpty);
		settle();
		assertEquals(0, zones.getAdapter().getCount());
		assertEquals(View.VISIBLE, mode.findViewById(R.id.no_time_zone_tv).getVisibility());
	}
}
