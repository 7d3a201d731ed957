// Stand-in for ShareSDK's ShareSDK: initSDK is a no-op that logs.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {

    public static void initSDK(Context context) {
        Log.i("ShareSDK", "initSDK (stand-in)");
    }
}
