/*
 * Animated fill bar: a background thread raises a counter by 100 every 18 ms while running is
 * true. It posts a message each time to a Handler, and on the thread that built the view the
 * Handler sets the ClipDrawable's level to that counter. The counter wraps back to 0 after passing
 * 10000, so the clip sweeps repeatedly, each cycle taking about 101 steps or roughly 1.8 s. stop
 * resets the counter and level and clears the flag, and the thread then leaves its loop after its
 * current sleep.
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
public class CustomTpTesting extends FrameLayout {
    /**
     * 10000 is the top of the Drawable level range that ClipDrawable maps to fully shown.
     */
    private static final int MAX_PROGRESS = 10000;
    /**
     * Volatile because the worker thread writes it and the Handler reads it on the UI thread.
     */
    private volatile int mProgress = 0;
    private ClipDrawable mClipDrawable;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x123) {
                // The level is read when the message is handled, so it may be a few steps ahead of
                // the value current when the message was sent.
                mClipDrawable.setLevel(mProgress);
            }
        }
    };

    Runnable r = new Runnable() {

        @Override
        public void run() {
            while (CustomTpTesting.this.running) {
                handler.sendEmptyMessage(0x123);
                // Sequence near the top: 10000 is sent and becomes 10100; 10100 is sent, then
                // reset to 0 and raised to 100.
                if (mProgress > MAX_PROGRESS) {
                    mProgress = 0;
                }
                mProgress += 100;
                try {
                    Thread.sleep(18);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private volatile boolean running;

    public CustomTpTesting(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CustomTpTesting(Context context) {
        this(context, null, 0);
    }

    public CustomTpTesting(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_tp_testing, this, false);
        addView(view);
        ImageView imageView = (ImageView) findViewById(R.id.iv_tp_progress);
        // The layout's ImageView must hold a ClipDrawable for this cast to work.
        mClipDrawable = (ClipDrawable) imageView.getDrawable();
    }

    /**
     * Each call starts a new thread running the same loop; running is set before start so the loop
     * sees it as true.
     */
    public void start() {
        Thread s = new Thread(r);
        running = true;
        s.start();
    }

    public void stop() {
        mProgress = 0;
        mClipDrawable.setLevel(0);
        running = false;
    }
}
