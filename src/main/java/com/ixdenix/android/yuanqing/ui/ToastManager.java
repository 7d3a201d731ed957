/*
 * Single shared toast shown at the bottom of the screen, raised by the dp_130 dimension, with an
 * icon and a message. initManager creates the instance and getInstance returns it, or null before
 * the first init; later inits replace it. Each show call sets the icon and text on the shared
 * views and shows the same Toast again.
 */
package com.ixdenix.android.yuanqing.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdenix.android.yuanqing.R;

public class ToastManager {
    private Toast mToast;
    private static ToastManager manager;
    private TextView msgView;
    private ImageView iconView;

    private ToastManager(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
        msgView = (TextView) mView.findViewById(R.id.toast_content);
        iconView = (ImageView) mView.findViewById(R.id.icon);
        mToast = new Toast(context);
        mToast.setGravity(Gravity.BOTTOM, 
                0, (int)context.getResources().getDimension(R.dimen.dp_130));
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(mView);
    }

    public static void initManager(Context context) {
        manager = new ToastManager(context);
    }

    public static ToastManager getInstance() {
        return manager;
    }

    /**
     * No method here changes the icon's visibility, so it stays as the layout sets it.
     */
    public void showSuc(String msg) {
        iconView.setImageResource(R.drawable.toast_complete);
        msgView.setText(msg);
        mToast.show();
    }

    public void showFail(String msg) {
        iconView.setImageResource(R.drawable.toast_prompt);
        msgView.setText(msg);
        mToast.show();
    }

    public void show(String msg, int icon) {
        iconView.setImageResource(icon);
        msgView.setText(msg);
        mToast.show();
    }

    /**
     * Kept for all later shows.
     */
    public void setDuration(int duration) {
        mToast.setDuration(duration);
    }

    public void dismiss() {
        mToast.cancel();
    }

}
