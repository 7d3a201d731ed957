/*
 * Drives the white and black list screens of one watch through Robolectric. Each test opens a
 * watch's settings menu, then adds, edits or deletes entries through the add form and commits. It
 * then checks both the fake server's stored list and a freshly opened screen. item and count read
 * the list's adapter directly, and form runs the whole open, fill, submit and return round trip so
 * the list screen receives the form's result.
 */
package com.ixdenix.android.yuanqing.security;

import static com.ixdenix.android.yuanqing.security.ModeTest.back;
import static com.ixdenix.android.yuanqing.security.WatchesTest.open;
import static com.ixdenix.android.yuanqing.security.WatchesTest.settingsMenu;
import static com.ixdenix.android.yuanqing.security.WatchesTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.ui.CustomInfoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 8 of issue 11: the white and black lists of a watch. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends TestSupport {

	/**
	 * Builds the row view at position i straight from the adapter, so a test can reach its buttons
	 * and texts without going through the visible screen.
	 */
	static View item(Activity a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.list_view);
		return lv.getAdapter().getView(i, null, lv);
	}

	/**
	 * Gives the number of real entries: the adapter also counts one footer row, so an empty list
	 * gives 0, not 1.
	 */
	static int count(Activity a) {
		return ((ListView) a.findViewById(R.id.list_view)).getAdapter().getCount() - 1; // without the footer
	}

	/** Fills the add or edit form that the click opened and gives its result back. */
	static void form(Activity list, View opener, String name, String number) {
		opener.performClick();
		Activity form = startNext(list);
		assertEquals(AddPhoneActivity.class, form.getClass());
		type(form, R.id.name_et, name);
		type(form, R.id.phone_num_et, number);
		click(form, R.id.submit_bt);
		// Hands the form's result back to the list screen; without it the new or edited entry
		// would not appear in the list.
		back(list, form);
	}

	@Test
	public void whiteListIsEditedCommittedAndLoadsAgain() throws Exception {
		Activity menu = settingsMenu("13811100031", "861111000000311");
		Activity white = open(menu, menu.findViewById(R.id.linearlayout_white));
		assertEquals(WhiteListSettingActivity.class, white.getClass());
		form(white, white.findViewById(R.id.add_new_list_ll), "Grandma", "13900000011");
		form(white, white.findViewById(R.id.add_new_list_ll), "Uncle", "13900000012");
		// Row 0 is Grandma at this point; the edit replaces her with Granny and a new number,
		// leaving Uncle as row 1.
		form(white, item(white, 0).findViewById(R.id.modify_bt), "Granny", "13900000013");
		// Deleting asks first; btn_left of the dialog confirms, so Uncle is removed and one entry
		// remains.
		item(white, 1).findViewById(R.id.delete_bt).performClick();
		((CustomInfoDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_left).performClick();
		assertEquals(1, count(white));
		click(white, R.id.commit_bt);
		// The wait ends once the server's stored white list holds its single entry after
		// commit_bt.
		idleUntil(() -> server.watches().get("861111000000311").whitelist.size() == 1);
		settle();
		assertEquals(white.getString(R.string.send_white_list_success), toast());
		// The stored list must be exactly one object with name and number, so neither the deleted
		// entry nor the pre-edit entry reached the server.
		assertEquals(JsonParser.parseString("[{\"name\":\"Granny\",\"number\":\"13900000013\"}]"),
				server.watches().get("861111000000311").whitelist);

		// A new screen opened from the same menu must load the committed entry back from the
		// server.
		Activity again = open(menu, menu.findViewById(R.id.linearlayout_white));
		assertEquals(1, count(again));
		assertEquals("Granny", text(item(again, 0), R.id.name_tv));
		assertEquals("13900000013", text(item(again, 0), R.id.phone_num_tv));
	}

	/** A white list that the server refuses to load still takes a number through the add form. */
	@Test
	public void whiteListThatFailedToLoadTakesANewNumber() throws Exception {
		Activity menu = settingsMenu("13811100033", "861111000000331");
		// the watch is gone from the account (removed on another phone) before the list is opened
		server.watches().remove("861111000000331");
		Activity white = open(menu, menu.findViewById(R.id.linearlayout_white));
		form(white, white.findViewById(R.id.add_new_list_ll), "Grandpa", "13900000031");
		// The new entry is held on the screen even though the initial load failed.
		assertEquals(1, count(white));
		assertEquals("Grandpa", text(item(white, 0), R.id.name_tv));
	}

	@Test
	public void blackListIsCommittedAndLoadsAgain() throws Exception {
		Activity menu = settingsMenu("13811100032", "861111000000321");
		Activity black = open(menu, menu.findViewById(R.id.linearlayout_black));
		assertEquals(BlackListSettingActivity.class, black.getClass());
		form(black, black.findViewById(R.id.add_new_list_ll), "Spam", "13900000021");
		click(black, R.id.commit_bt);
		idleUntil(() -> server.watches().get("861111000000321").blacklist.size() == 1);
		JsonArray kept = server.watches().get("861111000000321").blacklist;
		assertEquals("13900000021", kept.get(0).getAsJsonObject().get("number").getAsString());
		// Committing the black list leaves the white list of the same watch empty.
		assertEquals(0, server.watches().get("861111000000321").whitelist.size());

		Activity again = open(menu, menu.findViewById(R.id.linearlayout_black));
		assertEquals(1, count(again));
		assertEquals("Spam", text(item(again, 0), R.id.name_tv));
	}
}
