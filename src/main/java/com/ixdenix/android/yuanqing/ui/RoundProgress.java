/*
 * Base ring progress view: it holds the paint, bounding oval, stroke width and clamped percentage
 * that BreakRoundProgress and HalfRoundProgress reuse, and draws a full background ring with a
 * round-capped progress arc over it.
 */
package com.ixdenix.android.yuanqing.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色整圆作底，从 12 点方向顺时针画 progress%（0..100）的绿色圆弧。
 */
public class RoundProgress extends View {

    protected static final int PROGRESS_COLOR = 0xFF22C064;
    protected static final int BG_COLOR = 0xFFDCDCDC;

    /**
     * Shared with subclasses, which change its color and stroke settings while drawing.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF oval = new RectF();
    /**
     * Stroke width in pixels, 8 dp here; a subclass that changes it has to set the paint's stroke
     * width too, as HalfRoundProgress does.
     */
    protected float roundWidth;
    protected int progress;

    public RoundProgress(Context context) {
        this(context, null);
    }

    public RoundProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        roundWidth = 8 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke is taken off so the stroke stays inside the view; a 100-px view with a
        // 16-px stroke gives 42.
        float radius = Math.min(getWidth(), getHeight()) / 2f - roundWidth / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setColor(BG_COLOR);
        canvas.drawArc(oval, 0, 360, false, paint);
        if (progress > 0) {
            paint.setColor(PROGRESS_COLOR);
            // -90 is 12 o'clock and the sweep is clockwise, so 25 gives 90 degrees, ending at 3
            // o'clock.
            canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
        }
    }
}
