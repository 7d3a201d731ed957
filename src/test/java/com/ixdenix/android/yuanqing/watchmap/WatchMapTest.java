/*
 * Drives the watch app's fence, voice-reminder, track-replay, command-history and locate screens
 * under Robolectric against a stub server, checking both what each screen shows and what the
 * server has stored. Each test first logs in and registers a watch through api(), which calls the
 * server directly, then reaches its screen with open() and steps through it with the click, type
 * and idle helpers from TestSupport. Results are read from the server's per-watch lists through
 * watch(). A screen started for a result gets that result back through receiveResult, matched by
 * the Intent peeked before startNext. The PlaceNames shadow replaces Geocoder, and its static line
 * is shared by all tests and cleared after each one.
 */
package com.ixdenix.android.yuanqing.watchmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.main.MainActivity;
import com.ixdenix.android.yuanqing.security.LocusOverlay;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.ui.DropDownListView;
import com.ixdenix.android.yuanqing.ui.WheelView;
import com.ixdenix.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Child watch, part 2: fences on the map, voice reminders, track replay, command history and
 * locate now, each reached from the home screen through the watch list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WatchMapTest.PlaceNames.class)
public class WatchMapTest extends TestSupport {

	/**
	 * Base path of the server's watch API; each test appends the resource it calls.
	 */
	private static final String P = "/api/user/pupils";

	/** Android's Geocoder answering every look-up with one address line that a test sets. */
	@Implements(Geocoder.class)
	public static class PlaceNames {
		/**
		 * Address line returned for every look-up; null makes getFromLocation return an empty
		 * list. It is volatile so a look-up running on a thread other than the test's sees the
		 * latest value.
		 */
		static volatile String line;

		/**
		 * Reports a geocoder as available, so code that checks Geocoder.isPresent goes on to look
		 * up.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			if (line == null) {
				return Collections.emptyList();
			}
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, line);
			a.setLatitude(latitude);
			a.setLongitude(longitude);
			return Collections.singletonList(a);
		}
	}

	/**
	 * Clears the shared address after each test, so a later test gets no address until it sets
	 * one.
	 */
	@After
	public void forgetPlaceNames() {
		PlaceNames.line = null;
	}

	// ------------------------------------------------------------------ fences

