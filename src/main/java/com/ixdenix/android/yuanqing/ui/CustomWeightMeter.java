/*
 * Horizontal ruler whose tick strip scrolls so that the current value sits at the view's centre,
 * drawn over a background scaled to the view. Each tile of the tick bitmap spans 10 units,
 * labelled at its left edge. startAnimation runs a Timer that posts a message every 20 ms, and the
 * Handler steps the value by 1 modulo 10, so the strip spins without labels. setValue during a
 * spin sets the target at which the spin stops; otherwise it shows the value at once. Attach and
 * detach cancel and resume this spin and free the bitmaps.
 */
package com.ixdenix.android.yuanqing.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.ixdenix.android.yuanqing.R;

import java.util.Timer;
import java.util.TimerTask;

public class CustomWeightMeter extends View {

    private Bitmap bg;
    private Bitmap meterBg;
    private float value;
    private float targetValue;
    private int fontSize;
    private int fontColor;
    /**
     * Timer period in milliseconds between spin steps.
     */
    private static final int timeInterval = 20;

    private Timer timer;
    private boolean drawText;
    /**
     * Set when the view is detached mid-spin with no target, so onAttachedToWindow restarts the
     * spin.
     */
    private boolean spinOnAttach;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With no target the value keeps cycling 0..9 whether or not the timer is still set.
            if (targetValue == 0) {
                value = (value + 1) % 10;
                postInvalidate();
            } else if (timer != null) {
                // Stops when the value's units digit is one past the target's. Example: target
                // 57.3 has digit 7, and the spin halts once value reaches 8. The value then jumps
                // to 57.3 and the labels are turned on.
                if (((int) targetValue) % 10 == (((int) value) + 9) % 10) {
                    timer.cancel();
                    timer = null;
                    drawText = true;
                    value = targetValue;
                    postInvalidate();
                    return;
                }
                value = (value + 1) % 10;
                postInvalidate();
            }
        }
    };

    public CustomWeightMeter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        fontSize = getResources().getDimensionPixelSize(R.dimen.sp_13);
        fontColor = getResources().getColor(R.color.font_shallow_gray);
    }

    public CustomWeightMeter(Context context) {
        this(context, null);
    }

    public CustomWeightMeter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background is decoded and scaled to the current size once, then cached until detach
        // recycles it.
        if (bg == null) {
            Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.weight_value_bg);
            bg = Bitmap.createScaledBitmap(src, getWidth(), getHeight(), false);
            src.recycle();
        }
        canvas.drawBitmap(bg, 0,
                0, null);

        if (meterBg == null) {
            meterBg = BitmapFactory.decodeResource(getResources(), R.drawable.weight_meter);
        }

        Paint paint = new Paint();
        // SRC_ATOP draws ticks and labels only where the background already has pixels, so they
        // are clipped to its shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(fontSize);
        paint.setColor(fontColor);

        int width = meterBg.getWidth();
        int height = meterBg.getHeight();

        // Pixel distance from the centre back to the tile holding the value. Example: tile width
        // 100 and value 57.3 give 7.3 × 10 + 1 = 74, so the "50" tile starts 74 px left of centre.
        int offset = (int) (value % 10 * width / 10f) + 1;
        // Tiles go right from that tile until their left edge passes the view width. Labels count
        // up by 10 from the value's tens, for example 50, 60, 70.
        for (int i = 0; getWidth() / 2 - offset + (i * width) < getWidth(); i++) {
            canvas.drawBitmap(meterBg, getWidth() / 2 - offset + i * width,
                    getHeight() - height, paint
            );
            if (drawText) {
                canvas.drawText(String.valueOf(((int) (value)) / 10 * 10 + i * 10), getWidth() / 2 - offset
                                + i * width,
                        getHeight() - height - fontSize / 2, paint);
            }
        }

        // Tiles go left while the previous tile's left edge is still inside the view. Labels count
        // down by 10 and skip anything below 0.
        for (int i = 1; getWidth() / 2 - offset - (i - 1) * width > 0; i++) {
            canvas.drawBitmap(meterBg, getWidth() / 2 - offset - (i * width),
                    getHeight() - height, paint
            );
            int text = ((int) (value)) / 10 * 10 - i * 10;
            if (text >= 0) {
                if (drawText) {
                    canvas.drawText(String.valueOf(text),
                            getWidth() / 2 - offset - (i * width),
                            getHeight() - height - fontSize / 2, paint);
                }
            }
        }
    }

    /**
     * While the timer runs, this only sets the stop target. Otherwise it shows the value
     * immediately and clears targetValue. A target of 0 during a spin does not stop it, because
     * the Handler treats 0 as "no target".
     */
    public void setValue(final float value) {
        targetValue = value;

        if (timer == null) {
            spinOnAttach = false;
            this.value = value;
            targetValue = 0;
            postInvalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (spinOnAttach) {
            spinOnAttach = false;
            startAnimation();
        }
    }

    /**
     * Timer ticks already queued are removed. A pending target is jumped to with labels shown,
     * while a free spin is marked to resume on attach.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            handler.removeMessages(0);
            if (targetValue == 0) {
                spinOnAttach = true;
            } else {
                drawText = true;
                value = targetValue;
            }
        }
        // Both bitmaps are recycled and set to null, so onDraw decodes them again after a new
        // attach.
        if (meterBg != null) {
            meterBg.recycle();
            meterBg = null;
        }
        if (bg != null) {
            bg.recycle();
            bg = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Clears any target and hides labels. A Timer is only created if none is running, so repeated
     * calls do not stack timers.
     */
    public void startAnimation() {
        targetValue = 0;
        drawText = false;
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, timeInterval);
        }
    }
}
