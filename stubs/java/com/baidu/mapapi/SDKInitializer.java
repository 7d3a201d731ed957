// Stand-in for the Baidu Map SDK's SDKInitializer: keeps the application context for the other stand-ins (GeoCoder).
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

public class SDKInitializer {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
        Log.i("SDKInitializer", "map stand-in initialised");
    }

    /** The context given to initialize, or null before it. */
    public static Context getContext() {
        return sContext;
    }
}
