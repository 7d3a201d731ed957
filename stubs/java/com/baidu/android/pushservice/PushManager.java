// Stand-in for the Baidu Push SDK's PushManager: startWork "binds" at once, handing the app's
// PushMessageReceiver (registered for com.baidu.android.pushservice.action.RECEIVE) ids derived from the
// device, the app and the API key, as the SDK's bind callback does. Nothing is pushed.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String base = androidId + "/" + context.getPackageName() + "/" + apiKey;
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
        intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, id("app/" + context.getPackageName() + "/" + apiKey));
        intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, id("user/" + base));
        intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, id("channel/" + base));
        intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
        context.sendBroadcast(intent);
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString();
    }
}
