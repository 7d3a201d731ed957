/*
 * Relays the push service's notification-shown broadcast as the app's own new-notification
 * broadcast, which the chat screen listens for to reload its messages.
 */
package com.ixdenix.android.yuanqing.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.baidu.android.pushservice.action.notification.SHOW".equals(intent.getAction())) {
            context.sendBroadcast(new Intent("com.ixdenix.android.yuanqing.new_notification_received"));
        }
    }
}
