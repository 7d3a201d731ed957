/*
 * Runs three network calls through NetCallback and records each outcome as a string in one shared
 * list. Each call is made only after the previous one's outcome is in, so indexes 0, 1 and 2 match
 * the calls in order. A success records the returned credential, a fault records the error code
 * with its message, and an internal failure records a fixed word.
 */
package com.ixdenix.android.yuanqing.net;

import static org.junit.Assert.assertEquals;

import com.ixdenix.android.yuanqing.MainApplication;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.sp.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The network layer against the server: a success, a fault code and a refused token. */
@RunWith(RobolectricTestRunner.class)
public class NetCallbackTest extends TestSupport {

	/**
	 * Shared by every callback from record(); its size tells how many calls have finished.
	 */
	private final List<String> outcomes = new ArrayList<String>();

	private NetCallback<Map<String, String>> record() {
		return new NetCallback<Map<String, String>>() {
			@Override
			public void success(Map<String, String> result) {
				outcomes.add("success " + result.get("credential"));
			}

			@Override
			public void failure(int errorCode, String message) {
				outcomes.add(errorCode + " " + message);
			}

			@Override
			public void internalFailure() {
				outcomes.add("internal");
			}
		};
	}

	@Test
	public void successFaultAndRefusedToken() {
		UserInfo user = loginAs("13900000091", "pw9191");
		AppService.getInstance().getCredential(record());
		idleUntil(() -> outcomes.size() == 1);
		assertEquals("success " + server.users().get("13900000091").credential, outcomes.get(0));

		// A code that is not the one sent: the server's fault code with the app's text for it.
		UserService.getInstance().register("13900000092", "000000", "pw", "1", record());
		idleUntil(() -> outcomes.size() == 2);
		assertEquals("1001020 " + MainApplication.getInstance().getString(R.string.NONE_CODE), outcomes.get(1));

		// Saving a token the server does not know makes the next call fail with the token error
		// code and the app's text for it.
		user.setToken("stale");
		UserUtils.getInstance().saveUser(user);
		AppService.getInstance().getCredential(record());
		idleUntil(() -> outcomes.size() == 3);
		assertEquals("1001006 " + MainApplication.getInstance().getString(R.string.INVALID_TOKEN_ERROR), outcomes.get(2));
	}
}
