/*
 * Static helpers around the push service. One boolean flag in a private preferences file records
 * whether binding has succeeded: setBind writes it and hasBind reads it. getBaiduApiKey reads the
 * key from the application's manifest meta-data through the application context, so it needs no
 * caller context.
 */
package com.ixdenix.android.yuanqing.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixdenix.android.yuanqing.MainApplication;

/**
 * 百度推送的绑定状态 (SharedPreferences "sp_push") and API key.
 */
public class PushUtils {
    private static final String SP_PUSH = "sp_push";
    private static final String KEY_BIND = "bind";
    private static final String META_API_KEY = "api_key";

    public static boolean hasBind(Context context) {
        // Returns false when the key was never written, so a fresh install counts as not bound.
        return context.getSharedPreferences(SP_PUSH, Context.MODE_PRIVATE).getBoolean(KEY_BIND, false);
    }

    public static void setBind(Context context, boolean bind) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_PUSH, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_BIND, bind);
        // commit() writes synchronously on the calling thread; its boolean result is not checked.
        editor.commit();
    }

    /**
     * The "api_key" meta-data of the manifest's application, or null.
     */
    public static String getBaiduApiKey() {
        Context context = MainApplication.getInstance();
        try {
            // GET_META_DATA is needed for metaData to be filled in; without the flag it comes back
            // null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getString(META_API_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package should find it; on failure this logs the error and
            // falls through to return null.
            e.printStackTrace();
        }
        return null;
    }
}
