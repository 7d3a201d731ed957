/*
 * Uses the same single-toast pattern, here centred on screen. initManager builds the one instance,
 * and getInstance returns it, or null before initManager. Every show call rewrites the shared text
 * and icon views, then shows the same Toast again. Failure messages carry a warning drawable.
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

public class MessageShowManager {
    private Toast mToast;
    private static MessageShowManager manager;
    private TextView msgView;
    private ImageView iconView;

    private MessageShowManager(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
        msgView = (TextView) mView.findViewById(R.id.toast_content);
        iconView = (ImageView) mView.findViewById(R.id.icon);
        mToast = new Toast(context);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(mView);
    }

    public static void initManager(Context context) {
        manager = new MessageShowManager(context);
    }

    public static MessageShowManager getInstance() {
        return manager;
    }

    /**
     * Icon visibility is reset here because showNoImg may have hidden it.
     */
    public void showSuc(String msg) {
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.toast_complete);
        msgView.setText(msg);
        mToast.show();
    }

    public void showFail(String msg) {
    	iconView.setVisibility(View.VISIBLE);
    	iconView.setImageResource(R.drawable.warning);
        msgView.setText(msg);
        mToast.show();
    }

    public void show(String msg,int icon) {
    	iconView.setVisibility(View.VISIBLE);
    	iconView.setImageResource(icon);
    	msgView.setText(msg);
    	mToast.show();
}

    /**
     * GONE removes the icon from the layout so the message takes the freed space. The other show
     * methods restore it.
     */
    public void showNoImg(String msg) {
    	iconView.setVisibility(View.GONE);
        msgView.setText(msg);
        mToast.show();
    }

    /**
     * Applies to all later shows, not just the next one.
     */
    public void setDuration(int duration) {
        mToast.setDuration(duration);
    }

    public void dismiss() {
        mToast.cancel();
    }

}
