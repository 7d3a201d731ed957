/*
 * Drives the account screens under Robolectric against the test server. Each test types into
 * fields, clicks buttons and waits on conditions, then checks toasts, the server's stored users
 * and the next activity started. The getCode helper chains entering the phone, requesting a code,
 * waiting for the server to hold it and typing it in. Both the register and the find-password
 * tests use it. Where a test needs an existing account with no session, it creates one with
 * loginAs and then logs out.
 */
package com.ixdenix.android.yuanqing.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Register, log in and find the password, as a user does from the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends TestSupport {

	/**
	 * Resolves a string resource through the Robolectric application, so expected toast texts
	 * follow the app's resources rather than copied literals.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Asks for a code on a register or find-password screen and types what the server sent. */
	private static void getCode(Activity a, String phone, int usedFor) {
		type(a, R.id.et_phone_num, phone);
		click(a, R.id.btn_verify_code);
		// The server holds the code only once the request has reached it, so the lookup waits for
		// it to exist instead of reading it at once.
		idleUntil(() -> server.verificationCode(phone, usedFor) != null);
		settle();
		type(a, R.id.et_verify_code, server.verificationCode(phone, usedFor));
	}

	@Test
	public void registerFromWelcomeOpensLogin() {
		Activity welcome = start(WelcomeActivity.class);
		click(welcome, R.id.tv_register);
		Activity register = startNext(welcome);
		assertTrue(register instanceof RegisterActivity);

		// The second password differs in its last character, so the first register click must end
		// in the mismatch toast.
		getCode(register, "13900000001", 1);
		type(register, R.id.et_new_pwd, "abc123");
		type(register, R.id.et_new_pwd_again, "abc124");
		click(register, R.id.btn_register);
		assertEquals(text(R.string.password_ensure_error), toast());

		type(register, R.id.et_new_pwd_again, "abc123");
		type(register, R.id.et_doctor_id, "7");
		click(register, R.id.btn_register);
		// Registering finishes the screen. The server then stores the MD5 of the password rather
		// than the password, and login is opened with extra_start_main set.
		idleUntil(() -> register.isFinishing());
		assertEquals(MD5Util.getMD5String("abc123"), server.users().get("13900000001").password);
		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("extra_start_main", false));
	}

	@Test
	public void registerMistakesSendNothing() {
		Activity register = start(RegisterActivity.class);
		// The request count taken here proves that neither the empty phone nor the five-digit
		// phone reaches the server.
		int before = server.requests().size();
		click(register, R.id.btn_verify_code);
		assertEquals(text(R.string.no_phone_number), toast());
		type(register, R.id.et_phone_num, "12345");
		click(register, R.id.btn_verify_code);
		assertEquals(text(R.string.invalid_phone_number), toast());
		settle();
		assertEquals(before, server.requests().size());

		getCode(register, "13900000002", 1);
		// Appending a digit makes only the code wrong while every other field stays valid, so the
		// refusal can only come from the code.
		type(register, R.id.et_verify_code, server.verificationCode("13900000002", 1) + "9");
		type(register, R.id.et_new_pwd, "abc123");
		type(register, R.id.et_new_pwd_again, "abc123");
		click(register, R.id.btn_register);
		assertEquals(text(R.string.verification_code_error), toast());
		settle();
		assertNull(server.users().get("13900000002"));
		// leaving the screen ends its resend countdown
		register.finish();
	}

	@Test
	public void loginSavesTokenAndOpensHome() {
		// loginAs creates the account; logging out leaves that account with no saved session.
		loginAs("13900000003", "pass33");
		UserUtils.getInstance().logout();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
				.putExtra("extra_start_main", true);
		Activity login = start(LoginActivity.class, intent);
		type(login, R.id.et_phone_num, "13900000003");
		type(login, R.id.et_password, "wrong");
		click(login, R.id.btn_login_ensure);
		idleUntil(() -> text(R.string.PASSWORD_ERROR).equals(toast()));
		// A refused password saves no session.
		assertFalse(UserUtils.getInstance().isLogin());

		type(login, R.id.et_password, "pass33");
		click(login, R.id.btn_login_ensure);
		idleUntil(() -> login.isFinishing());
		// After a good password, the token and phone are saved and MainActivity follows because of
		// extra_start_main. The loop ORs over every sent broadcast, so any one login_success
		// action passes.
		assertNotNull(server.lastRequest("/api/open/login").json());
		String token = UserUtils.getInstance().loadUser().getToken();
		assertNotNull(token);
		assertEquals("13900000003", UserUtils.getInstance().loadUser().getPhone());
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		boolean sent = false;
		for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			sent |= "com.ixdenix.android.yuanqing.login_success".equals(b.getAction());
		}
		assertTrue(sent);
	}

	@Test
	public void findPasswordReplacesTheOldOne() {
		// The old password is set through a real login so that a later login with it can be shown
		// to fail.
		loginAs("13900000004", "oldpw1");
		UserUtils.getInstance().logout();
		Activity login = start(LoginActivity.class);
		click(login, R.id.ib_pwd_suggest);
		Activity find = startNext(login);
		assertTrue(find instanceof FindPwdActivity);

		getCode(find, "13900000004", 2);
		type(find, R.id.et_new_pwd, "newpw22");
		type(find, R.id.et_new_pwd_again, "newpw22");
		click(find, R.id.btn_ensure);
		idleUntil(() -> find.isFinishing());
		assertEquals(MD5Util.getMD5String("newpw22"), server.users().get("13900000004").password);

		// The login screen started earlier is reused: the old password is now refused and the new
		// one logs in.
		type(login, R.id.et_phone_num, "13900000004");
		type(login, R.id.et_password, "oldpw1");
		click(login, R.id.btn_login_ensure);
		idleUntil(() -> text(R.string.PASSWORD_ERROR).equals(toast()));
		type(login, R.id.et_password, "newpw22");
		click(login, R.id.btn_login_ensure);
		idleUntil(() -> login.isFinishing());
		assertTrue(UserUtils.getInstance().isLogin());
	}
}
