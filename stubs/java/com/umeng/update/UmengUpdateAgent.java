// Stand-in for the Umeng update SDK's UmengUpdateAgent: no-ops that log; no update is ever checked.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    private static final String TAG = "UmengUpdateAgent";

    public static void setDefault() {
        Log.i(TAG, "setDefault");
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        Log.i(TAG, "setUpdateOnlyWifi " + onlyWifi);
    }

    public static void update(Context context) {
        Log.i(TAG, "update (stand-in: no check)");
    }
}
