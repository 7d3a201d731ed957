/*
 * Tests the watch list reached from the home screen's security button, and holds the navigation
 * helpers the other screen tests start from. watchList logs in, creates watches on the fake server
 * with direct HTTP posts and opens the list; settingsMenu goes one step further to a row's
 * settings menu. open, row and text let tests click through screens and read list rows. pickAvatar
 * plays the camera or gallery, then the crop, by writing a file for each started intent and
 * answering it. The tests add a watch, refuse an empty password, edit name and avatar, wake a
 * watch and delete one after confirming.
 */
package com.ixdenix.android.yuanqing.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.main.MainActivity;
import com.ixdenix.android.yuanqing.ui.CustomInfoDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.ixdenix.android.yuanqing.models.UserInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.io.FileOutputStream;

/** Jobs 1-4 of issue 11: the watch list, adding, editing, deleting and waking a watch. */
@RunWith(RobolectricTestRunner.class)
public class WatchesTest extends TestSupport {

	/** Home → security button → the watch list (or what it opens by itself). */
	static Activity openWatches(String phone, boolean login) {
		// With login false the caller has already logged in, as watchList does.
		if (login) {
			loginAs(phone, "secret1");
		}
		Activity home = start(MainActivity.class);
		click(home, R.id.btn_security);
		Activity list = startNext(home);
		// The security button lands on the list screen; when the list is empty it may start the
		// add form from there, which callers check.
		assertEquals(AddBeguardActivity.class, list.getClass());
		settle();
		return list;
	}

	/** Logs in, keeps the given watches on the server (as the add form posts them) and opens the list. */
	static Activity watchList(String phone, String... imeis) throws Exception {
		UserInfo user = loginAs(phone, "secret1");
		for (String imei : imeis) {
			// Each watch is created with an authenticated POST carrying imei, name, password and
			// run_mode_id 1, without going through the screens; any response other than 200 fails
			// the test.
			HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/user/pupils").openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("X-Auth-Token", user.getToken());
			c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			c.getOutputStream().write(("{\"imei\":\"" + imei + "\",\"name\":\"Kid " + imei
					+ "\",\"password\":\"123456\",\"run_mode_id\":1}").getBytes("UTF-8"));
			assertEquals(200, c.getResponseCode());
		}
		// Login already happened above, so openWatches is told to skip it.
		return openWatches(phone, false);
	}

	/** A watch's settings menu, from its row in the list. */
	static Activity settingsMenu(String phone, String imei) throws Exception {
		Activity list = watchList(phone, imei);
		// Row 0 is the only watch, so its settings button leads to that watch's menu.
		row(list, 0).findViewById(R.id.btn_set).performClick();
		Activity menu = startNext(list);
		assertEquals(BeguardSettingActivity.class, menu.getClass());
		return menu;
	}

	/** Opens the screen that a click on the view starts and lets it load. */
	static Activity open(Activity from, View view) {
		view.performClick();
		Activity next = startNext(from);
		settle();
		return next;
	}

