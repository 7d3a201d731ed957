/*
 * Robolectric tests of EMRActivity. The first test checks that a record submitted under one phone
 * is empty under a second phone and returns when the first phone logs in again. The second test
 * checks that the weight summary, built from a body-fat record stubbed on the server, includes the
 * visceral fat value. Both tests log in through login before starting the screen.
 */
package com.ixdenix.android.yuanqing.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.health.EMRActivity;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.sp.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EMRTest extends TestSupport {

	/** Logs in an account whose profile is complete, as the app asks after the first login. */
	static void login(String phone) {
		// The gender is set on the user that loginAs returns, and the user is saved again through
		// UserUtils so the stored profile carries it.
		UserInfo user = loginAs(phone, "secret");
		user.setGender(0);
		UserUtils.getInstance().saveUser(user);
	}

	static String name(EMRActivity a) {
		return ((TextView) a.findViewById(R.id.people_name)).getText().toString();
	}

	@Test
	public void eachAccountKeepsItsOwnRecord() {
		login("13900000701");
		EMRActivity first = start(EMRActivity.class);
		type(first, R.id.people_name, "Li Lei");
		type(first, R.id.id_card, "110101199001011234");
		click(first, R.id.submit);

		login("13900000702");
		EMRActivity second = start(EMRActivity.class);
		// A second account must see empty name and ID card fields, not the entries the first
		// account submitted.
		assertEquals("", name(second));
		assertEquals("", ((TextView) second.findViewById(R.id.id_card)).getText().toString());

		// Logging back in as the first phone must restore its submitted name in a freshly started
		// screen.
		login("13900000701");
		assertEquals("Li Lei", name(start(EMRActivity.class)));
	}

	@Test
	public void weightSummaryShowsVisceralFat() {
		login("13900000703");
		// One record is added to the server's fats list for this phone; BPHistoryTest.record takes
		// field names and values in alternating pairs.
		server.users().get("13900000703").records("fats").add(BPHistoryTest.record("weight_value", "65.0",
				"fat_value", "20.0", "visceral_fat_value", "9.0", "moisture_value", "55.0"));
		EMRActivity a = start(EMRActivity.class);
		TextView weight = (TextView) a.findViewById(R.id.weight_content);
		// The summary fills in asynchronously, so the test waits for kg to appear; the expected
		// text is the vft string followed directly by 9.0%.
		idleUntil(() -> weight.getText().toString().contains("kg"));
		assertTrue(weight.getText().toString(), weight.getText().toString().contains(a.getString(R.string.vft) + "9.0%"));
	}
}
