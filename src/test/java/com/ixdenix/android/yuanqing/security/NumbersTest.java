/*
 * Checks the screen for a watch's family and SOS numbers: three family slots, each with a relation
 * picked from a popup list and a phone number, plus one SOS number. The first test submits, reads
 * the saved object on the fake server and reopens the screen to see the same values. The second
 * enters three invalid combinations in turn and checks that each is refused with its own toast
 * before anything is sent.
 */
package com.ixdenix.android.yuanqing.security;

import static com.ixdenix.android.yuanqing.security.WatchesTest.open;
import static com.ixdenix.android.yuanqing.security.WatchesTest.settingsMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7 of issue 11: the family and SOS numbers of a watch. */
@RunWith(RobolectricTestRunner.class)
public class NumbersTest extends TestSupport {

	/** Picks the relation at that place of the right-side popup for a slot. */
	static void relation(Activity a, int slot, int index) {
		click(a, slot);
		// The popup window is read from the application's shadow as the latest one shown, and its
		// relation list is found inside its content view.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.list_family);
		View item = list.getAdapter().getView(index, null, list);
		// The click goes through the list's item listener, as a tap on that row would.
		list.performItemClick(item, index, index);
	}

	static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void numbersAreSavedAndLoadAgain() throws Exception {
		Activity menu = settingsMenu("13811100021", "861111000000211");
		Activity nums = open(menu, menu.findViewById(R.id.linearlayout_number));
		relation(nums, R.id.one_call, 0);
		type(nums, R.id.et_one_guard_number, "13900000001");
		relation(nums, R.id.two_call, 1);
		type(nums, R.id.et_two_guard_number, "13900000002");
		type(nums, R.id.et_SOS_number, "13900000009");
		click(nums, R.id.button_submit);
		idleUntil(nums::isFinishing);

		JsonObject saved = server.watches().get("861111000000211").numbers;
		// Relation index 0 is stored as father and index 1 as mother; the unused slot three is
		// stored with an empty number.
		assertEquals("father", saved.get("name1").getAsString());
		assertEquals("13900000001", saved.get("qing1").getAsString());
		assertEquals("mother", saved.get("name2").getAsString());
		assertEquals("13900000002", saved.get("qing2").getAsString());
		assertEquals("", saved.get("qing3").getAsString());
		assertEquals("13900000009", saved.get("sos").getAsString());

		Activity again = open(menu, menu.findViewById(R.id.linearlayout_number));
		// The reopened screen shows the display label for each stored relation, and an empty label
		// for slot three.
		assertEquals("爸爸", shown(again, R.id.one_select_call));
		assertEquals("13900000001", shown(again, R.id.et_one_guard_number));
		assertEquals("妈妈", shown(again, R.id.two_select_call));
		assertEquals("13900000002", shown(again, R.id.et_two_guard_number));
		assertEquals("", shown(again, R.id.three_select_call));
		assertEquals("13900000009", shown(again, R.id.et_SOS_number));
	}

	@Test
	public void wrongSlotsShowTheirMessageAndSendNothing() throws Exception {
		Activity menu = settingsMenu("13811100022", "861111000000221");
		Activity nums = open(menu, menu.findViewById(R.id.linearlayout_number));
		int before = server.requests().size();

		type(nums, R.id.et_one_guard_number, "13900000001"); // a number without a relation
		click(nums, R.id.button_submit);
		// A number in a slot with no relation is refused with this message.
		assertEquals(nums.getString(R.string.wrong_number_or_name), toast());

		relation(nums, R.id.one_call, 0);
		type(nums, R.id.et_one_guard_number, "12345"); // not a phone number
		click(nums, R.id.button_submit);
		assertEquals(nums.getString(R.string.input_valid_phone_Number), toast());

		type(nums, R.id.et_one_guard_number, "13900000001");
		relation(nums, R.id.three_call, 4); // slot three filled, slot two empty
		type(nums, R.id.et_three_guard_number, "13900000003");
		click(nums, R.id.button_submit);
		// Slots must be filled in order, so slot three with slot two empty is refused.
		assertEquals(nums.getString(R.string.wrong_caseorder), toast());

		settle();
		assertFalse(nums.isFinishing());
		// None of the three submits reached the server, and the screen stayed open.
		assertEquals(before, server.requests().size());
	}
}
