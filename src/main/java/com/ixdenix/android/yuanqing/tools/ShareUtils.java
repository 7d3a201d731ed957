/*
 * Builds and shows the ShareSDK one-key share dialog from a ShareInfo, initializing the SDK on
 * every call before filling in the title, link, text, image and site name.
 */
package com.ixdenix.android.yuanqing.tools;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.models.ShareInfo;

public class ShareUtils {
    public static void share(Context context, ShareInfo info) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        oks.setTitle(info.getTitle());
        oks.setTitleUrl(info.getTitleUrl());
        // A null text becomes an empty string, while a null URL is simply left unset.
        oks.setText(info.getText() == null ? "" : info.getText());
        oks.setImageUrl(info.getImgUrl());
        if(info.getUrl() != null){
            oks.setUrl(info.getUrl());
        }
        oks.setSite(context.getString(R.string.app_name));
        oks.setImagePath(info.getImgPath());

        oks.setDialogMode();
        oks.show(context);
    }
}
