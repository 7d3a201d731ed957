/*
 * Opens the settings hub from the home screen's title bar and taps each row in turn, checking the
 * activity each one starts. The theme row must also pass the current theme as pre_theme. The test
 * then confirms logout and checks that the session and the saved user preference are gone. Home's
 * title bar, still open underneath, must then offer register and login again.
 */
package com.ixdenix.android.yuanqing.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.main.MainActivity;
import com.ixdenix.android.yuanqing.sp.ThemeUtils;
import com.ixdenix.android.yuanqing.sp.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the settings hub opened from the home screen's title bar, its rows, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingHubTest extends TestSupport {

	@Test
	public void rowsOpenTheirScreensAndLogoutShowsLoggedOutHome() {
		loginAs("13800005101", "secret1");
		// A non-default theme, so pre_theme has a distinct value to match.
		ThemeUtils.setTheme(ThemeUtils.GREEN_THEME);
		MainActivity home = start(MainActivity.class);
		click(home, R.id.tv_right);
		Activity hub = startNext(home);
		assertEquals(MainSettingActivity.class, hub.getClass());

		// Each row's view id, paired with the activity it must start.
		Object[][] rows = {
				{R.id.id_personal_info_layout, InfoSettingActivity.class},
				{R.id.id_integral_info_layout, IntegralInfoActivity.class},
				{R.id.id_health_remind_layout, HealthRemindActivity.class},
				{R.id.id_health_vaccine_layout, VaccineRemindActivity.class},
				{R.id.id_account_associated_layout, AccountAssociatedActivity.class},
				{R.id.id_device_associated_layout, DeviceAssociatedActivity.class},
				{R.id.id_style_layout, ThemeSettingActivity.class},
				{R.id.id_apk_new_layout, ApkCheckActivity.class}};
		for (Object[] row : rows) {
			click(hub, (Integer) row[0]);
			// Each call consumes one intent, so every iteration reads only the intent its own tap
			// started.
			Intent next = shadowOf(hub).getNextStartedActivity();
			assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
			if (row[1] == ThemeSettingActivity.class) {
				// A default of -1 makes a missing pre_theme extra fail.
				assertEquals(ThemeUtils.GREEN_THEME, next.getIntExtra("pre_theme", -1));
			}
		}

		click(hub, R.id.id_logout_layout);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// btn_left confirms the logout.
		confirm.findViewById(R.id.btn_left).performClick();
		settle();
		assertTrue(hub.isFinishing());
		assertFalse(UserUtils.getInstance().isLogin());
		// The "user" entry in sp_user_info must be removed, not just marked.
		assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("sp_user_info", Context.MODE_PRIVATE)
				.getString("user", null));
		// Home was never recreated, so its title bar must have been updated in place.
		TextView left = (TextView) home.findViewById(R.id.tv_left);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(home.getString(R.string.register), left.getText().toString());
		assertEquals(home.getString(R.string.login), ((TextView) home.findViewById(R.id.tv_right)).getText().toString());
	}
}
