/*
 * A looping progress animation on a ClipDrawable. While running is true, a background thread
 * raises mProgress by 100 every 18 ms and posts a message at each step. The Handler, created on
 * the constructing thread, copies the counter into the drawable's level there. start launches a
 * new thread on each call. stop zeroes the counter and the drawable and clears running, and the
 * loop ends at its next check.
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
public class CustomBoTesting extends FrameLayout {

    /**
     * 10000 is the full Drawable level, where a ClipDrawable shows all of its image.
     */
    private static final int MAX_PROGRESS = 10000;

    private ClipDrawable mClipDrawable;
    private volatile int mProgress = 0;
    /**
     * A Handler built with no Looper binds to the thread that constructs this view, so setLevel
     * runs there rather than on the worker.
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

                // Trace: the levels sent run 0, 100, ..., 10000, 10100. After 10100 is sent, the
                // counter resets to 0 and becomes 100, so one sweep is about 102 steps, or roughly
                // 1.8 s.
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
        // The cast requires that the layout's iv_progress image is a ClipDrawable.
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
     * Volatile so that the worker thread sees the false written by stop.
     */
    private volatile boolean running;

    public CustomBoTesting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CustomBoTesting(Context context) {
        // Every constructor chains to the three-argument one so that init always runs.
        this(context, null, 0);
    }

    public CustomBoTesting(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
