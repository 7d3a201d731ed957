/*
 * Stores the chosen colour theme as a number in the "sp_theme" preferences file and turns it into
 * a style resource on request. setTheme writes the number with commit(). getColorType returns the
 * raw number and getCurrentTheme maps it to R.style.theme1 through theme5; both default to
 * GRAY_THEME (1) when nothing was saved.
 */
package com.ixdenix.android.yuanqing.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixdenix.android.yuanqing.MainApplication;
import com.ixdenix.android.yuanqing.R;

public class ThemeUtils {
    public static final String SP_THEME_SETTINGS = "sp_theme";
    public static final String KEY_THEME = "theme";
    /**
     * Values 1 to 5, each matched by one case in getCurrentTheme.
     */
    public static final int GRAY_THEME = 1;
    public static final int PURPLE_THEME = 2;
    public static final int GREEN_THEME = 3;
    public static final int RED_THEME = 4;
    public static final int BLUE_THEME = 5;

    /**
     * No range check: any int is stored as given.
     */
    public static void setTheme(int theme) {
        Context context = MainApplication.getInstance().getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences(SP_THEME_SETTINGS, Context.MODE_PRIVATE);
        Editor e = sp.edit();
        e.putInt(KEY_THEME, theme);
        e.commit();
    }

    public static int getColorType() {
        Context context = MainApplication.getInstance().getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences(SP_THEME_SETTINGS, Context.MODE_PRIVATE);
        return sp.getInt(KEY_THEME, GRAY_THEME);
    }

    public static int getCurrentTheme() {
        Context context = MainApplication.getInstance().getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences(SP_THEME_SETTINGS, Context.MODE_PRIVATE);
        int theme = sp.getInt(KEY_THEME, GRAY_THEME);
        // Because r starts as theme1 and the switch has no default case, any unmatched number
        // falls back to theme1. For example, a stored 4 gives theme4 but a stored 9 gives theme1.
        int r = R.style.theme1;
        switch (theme) {
            case GRAY_THEME:
                r = R.style.theme1;
                break;
            case PURPLE_THEME:
                r = R.style.theme2;
                break;
            case GREEN_THEME:
                r = R.style.theme3;
                break;
            case RED_THEME:
                r = R.style.theme4;
                break;
            case BLUE_THEME:
                r = R.style.theme5;
                break;
        }
        return r;
    }


}