	@Test
	public void circleFenceTappedOnMapWithGeocodedAddressIsSavedAndListed() throws Exception {
		String imei = newWatch("13612120001", "861212000000001");
		// Registers the first family number, which the add screen is expected to prefill into
		// phone_et before the test draws.
		api("POST", P + "/numbers", obj("imei", imei, "name1", "爸爸", "qing1", "13800000001"));
		Activity pens = open(R.id.btn_set, R.id.linearlayout_fence);
		ListView list = (ListView) pens.findViewById(R.id.pen_list_view);
		idleUntil(() -> list.getAdapter() != null);
		// With no fences saved yet, the empty label shows.
		assertEquals(View.VISIBLE, pens.findViewById(R.id.no_pen_tv).getVisibility());

		click(pens, R.id.add_pen_tv);
		// The Intent is peeked before startNext so that receiveResult can later hand the add
		// screen's result back to the request that started it.
		Intent addIntent = shadowOf(pens).peekNextStartedActivity();
		Activity add = startNext(pens);
		idleUntil(() -> "13800000001".equals(text(add, R.id.phone_et)));
		BaiduMap map = map(add, R.id.fence_map_view);
		// Position 0 of the shape drop-down gives a circle: the saved fence has pen_type 1, and
		// the map shows a CircleOptions.
		choose(add, R.id.shape_ddv, 0);
		// Set before the tap so that the look-up the tap triggers returns this line.
		PlaceNames.line = "上海市黄浦区人民大道200号";
		map.getOnMapClickListener().onMapClick(new LatLng(31.2304, 121.4737));
		idleUntil(() -> PlaceNames.line.equals(text(add, R.id.position_et)));
		type(add, R.id.mark_et, "家");

		// No radius: its message, nothing sent.
		type(add, R.id.radius_et, "");
		click(add, R.id.sure_bt);
		assertEquals(add.getString(R.string.please_input_radius), toast());
		// settle lets any request the click might start reach the server before the check that
		// nothing was stored.
		settle();
		assertTrue(watch(imei).pens.isEmpty());

		// A radius too large for a number: the same message, nothing sent.
		type(add, R.id.radius_et, "99999999999");
		// 99999999999 is larger than 2147483647, the largest int.
		click(add, R.id.sure_bt);
		assertEquals(add.getString(R.string.please_input_radius), toast());
		settle();
		assertTrue(watch(imei).pens.isEmpty());

		type(add, R.id.radius_et, "300");
		// Typing the radius already redraws the one circle with radius 300 around the tapped
		// point, before anything is sent.
		CircleOptions circle = only(map, CircleOptions.class);
		assertEquals(300, circle.getRadius());
		assertEquals(31.2304, circle.getCenter().latitude, 1e-9);
		click(add, R.id.sure_bt);
		// The add screen finishes once the save succeeds, so waiting for isFinishing waits until
		// the server holds the fence.
		idleUntil(add::isFinishing);
		JsonObject pen = watch(imei).pens.get(0);
		assertEquals("家", pen.get("pen_name").getAsString());
		assertEquals(1, pen.get("pen_type").getAsInt());
		assertEquals(300, pen.get("radius").getAsInt());
		assertEquals(PlaceNames.line, pen.get("address").getAsString());
		assertEquals("13800000001", pen.get("rec_number").getAsString());
		// The centre is the first entry of points, under the key longitute as the server stores
		// it.
		JsonObject centre = pen.getAsJsonArray("points").get(0).getAsJsonObject();
		assertEquals(121.4737, centre.get("longitute").getAsDouble(), 1e-9);

		// Delivering the result makes the list reload. Afterwards the list holds the new row and
		// the empty label is gone.
		shadowOf(pens).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("家", rowText(list, 0, R.id.pen_name_tv));
		assertEquals(View.GONE, pens.findViewById(R.id.no_pen_tv).getVisibility());
	}

