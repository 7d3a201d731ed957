/*
 * Opens the theme picker from the settings hub and picks green, checking that it applies at once
 * and re-themes the open screens. Cancel must put gray back. A second pass picks blue and saves
 * it. Re-theming shows as a portrait orientation request on each screen, and the title colour is
 * read by resolving title_blockColor in a newly started hub.
 */
package com.ixdenix.android.yuanqing.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.TestSupport;
import com.ixdenix.android.yuanqing.main.MainActivity;
import com.ixdenix.android.yuanqing.sp.ThemeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: a picked theme is previewed and re-themes the open screens; save keeps it, cancel puts the old one back. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest extends TestSupport {

	@Test
	public void pickPreviewsCancelRestoresSaveKeeps() {
		loginAs("13800005501", "secret1");
		MainActivity home = start(MainActivity.class);
		click(home, R.id.tv_right);
		Activity hub = startNext(home);

		Activity themes = openThemes(hub);
		pick(themes, 1); // green
		assertEquals(ThemeUtils.GREEN_THEME, ThemeUtils.getColorType());
		assertEquals(View.VISIBLE, item(themes, 1).findViewById(R.id.id_selected_img).getVisibility());
		assertRethemed(hub);
		assertRethemed(home);
		// A newly started hub resolves its title colour from the theme now in effect.
		assertEquals(color(R.color.theme_green), titleColor(start(MainSettingActivity.class)));
		click(themes, R.id.id_cancel_set);
		assertTrue(themes.isFinishing());
		// Cancel restores the theme that was active before the pick.
		assertEquals(ThemeUtils.GRAY_THEME, ThemeUtils.getColorType());
		assertRethemed(hub);

		themes = openThemes(hub);
		// Blue sits at grid position 3.
		pick(themes, 3); // blue
		click(themes, R.id.id_save_set);
		assertTrue(themes.isFinishing());
		assertEquals(ThemeUtils.BLUE_THEME, ThemeUtils.getColorType());
		assertEquals(color(R.color.theme_blue), titleColor(start(MainSettingActivity.class)));
	}

	private static Activity openThemes(Activity hub) {
		click(hub, R.id.id_style_layout);
		return startNext(hub);
	}

	private static View item(Activity themes, int position) {
		// Child index equals grid position only while the grid is unscrolled.
		return ((GridView) themes.findViewById(R.id.id_theme_grid)).getChildAt(position);
	}

	private static void pick(Activity themes, int position) {
		item(themes, position).findViewById(R.id.id_theme_item).performClick();
		settle();
	}

	/** BaseActivity re-themes a screen by turning it (the system then recreates it); set it back for the next check. */
	private static void assertRethemed(Activity a) {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		// The hub is checked twice, so clearing the request makes the second check pass only if
		// the screen was re-themed again.
		a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	private static int titleColor(Activity a) {
		TypedValue v = new TypedValue();
		// With resolveRefs true, the attribute is resolved down to the colour value held in data.
		a.getTheme().resolveAttribute(R.attr.title_blockColor, v, true);
		return v.data;
	}

	private static int color(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getResources().getColor(id);
	}
}
