/*
 * The app's Baidu push receiver: once the push service has bound, keeps the channel and user id,
 * marks the binding done and sends the ids to the server.
 */
package com.ixdenix.android.yuanqing.push;

import android.content.Context;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.ixdenix.android.yuanqing.net.UserService;
import com.ixdenix.android.yuanqing.sp.UserUtils;

public class PushReceiver extends PushMessageReceiver {
    private static final String TAG = "PushReceiver";

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        Log.d(TAG, "onBind errorCode=" + errorCode + " userId=" + userId + " channelId=" + channelId);
        // 0 表示绑定成功
        if (errorCode == 0) {
            UserUtils.getInstance().savePushServiceInfo(channelId, userId);
            PushUtils.setBind(context, true);
            UserService.getInstance().bindPushService();
        }
    }
}