	/**
	 * Position 1 of the shape drop-down gives a polygon (pen_type 2). The test expects fewer than
	 * six points to be refused on save and a seventh tap to be refused on the map, so six is both
	 * the least and the most accepted.
	 */
	@Test
	public void polygonFenceNeedsSixPointsAndServesAsTemplate() throws Exception {
		String imei = newWatch("13612120002", "861212000000002");
		api("POST", P + "/numbers", obj("imei", imei, "name1", "妈妈", "qing1", "13800000002"));
		Activity pens = open(R.id.btn_set, R.id.linearlayout_fence);
		idleUntil(() -> ((ListView) pens.findViewById(R.id.pen_list_view)).getAdapter() != null);
		click(pens, R.id.add_pen_tv);
		Intent addIntent = shadowOf(pens).peekNextStartedActivity();
		Activity add = startNext(pens);
		BaiduMap map = map(add, R.id.fence_map_view);
		choose(add, R.id.shape_ddv, 1);
		type(add, R.id.mark_et, "学校");
		PlaceNames.line = "学校路1号";
		for (int i = 0; i < 5; i++) {
			// The points lie on a circle of 0.01 degrees around (31.20, 121.40), at angles of 0 to
			// 4 radians, so each tap lands on a different spot.
			map.getOnMapClickListener().onMapClick(new LatLng(31.20 + 0.01 * Math.sin(i), 121.40 + 0.01 * Math.cos(i)));
		}
		idleUntil(() -> PlaceNames.line.equals(text(add, R.id.position_et)));
		settle();
		click(add, R.id.sure_bt);
		assertEquals(add.getString(R.string.error_polygon_size), toast());
		settle();
		assertTrue(watch(imei).pens.isEmpty());

		map.getOnMapClickListener().onMapClick(new LatLng(31.20 + 0.01 * Math.sin(5), 121.40 + 0.01 * Math.cos(5)));
		assertEquals(6, only(map, PolygonOptions.class).getPoints().size());
		settle();
		map.getOnMapClickListener().onMapClick(new LatLng(31.3, 121.5));
		// A seventh tap only raises can_not_add_point; the save that follows still sends six
		// points.
		assertEquals(add.getString(R.string.can_not_add_point), toast());
		click(add, R.id.sure_bt);
		idleUntil(add::isFinishing);
		JsonObject first = watch(imei).pens.get(0);
		assertEquals(2, first.get("pen_type").getAsInt());
		assertEquals(6, first.getAsJsonArray("points").size());

		// The next fence starts from the first one's name as a template.
		shadowOf(pens).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		click(pens, R.id.add_pen_tv);
		Activity again = startNext(pens);
		idleUntil(() -> "13800000002".equals(text(again, R.id.phone_et)));
		// Position 0 of the name drop-down picks the fence just saved, which fills the name, the
		// phone and all six polygon points.
		choose(again, R.id.mark_ddv, 0);
		assertEquals("学校", text(again, R.id.mark_et));
		assertEquals("13800000002", text(again, R.id.phone_et));
		assertEquals(6, only(map(again, R.id.fence_map_view), PolygonOptions.class).getPoints().size());
		type(again, R.id.mark_et, "学校东门");
		click(again, R.id.sure_bt);
		idleUntil(() -> watch(imei).pens.size() == 2);
		JsonObject second = watch(imei).pens.get(1);
		assertEquals("学校东门", second.get("pen_name").getAsString());
		assertEquals(2, second.get("pen_type").getAsInt());
		assertEquals("学校路1号", second.get("address").getAsString());
		// The copy keeps the first fence's points exactly; only its name was changed.
		assertEquals(first.get("points"), second.get("points"));
	}

	@Test
	public void fenceEditMovesItsCentreAndDeleteRemovesIt() throws Exception {
		String imei = newWatch("13612120003", "861212000000003");
		// The fence is created over the API with one point as its centre and a 200 m radius, so
		// the edit screen starts from known values.
		JsonArray points = new JsonArray();
		points.add(obj("latitude", 31.23, "longitute", 121.47));
		api("POST", P + "/penset", obj("imei", imei, "pen_name", "公园", "pen_type", 1, "points", points,
				"radius", 200, "address", "公园路1号", "rec_number", "13800000003"));
		long id = watch(imei).pens.get(0).get("pen_id").getAsLong();
		// This fix is about 0.0005 degrees from the centre in each direction, roughly 55 m north
		// and 48 m east, well inside 200 m. The next one is 0.02 degrees north, about 2.2 km away.
		server.addLocation(imei, 31.2305, 121.4705, System.currentTimeMillis() / 1000); // inside
		server.addLocation(imei, 31.2500, 121.4700, System.currentTimeMillis() / 1000); // 2 km away
		Activity pens = open(R.id.btn_set, R.id.linearlayout_fence);
		ListView list = (ListView) pens.findViewById(R.id.pen_list_view);
		idleUntil(() -> list.getAdapter() != null);
		assertEquals("公园", rowText(list, 0, R.id.pen_name_tv));
		// The expected " 1次" matches the single location inside the circle.
		assertEquals(" 1次", rowText(list, 0, R.id.pen_sing_tv));

		row(list, 0).findViewById(R.id.pen_modify_bt).performClick();
		Intent editIntent = shadowOf(pens).peekNextStartedActivity();
		Activity edit = startNext(pens);
		assertEquals("200", text(edit, R.id.radius_et));
		BaiduMap map = map(edit, R.id.fence_map_view);
		// The loop keeps the last Marker found, which the test takes as the fence's centre marker.
		Marker centre = null;
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker) {
				centre = (Marker) o;
			}
		}
		// The drag is replayed through the listener the screen set (start, move, end), and on end
		// the circle follows the marker.
		map.getOnMarkerDragListener().onMarkerDragStart(centre);
		centre.setPosition(new LatLng(31.24, 121.48));
		map.getOnMarkerDragListener().onMarkerDragEnd(centre);
		assertEquals(31.24, only(map, CircleOptions.class).getCenter().latitude, 1e-9);
		click(edit, R.id.sure_bt);
		idleUntil(edit::isFinishing);
		JsonObject pen = watch(imei).pens.get(0);
		// The same pen_id means the edit updated the fence rather than adding a new one.
		assertEquals(id, pen.get("pen_id").getAsLong());
		assertEquals(31.24, pen.getAsJsonArray("points").get(0).getAsJsonObject().get("latitude").getAsDouble(), 1e-9);
		shadowOf(pens).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// After the result, the row's mark text shows the new centre.
		assertTrue(rowText(list, 0, R.id.mark_tv).contains("31.24"));

