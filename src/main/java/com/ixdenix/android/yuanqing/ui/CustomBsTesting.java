/*
 * A looping fill animation for the bs images. A worker thread steps a shared counter by 100 every
 * 18 ms while running is true, and a Handler on the constructing thread applies each posted value
 * as the ClipDrawable level. start spawns a new worker thread on each call. stop resets the
 * counter and the visible level and clears the flag that ends the loop. init swaps in its own
 * background and clip image before caching the drawable.
 */
package com.ixdenix.android.yuanqing.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixdenix.android.yuanqing.R;

@SuppressLint("HandlerLeak")
public class CustomBsTesting extends FrameLayout {

    /**
     * This matches the maximum Drawable level, which shows the whole clipped image.
     */
    private static final int MAX_PROGRESS = 10000;

    private ClipDrawable mClipDrawable;
    private volatile int mProgress = 0;
    /**
     * The Handler binds to the Looper of the thread that constructs the view, so drawable updates
     * run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0x123) {
                mClipDrawable.setLevel(mProgress);
            }
        };
    };
    Runnable r = new Runnable() {

        public void run() {
            while (running) {
                handler.sendEmptyMessage(0x123);

                // The counter rises to 10100 and then wraps to 0 and straight to 100, giving a
                // sweep of about 102 steps of 18 ms.
                if (mProgress > MAX_PROGRESS) {
                    mProgress = 0;
                }
                mProgress = mProgress + 100;
                try {
                    Thread.sleep(18);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_testing, this, false);
        addView(view);
        ImageView iv = (ImageView) findViewById(R.id.iv_progress);
        // The custom_testing layout is reused but its images are replaced. setImageResource must
        // come before getDrawable so that the cast gets the new ClipDrawable.
        iv.setBackgroundResource(R.drawable.bs_empty);
        iv.setImageResource(R.drawable.clip_bs_loading);
        mClipDrawable = (ClipDrawable) iv.getDrawable();
    }

    public void start() {
        running = true;
        new Thread(r).start();
    }

    public void stop() {
        mProgress = 0;
        mClipDrawable.setLevel(0);
        running = false;
    }

    /**
     * Volatile so that stop's write reaches the worker loop.
     */
    private volatile boolean running;

    public CustomBsTesting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CustomBsTesting(Context context) {
        // Constructors chain to the three-argument form so that init runs once for each instance.
        this(context, null, 0);
    }

    public CustomBsTesting(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
