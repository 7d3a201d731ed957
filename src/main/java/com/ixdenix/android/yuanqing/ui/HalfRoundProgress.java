/*
 * Draws progress on the upper half of a ring, reusing RoundProgress's paint, oval and clamped
 * progress but with a 10 dp stroke; the arc starts at 9 o'clock and sweeps clockwise over the top.
 */
package com.ixdenix.android.yuanqing.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * 半圆进度：上半圆作底，从左到右画 progress%（0..100）的圆弧。
 */
public class HalfRoundProgress extends RoundProgress {

    public HalfRoundProgress(Context context) {
        this(context, null);
    }

    public HalfRoundProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HalfRoundProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        roundWidth = 10 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(roundWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 半圆高度是半径，所以半径取宽的一半和高中较小者
        float radius = Math.min(getWidth() / 2f, getHeight()) - roundWidth;
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        // The center moves down by half the radius so the half circle, one radius tall, sits
        // centered vertically; with height 80 and radius 70 the center is at y 75.
        float cy = getHeight() / 2f + radius / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setColor(BG_COLOR);
        canvas.drawArc(oval, 180, 180, false, paint);
        if (progress > 0) {
            paint.setColor(PROGRESS_COLOR);
            // Maps 0..100 onto the half-turn, so 50 gives 90 degrees and ends at the top.
            canvas.drawArc(oval, 180, 180 * progress / 100f, false, paint);
        }
    }
}