	static View row(Activity list, int i) {
		ListView lv = (ListView) list.findViewById(R.id.lv_beguard);
		// The list is measured and laid out in a 480 by 2000 box before the adapter builds the row
		// at position i.
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 2000);
		return lv.getAdapter().getView(i, null, lv);
	}

	/** The url that the row's avatar view shows (the image loader's key, without its size). */
	static String avatarOf(View row) {
		String key = ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.iv_user_avatar));
		// The loader's key ends in _WIDTHxHEIGHT, and the regex strips that suffix: a key such as
		// …/a.png_96x96 gives …/a.png, and no key gives null.
		return key == null ? null : key.replaceAll("_\\d+x\\d+$", "");
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void write(File f, int b) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		// Writes five bytes: the first four of the PNG signature plus a marker b, so the camera,
		// gallery and crop files (1, 2, 3) differ.
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', (byte) b});
		out.close();
	}

	/** Takes a photo (or picks one from the gallery) in the avatar popup and gives back its square crop. */
	static void pickAvatar(Activity a, boolean camera) throws Exception {
		// the system hands a camera's file output to the media scanner first; there is none here
		allowCameraOutput();
		click(a, R.id.user_avatar);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(camera ? R.id.take_btn : R.id.select_btn).performClick();
		// The popup button starts either the camera or the gallery picker; its intent is answered
		// by hand below.
		Intent source = shadowOf(a).getNextStartedActivity();
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, source.getAction());
			// The camera writes to the file named in EXTRA_OUTPUT, so the test writes that file
			// itself before returning RESULT_OK with no data.
			write(new File(((Uri) source.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 1);
			shadowOf(a).receiveResult(source, Activity.RESULT_OK, null);
		} else {
			assertEquals(Intent.ACTION_PICK, source.getAction());
			File picked = new File(a.getCacheDir(), "picked.png");
			write(picked, 2);
			// A gallery pick returns the picked file's uri as the result data.
			shadowOf(a).receiveResult(source, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		}
		// Either source is followed by a crop request, whose output file the test also writes
		// before answering.
		Intent crop = shadowOf(a).getNextStartedActivity();
		write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 3);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void emptyListOpensAddFormAndAddedWatchIsListedWithAvatar() throws Exception {
		AddBeguardActivity list = (AddBeguardActivity) openWatches("13811100001", true);
		// With no watches, the list starts the add form by itself.
		Intent form = shadowOf(list).getNextStartedActivity();
		assertEquals(MainSecurityActivity.class.getName(), form.getComponent().getClassName());
		Activity add = start(MainSecurityActivity.class, form);
		pickAvatar(add, false);
		type(add, R.id.et_beguard_name, "Xiaoming");
		type(add, R.id.et_beguard_number, "861111000000011");
		type(add, R.id.et_beguard_psd, "123456");
		click(add, R.id.button_submit);
		idleUntil(add::isFinishing);

		JsonObject pupil = server.watches().get("861111000000011").pupil;
		assertEquals("Xiaoming", pupil.get("name").getAsString());
		assertEquals("123456", pupil.get("password").getAsString());
		String avatar = pupil.get("avatar_url").getAsString();
		// The avatar url starts with the server url, and the rest is the key under which the
		// uploaded file is kept.
		assertTrue(server.files().containsKey(avatar.substring(server.url().length())));

		// Delivers the add form's result to the list, so it shows the new watch without reloading.
		shadowOf(list).receiveResult(form, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		View row = row(list, 0);
		assertEquals("Xiaoming", text(row, R.id.tv_name));
		assertEquals("861111000000011", text(row, R.id.tv_imei));
		// A new watch has run_mode_id 1, shown as the parent mode.
		assertEquals(list.getString(R.string.parent_mode), text(row, R.id.tv_mode));
		assertEquals(avatar, avatarOf(row));

		// opened again from home: the list comes from the server
		Activity again = openWatches("13811100001", false);
		// With one watch on the server, the list no longer opens the add form.
		assertNull(shadowOf(again).getNextStartedActivity());
		row = row(again, 0);
		assertEquals("Xiaoming", text(row, R.id.tv_name));
		assertEquals(list.getString(R.string.parent_mode), text(row, R.id.tv_mode));
		assertEquals(avatar, avatarOf(row));
	}

	@Test
	public void emptyPasswordShowsMessageAndAddsNothing() {
		AddBeguardActivity list = (AddBeguardActivity) openWatches("13811100002", true);
		Activity add = start(MainSecurityActivity.class, shadowOf(list).getNextStartedActivity());
		type(add, R.id.et_beguard_name, "Xiaohong");
		type(add, R.id.et_beguard_number, "861111000000021");
		click(add, R.id.button_submit);
		settle();
		assertEquals(add.getString(R.string.beguard_psd), toast());
		assertFalse(add.isFinishing());
		assertNull(server.watches().get("861111000000021"));
	}

	@Test
	public void editedNameAndAvatarKeepTheRunModeSetSince() throws Exception {
		String[] imeis = {"861111000000031", "861111000000032"};
		Activity list = watchList("13811100003", imeis);
		// the first watch gets the GPS mode (2), then the second the school mode (4)
		for (int i = 0; i < 2; i++) {
			Activity menu = open(list, row(list, i).findViewById(R.id.btn_set));
			ModeSettingActivity mode = (ModeSettingActivity) open(menu, menu.findViewById(R.id.linearlayout_mode));
			ListView modes = (ListView) ((ViewGroup) mode.findViewById(R.id.main_view)).getChildAt(0);
			// Mode position p sets run_mode_id p + 1: i = 0 clicks position 1 for id 2, and i = 1
			// clicks position 3 for id 4.
			modes.performItemClick(null, 1 + 2 * i, 1 + 2 * i);
			click(mode, R.id.commit_bt);
			// These are copied into effectively final locals so the lambda can read them.
			String imei = imeis[i];
			int set = 2 + 2 * i;
			idleUntil(() -> server.watches().get(imei).pupil.get("run_mode_id").getAsInt() == set);
			settle();
		}
		View row = row(list, 0);
		assertEquals(list.getString(R.string.gps_mode), text(row, R.id.tv_mode));
		assertEquals(list.getString(R.string.school_mode), text(row(list, 1), R.id.tv_mode));

		row.findViewById(R.id.linearlayout_beguard_info).performClick();
		// peek reads the intent without removing it, so startNext can still start it, and the test
		// keeps it to hand the result back later.
		Intent edit = shadowOf(list).peekNextStartedActivity();
		Activity info = startNext(list);
		assertEquals(BeguardInfoActivity.class, info.getClass());
		type(info, R.id.et_name, "Renamed");
		pickAvatar(info, true);
		click(info, R.id.btn_login_ensure);
		idleUntil(info::isFinishing);
		JsonObject pupil = server.watches().get("861111000000031").pupil;
		assertEquals("Renamed", pupil.get("name").getAsString());
		// Saving the edited name and avatar keeps the run mode set before, 2, rather than
		// resetting it.
		assertEquals(2, pupil.get("run_mode_id").getAsInt());
		String avatar = pupil.get("avatar_url").getAsString();
		// The new avatar was uploaded and is served under the server's /files/ path.
		assertTrue(avatar.startsWith(server.url() + "/files/"));

		shadowOf(list).receiveResult(edit, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		row = row(list, 0);
		assertEquals("Renamed", text(row, R.id.tv_name));
		assertEquals(list.getString(R.string.gps_mode), text(row, R.id.tv_mode));
		assertEquals(avatar, avatarOf(row));
	}

	@Test
	public void wakeFromRowAndDeleteAfterConfirming() throws Exception {
		Activity list = watchList("13811100004", "861111000000041", "861111000000042");
		View row = row(list, 1);
		row.findViewById(R.id.btn_guard).performClick();
		// The wake button of row 1 sends a heartbeat request carrying that row's IMEI.
		idleUntil(() -> server.lastRequest("/api/user/pupils/heartbeat") != null && "861111000000042".equals(
				server.lastRequest("/api/user/pupils/heartbeat").json().get("imei").getAsString()));
		settle();
		assertEquals(list.getString(R.string.fast_imei_success), toast());

		row.findViewById(R.id.btn_delete).performClick();
		CustomInfoDialog dialog = (CustomInfoDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_right).performClick(); // cancel
		settle();
		// Cancelling leaves both watches; the adapter count includes one footer row.
		assertEquals(2, ((ListView) list.findViewById(R.id.lv_beguard)).getAdapter().getCount() - 1);
		row.findViewById(R.id.btn_delete).performClick();
		((CustomInfoDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_left).performClick();
		idleUntil(() -> !server.watches().containsKey("861111000000042"));
		settle();
		assertTrue(server.watches().containsKey("861111000000041"));
		// The delete goes to the pupils endpoint with method DELETE and removes only the second
		// watch.
		assertEquals("delete", "DELETE", server.lastRequest("/api/user/pupils").method);
		assertEquals(1, ((ListView) list.findViewById(R.id.lv_beguard)).getAdapter().getCount() - 1);
		// The remaining watch moves up to row 0.
		assertEquals("861111000000041", text(row(list, 0), R.id.tv_imei));
	}
}