		row(list, 0).findViewById(R.id.pen_delete_bt).performClick();
		// btn_left of the confirm dialog is the choice that deletes.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
		idleUntil(() -> list.getAdapter().getCount() == 0);
		assertTrue(watch(imei).pens.isEmpty());
		assertEquals(View.VISIBLE, pens.findViewById(R.id.no_pen_tv).getVisibility());
	}

	// ------------------------------------------------------------------ voice reminders

	@Test
	public void voiceRemindersAreAddedToggledEditedAndDeletedByTheirOwnIds() throws Exception {
		String imei = newWatch("13612120004", "861212000000004");
		Activity alerts = open(R.id.btn_guard, R.id.linearlayout_sound);
		ListView list = (ListView) alerts.findViewById(R.id.lv_soundAlert);
		settle();

		click(alerts, R.id.add_new_alert);
		Intent addIntent = shadowOf(alerts).peekNextStartedActivity();
		Activity add = startNext(alerts);
		((GridView) add.findViewById(R.id.gridview_radio)).performItemClick(null, 1, 1);
		// Grid position 1 selects the type that is sent as "pills" and shown as medicine_alert;
		// position 2, used later, gives "sport".
		type(add, R.id.alert_content, "该吃药了");
		((WheelView) add.findViewById(R.id.hour)).setValue(8);
		((WheelView) add.findViewById(R.id.minute)).setValue(30);
		((CheckBox) add.findViewById(R.id.monday_bt)).setChecked(true);
		((CheckBox) add.findViewById(R.id.wednesday_bt)).setChecked(true);
		// Position 4 of the count drop-down and position 3 of the time drop-down are expected to
		// send interval 5 and times 10. Checking Monday and Wednesday is expected to send weeks 5.
		choose(add, R.id.interval_number, 4);
		choose(add, R.id.interval_time, 3);
		((CheckBox) add.findViewById(R.id.enable_use)).setChecked(true);
		// Hour 8 and minute 30 from the wheels are sent as start "08:30:00".
		click(add, R.id.sure_btn);
		idleUntil(add::isFinishing);
		// pills is the server's own object for this reminder. Later checks read it again without
		// fetching, so they see the edit only if the server changes that object in place.
		JsonObject pills = watch(imei).voices.get(0);
		assertEquals("pills", pills.get("eventname").getAsString());
		assertEquals("该吃药了", pills.get("msg").getAsString());
		assertEquals("08:30:00", pills.get("start").getAsString());
		assertEquals(5, pills.get("weeks").getAsInt());
		assertEquals(5, pills.get("interval").getAsInt());
		assertEquals(10, pills.get("times").getAsInt());
		assertEquals(1, pills.get("playvoice_en").getAsInt());
		shadowOf(alerts).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

		// A second one, left off, then switched on from the list before any reload.
		click(alerts, R.id.add_new_alert);
		addIntent = shadowOf(alerts).peekNextStartedActivity();
		Activity add2 = startNext(alerts);
		// Without a grid tap, the reminder goes out as "alarm".
		type(add2, R.id.alert_content, "起床");
		((CheckBox) add2.findViewById(R.id.enable_use)).setChecked(false);
		click(add2, R.id.sure_btn);
		idleUntil(add2::isFinishing);
		shadowOf(alerts).receiveResult(addIntent, shadowOf(add2).getResultCode(), shadowOf(add2).getResultIntent());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("08:30", rowText(list, 0, R.id.begintime));
		assertEquals(add.getString(R.string.medicine_alert), rowText(list, 0, R.id.alert_info));
		JsonObject alarm = watch(imei).voices.get(1);
		assertEquals("alarm", alarm.get("eventname").getAsString());
		// Toggling the switch on the row sends a playvoice request carrying this reminder's
		// eventid, which is checked against the body of the last request.
		row(list, 1).findViewById(R.id.enable_use).performClick();
		// The wait reads alarm directly, so it ends only once the server has set that object's
		// playvoice_en to 1.
		idleUntil(() -> alarm.get("playvoice_en").getAsInt() == 1);
		assertEquals(alarm.get("eventid"), server.lastRequest(P + "/playvoice").json().get("eventid"));

		// Edit the first: another type and message.
		row(list, 0).findViewById(R.id.modify_tv).performClick();
		Intent editIntent = shadowOf(alerts).peekNextStartedActivity();
		Activity edit = startNext(alerts);
		assertEquals("该吃药了", text(edit, R.id.alert_content));
		((GridView) edit.findViewById(R.id.gridview_radio)).performItemClick(null, 2, 2);
		type(edit, R.id.alert_content, "去跑步");
		click(edit, R.id.sure_btn);
		idleUntil(edit::isFinishing);
		assertEquals("sport", pills.get("eventname").getAsString());
		assertEquals("去跑步", pills.get("msg").getAsString());
		// The edit keeps the start time set when the reminder was added.
		assertEquals("08:30:00", pills.get("start").getAsString());
		shadowOf(alerts).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals(add.getString(R.string.sport_alert), rowText(list, 0, R.id.alert_info));

		// Delete the second.
		row(list, 1).findViewById(R.id.delete_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
		idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, watch(imei).voices.size());
		// The one left is the first reminder, so the delete used the second row's eventid.
		assertEquals(pills.get("eventid"), watch(imei).voices.get(0).get("eventid"));
	}

	// ------------------------------------------------------------------ track replay

	@Test
	public void trackReplayShowsTheDayAndPlaysPausesAndChangesSpeed() throws Exception {
		String imei = newWatch("13612120005", "861212000000005");
		api("PUT", P + "/modeset", obj("imei", imei, "defaultmode", 3)); // child mode
		// The day is built in GMT+8, with clear() so that minutes, seconds and milliseconds are
		// zero; t0 is 10:00 on that day, in seconds.
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		day.clear();
		day.set(2026, Calendar.DECEMBER, 1, 10, 0, 0);
		long t0 = day.getTimeInMillis() / 1000;
		server.addLocation(imei, 31.2300, 121.4700, t0);
		server.addLocation(imei, 31.2310, 121.4710, t0 + 60, 2); // inertial
		server.addLocation(imei, 31.2330, 121.4720, t0 + 120);
		// t0 + 86400 is exactly one day later, so this fix falls on the next date and stays out of
		// the day's count of 3.
		server.addLocation(imei, 31.5000, 121.9000, t0 + 86400);

		Activity track = open(R.id.btn_guard, R.id.linearlayout_track);
		click(track, R.id.id_date_txt);
		// Picks that day in the date dialog, after which the screen loads the day's fixes.
		pickDate(ShadowDialog.getLatestDialog(), 2026, 12, 1);
		idleUntil(() -> "3".equals(text(track, R.id.id_count)));
		// All three points count as outer and none as inner. With one inertial point, the sub-mode
		// label shows inertia_sub_mode.
		assertEquals("0", text(track, R.id.id_inner_count));
		assertEquals("3", text(track, R.id.id_outer_count));
		assertEquals(track.getString(R.string.inertia_sub_mode), text(track, R.id.id_sub_mode));

		click(track, R.id.id_watch_track);
		BaiduMap map = map(track, R.id.locus_map_view);
		// One polyline runs through the day's three points, and the head marker starts on the
		// first.
		assertEquals(3, only(map, PolylineOptions.class).getPoints().size());
		assertEquals(31.2300, headMarker(map).getPosition().latitude, 1e-9);

		click(track, R.id.id_play_img);
		// Playing moves the head marker north along the track, so a rising latitude shows that
		// playback has begun.
		idleUntil(() -> headMarker(map).getPosition().latitude > 31.2300);
		click(track, R.id.id_fast_txt);
		// routeOverlay is read by reflection, so renaming that private field breaks this test.
		LocusOverlay overlay = (LocusOverlay) field(track, "routeOverlay");
		// Fast gives speed factor 200, and slow brings it back to 100.
		assertEquals(200, overlay.getSpeedFactor());
		click(track, R.id.id_slow_txt);
		assertEquals(100, overlay.getSpeedFactor());

		click(track, R.id.id_play_img);
		assertEquals(LocusOverlay.PAUSED, overlay.getCurrentState());
		// Two reads 300 ms apart give the same position, so the head does not move while paused.
		Thread.sleep(300);
		LatLng paused = headMarker(map).getPosition();
		Thread.sleep(300);
		assertEquals(paused.latitude, headMarker(map).getPosition().latitude, 0);

		click(track, R.id.id_play_img);
		// A second press resumes playback. The run ends when the play button's tag is 0 and the
		// overlay is IDLE, with the map then centred on the last point, 31.2330.
		idleUntil(() -> Integer.valueOf(0).equals(track.findViewById(R.id.id_play_img).getTag())
				&& overlay.getCurrentState() == LocusOverlay.IDLE);
		assertEquals(31.2330, map.getTarget().latitude, 1e-9);
	}

	// ------------------------------------------------------------------ command history

	@Test
	public void commandHistoryListsTheDaysCommandsWithinThirtyDays() throws Exception {
		String imei = newWatch("13612120006", "861212000000006");
		api("POST", P + "/numbers", obj("imei", imei, "name1", "妈妈", "qing1", "13800000006"));
		Activity commands = open(R.id.btn_guard, R.id.linearlayout_message);
		ListView list = (ListView) commands.findViewById(R.id.lv_command);
		Calendar today = Calendar.getInstance();
		Calendar early = Calendar.getInstance();
		// early is 40 days before today, beyond the thirty days named in the test.
		early.add(Calendar.DAY_OF_MONTH, -40);

		click(commands, R.id.tv_begin_time);
		pickDate(ShadowDialog.getLatestDialog(), early.get(Calendar.YEAR), early.get(Calendar.MONTH) + 1,
				early.get(Calendar.DAY_OF_MONTH));
		click(commands, R.id.tv_end_time);
		pickDate(ShadowDialog.getLatestDialog(), today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
				today.get(Calendar.DAY_OF_MONTH));
		click(commands, R.id.search);
		// A 40-day span is refused with this message, and no commands request reaches the server.
		assertEquals(commands.getString(R.string.begin_date_too_large_end_date), toast());
		settle();
		assertNull(server.lastRequest(P + "/commands"));

		click(commands, R.id.tv_begin_time);
		pickDate(ShadowDialog.getLatestDialog(), today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
				today.get(Calendar.DAY_OF_MONTH));
		click(commands, R.id.search);
		// Today's list holds two commands. The first is the numbers call made above, with its
		// phone number; the second is a heartbeat PUT.
		idleUntil(() -> list.getAdapter().getCount() == 2);
		assertTrue(rowText(list, 0, R.id.send_content).startsWith("POST numbers"));
		assertTrue(rowText(list, 0, R.id.send_content).contains("13800000006"));
		assertTrue(rowText(list, 1, R.id.send_content).startsWith("PUT heartbeat"));
		assertEquals(commands.getString(R.string.message_query_success), toast());

		// On a fresh screen the begin date left as shown (today) counts as today.
		Activity again = open(R.id.btn_guard, R.id.linearlayout_message);
		ListView againList = (ListView) again.findViewById(R.id.lv_command);
		click(again, R.id.tv_end_time);
		pickDate(ShadowDialog.getLatestDialog(), today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
				today.get(Calendar.DAY_OF_MONTH));
		click(again, R.id.search);
		// The fresh screen's count must equal every command the server holds for the watch, so
		// leaving the begin date untouched queries from today.
		idleUntil(() -> againList.getAdapter().getCount() == watch(imei).commands.size());
		assertEquals(commands.getString(R.string.message_query_success), toast());
	}

	// ------------------------------------------------------------------ locate now, listen in

	@Test
	public void locateNowShowsTheWatchAndListeningCallsTheChosenNumber() throws Exception {
		String imei = newWatch("13612120007", "861212000000007");
		api("POST", P + "/numbers", obj("imei", imei, "name1", "爸爸", "qing1", "13800000071",
				"name2", "妈妈", "qing2", "13800000072"));
		// The only location is three days old (3 × 86400 s), and the map stays empty until a query
		// is made.
		server.addLocation(imei, 31.2200, 121.4800, System.currentTimeMillis() / 1000 - 3 * 86400);
		Activity locate = open(R.id.btn_guard, R.id.linearlayout_location);
		BaiduMap map = map(locate, R.id.map_view);
		settle();
		assertTrue(map.getOverlays().isEmpty());

		click(locate, R.id.btn_query);
		// Each poll advances the main looper's clock by one second, so callbacks posted with a
		// delay get to run while the test waits for the marker.
		idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return !map.getOverlays().isEmpty();
		});
		// The first overlay's options carry the stored position, and the map's target moves to it.
		assertEquals(31.2200, ((MarkerOptions) map.getOverlays().get(0).getOptions()).getPosition().latitude, 1e-9);
		assertEquals(121.4800, map.getTarget().longitude, 1e-9);

		click(locate, R.id.tv_phone);
		// The phone label opens a list of the watch's numbers; item 1 is the second number,
		// 13800000072.
		AlertDialog numbers = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(numbers).clickOnItem(1);
		assertEquals("13800000072", text(locate, R.id.tv_phone));
		click(locate, R.id.btn_submit);
		idleUntil(() -> server.lastRequest(P + "/monitor") != null);
		// The chosen number goes to the server as the rec_number query parameter of the monitor
		// call.
		assertEquals("13800000072", server.lastRequest(P + "/monitor").query.get("rec_number"));
		idleUntil(() -> locate.getString(R.string.submit_succeed).equals(toast()));
	}

	// ------------------------------------------------------------------ helpers

	/** Logs in a new user who owns one watch. */
	private static String newWatch(String phone, String imei) throws Exception {
		// The password is "pw" plus the phone number from index 7 on; for 13612120001 that is
		// "pw0001". The watch is then added to this user with a fixed name and password.
		loginAs(phone, "pw" + phone.substring(7));
		api("POST", P, obj("imei", imei, "name", "小明", "password", "123456", "run_mode_id", 1));
		return imei;
	}

	/** Home → watch list → the row's settings or guard menu → one of its entries. */
	private static Activity open(int rowButton, int entry) {
		Activity home = start(MainActivity.class);
		click(home, R.id.btn_security);
		Activity watches = startNext(home);
		ListView list = (ListView) watches.findViewById(R.id.lv_beguard);
		// Waits until the list holds exactly one row besides its footers: the watch just added.
		idleUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
		// rowButton is a button inside that row. It starts the menu, and entry picks the screen
		// that is returned.
		row(list, 0).findViewById(rowButton).performClick();
		Activity menu = startNext(watches);
		click(menu, entry);
		return startNext(menu);
	}

	private static StubServer.Watch watch(String imei) {
		// Null if the server knows no watch with this imei.
		return server.watches().get(imei);
	}

	private static BaiduMap map(Activity a, int id) {
		return ((MapView) a.findViewById(id)).getMap();
	}

	/** The one overlay of the given kind on the map. */
	private static <T> T only(BaiduMap map, Class<T> kind) {
		List<T> found = new ArrayList<T>();
		// Matches on each overlay's options rather than on the overlay itself, so markers, circles
		// and polygons are found by their options class.
		for (Overlay o : map.getOverlays()) {
			if (kind.isInstance(o.getOptions())) {
				found.add(kind.cast(o.getOptions()));
			}
		}
		// Fails, naming the class, when there is no match or more than one.
		assertEquals(kind.getSimpleName(), 1, found.size());
		return found.get(0);
	}

	/** The moving marker of the replay (drawn above the start and end markers). */
	private static Marker headMarker(BaiduMap map) {
		for (Overlay o : map.getOverlays()) {
			// The head marker is the Marker whose options have z-index 20; it is told apart from
			// the start and end markers by that value alone.
			if (o instanceof Marker && ((MarkerOptions) o.getOptions()).getZIndex() == 20) {
				return (Marker) o;
			}
		}
		throw new AssertionError("no head marker");
	}

	/** Taps an item of a drop-down list. */
	private static void choose(Activity a, int id, int position) {
		((DropDownListView) a.findViewById(id)).onItemClick(null, null, position, 0);
		// onItemClick is called directly with no parent or view. The main looper is then run, so
		// whatever the choice posts has happened before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sets the year, month (1 to 12) and day wheels of a date dialog, raising the day wheel's
	 * maximum to 31 first so the day is not cut to a smaller maximum left on the wheel. It then
	 * confirms with btn_left and runs the main looper.
	 */
	private static void pickDate(Dialog d, int year, int month, int dayOfMonth) {
		((WheelView) d.findViewById(R.id.wv_year)).setValue(year);
		((WheelView) d.findViewById(R.id.wv_month)).setValue(month);
		((WheelView) d.findViewById(R.id.wv_day)).setMaxValue(31);
		((WheelView) d.findViewById(R.id.wv_day)).setValue(dayOfMonth);
		d.findViewById(R.id.btn_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View row(ListView list, int position) {
		// Builds a new row view from the adapter with no view to reuse. Clicks on it run the row's
		// listeners, but it is not the view shown in the list.
		return list.getAdapter().getView(position, null, list);
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Object field(Object o, String name) throws Exception {
		// Looks only at fields declared on the object's own class, not at its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		// Arguments alternate key and value. An odd count throws at kv[i + 1], and a value that is
		// not a Number, JsonArray or String fails the String cast.
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof Number) {
				o.addProperty((String) kv[i], (Number) v);
			} else if (v instanceof JsonArray) {
				o.add((String) kv[i], (JsonArray) v);
			} else {
				o.addProperty((String) kv[i], (String) v);
			}
		}
		return o;
	}

	/** A call of the logged-in user, as another phone of the family would make it. */
	private static void api(String method, String path, JsonObject body) throws Exception {
		// Calls the stub server directly with the logged-in user's token, outside the app, so the
		// data is in place before a screen loads it.
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("X-Auth-Token", UserUtils.getInstance().loadUser().getToken());
		c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// The body is sent as UTF-8 so the Chinese names arrive intact.
			out.write(body.toString().getBytes("UTF-8"));
		}
		// Any status other than 200 fails the test, with a message naming the method and path.
		assertEquals(method + " " + path, 200, c.getResponseCode());
		c.getInputStream().close();
	}
}
