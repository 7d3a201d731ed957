/*
 * Holds one custom-layout toast, shown near the top of the screen and pushed down by the dp_100
 * dimension, with an optional icon beside the message. initManager creates the instance and
 * getInstance returns it, or null before initManager runs; each later initManager call replaces
 * it. Every show method edits the same shared views and shows the one Toast again, so a new
 * message replaces the one on screen.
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

public class MapToastManager {
    private Toast mToast;
    private static MapToastManager manager;
    private TextView msgView;
    private ImageView iconView;

    private MapToastManager(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
        msgView = (TextView) mView.findViewById(R.id.toast_content);
        iconView = (ImageView) mView.findViewById(R.id.icon);
        mToast = new Toast(context);
        mToast.setGravity(Gravity.TOP, 
                0, (int)context.getResources().getDimension(R.dimen.dp_100));
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(mView);
    }

    public static void initManager(Context context) {
        manager = new MapToastManager(context);
    }

    public static MapToastManager getInstance() {
        return manager;
    }

    /**
     * Each variant that shows an icon makes it visible again, because showNoImg may have hidden it
     * on the shared view.
     */
    public void showSuc(String msg) {
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.toast_complete);
        msgView.setText(msg);
        mToast.show();
    }

    public void showFail(String msg) {
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.toast_prompt);
        msgView.setText(msg);
        mToast.show();
    }

    public void show(String msg, int icon) {
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(icon);
        msgView.setText(msg);
        mToast.show();
    }

    public void showNoImg(String msg) {
        iconView.setVisibility(View.GONE);
        msgView.setText(msg);
        mToast.show();
    }

    /**
     * The duration applies to every later show until it is changed.
     */
    public void setDuration(int duration) {
        mToast.setDuration(duration);
    }

    public void dismiss() {
        mToast.cancel();
    }

}
