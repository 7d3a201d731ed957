/*
 * Draws a ring progress as separate arc segments, reusing the paint, oval, stroke width and
 * clamped progress kept by RoundProgress but replacing its drawing. A BUTT cap keeps segment ends
 * square so the gaps between them stay visible.
 */
package com.ixdenix.android.yuanqing.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 断开的圆环进度：圆环分成 SEGMENTS 段，段间留空隙；从 12 点方向起按 progress%（0..100）点亮各段。
 */
public class BreakRoundProgress extends RoundProgress {

    private static final int SEGMENTS = 36;
    private static final float GAP_ANGLE = 4f;

    public BreakRoundProgress(Context context) {
        this(context, null);
    }

    public BreakRoundProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BreakRoundProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeCap(Paint.Cap.BUTT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f - roundWidth / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float segmentAngle = 360f / SEGMENTS;
        // 例如 50% 点亮 18 段
        int lit = Math.round(SEGMENTS * progress / 100f);
        for (int i = 0; i < SEGMENTS; i++) {
            paint.setColor(i < lit ? PROGRESS_COLOR : BG_COLOR);
            // Each segment spans 10 degrees and loses 2 degrees at each end, leaving a 6-degree
            // arc; segment 0 starts at -88, just clockwise of 12 o'clock.
            canvas.drawArc(oval, -90 + i * segmentAngle + GAP_ANGLE / 2f, segmentAngle - GAP_ANGLE, false, paint);
        }
    }
}
