/*
 * Draws a ring-shaped gauge: a background arc, then a progress arc over the same track, then
 * optionally a small triangle cut out of the ring where the progress ends. The start angle, end
 * angle, stroke width, colours, round caps and indicator come from XML attributes and are read
 * once in the constructor. Every onDraw call rebuilds the geometry and the Paint from the view
 * width. setProgress and setProgressColor store the new state and ask for a redraw with
 * postInvalidate.
 */
package com.ixdenix.android.yuanqing.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.ixdenix.android.yuanqing.R;

public class CustomHalfProgress extends View {
    /**
     * Green progress colour used when the pg_color attribute is missing.
     */
    private static final int DEFAULT_PROGRESS_COLOR = 0xFF22C064;
    /**
     * Light grey background colour used when no pg_bg_color1 attribute is given.
     */
    private static final int DEFAULT_PG_BG_COLOR = 0xFFDCDCDC;

    private int progressColor;
    /**
     * The background colours are boxed so that null can mean "not set". middleBgColor is only
     * filled when both pg_bg_color1 and pg_bg_color3 are present.
     */
    private Integer startBgColor;
    private Integer middleBgColor;
    private Integer endBgColor;
    private boolean roundCapEnabled;
    private boolean indicatorEnabled;

    private float roundWidth;
    /**
     * Angles are in degrees and passed straight to Canvas.drawArc, so 0 points right and angles
     * grow clockwise. After the constructor, sweepAngle is always in 1..360.
     */
    private int startAngle;
    private int sweepAngle;
    /**
     * Percentage kept in 0..100 by setProgress.
     */
    private int progress;
    private RectF oval;
    private Shader gradient;

    public CustomHalfProgress(Context context) {
        this(context, null);
    }

    public CustomHalfProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHalfProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomHalfProgress);
        startAngle = typedArray.getInt(R.styleable.CustomHalfProgress_start_angle, 0);
        // Normalises the sweep to 1..360. For example, start 135 and end 45 give -90, which
        // becomes 270. An end equal to the start modulo 360 gives a full circle.
        sweepAngle = (typedArray.getInt(R.styleable.CustomHalfProgress_end_angle, 360) - startAngle) % 360;
        if (sweepAngle <= 0){
            sweepAngle += 360;
        }
        // getDimension returns pixels, so a missing round_width gives a stroke 21 px wide.
        roundWidth = typedArray.getDimension(R.styleable.CustomHalfProgress_round_width, 21f);
        progressColor = typedArray.getColor(R.styleable.CustomHalfProgress_pg_color, DEFAULT_PROGRESS_COLOR);

        // With only color1, the ring is one solid colour. With color1 and color3, it gets a
        // gradient, and color2 is its midpoint if present. With no color1, it uses the default
        // grey, and any color2 or color3 is ignored.
        if (typedArray.hasValue(R.styleable.CustomHalfProgress_pg_bg_color1)) {
            startBgColor = typedArray.getColor(R.styleable.CustomHalfProgress_pg_bg_color1, DEFAULT_PG_BG_COLOR);
            if (!typedArray.hasValue(R.styleable.CustomHalfProgress_pg_bg_color3)) {
                endBgColor = startBgColor;
            } else {
                if (typedArray.hasValue(R.styleable.CustomHalfProgress_pg_bg_color2)) {
                    middleBgColor = typedArray.getColor(R.styleable.CustomHalfProgress_pg_bg_color2, DEFAULT_PG_BG_COLOR);
                }
                endBgColor = typedArray.getColor(R.styleable.CustomHalfProgress_pg_bg_color3, DEFAULT_PG_BG_COLOR);
            }
        } else {
            startBgColor = DEFAULT_PG_BG_COLOR;
            endBgColor = DEFAULT_PG_BG_COLOR;
        }

        roundCapEnabled = typedArray.getBoolean(R.styleable.CustomHalfProgress_round_cap, false);
        indicatorEnabled = typedArray.getBoolean(R.styleable.CustomHalfProgress_indicator, true);

        // A software layer gives the view its own bitmap. The CLEAR drawing in onDraw then erases
        // only this view's pixels and leaves them transparent.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        typedArray.recycle();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only the width is used, so the ring fits a square of side getWidth(). The radius is
        // pulled in by half the stroke so the stroke stays inside. For example, width 200 and
        // roundWidth 20 give centre 100, radius 90 and an oval from 10 to 190.
        int centre = getWidth() / 2;
        int radius = (int) (centre - roundWidth / 2);
        oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
        Paint paint = new Paint();

        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        if (roundCapEnabled) {
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        if (startBgColor == endBgColor) {
            paint.setColor(startBgColor);
        } else {
            Matrix rotation = new Matrix();
            rotation.setRotate(startAngle, centre, centre);
            if (middleBgColor != null) {
                // Gradient stops are fractions of a turn from the arc start, and the shader is
                // rotated by startAngle, so they line up with the arc. For example, start 180 and
                // sweep 180 give stops 0, 0.25 and 0.5.
                gradient = new SweepGradient(centre, centre, new int[]{startBgColor, middleBgColor, endBgColor}, new float[]{0, (sweepAngle / 2) / 360f, sweepAngle / 360f});
            } else {
                // Without a middle colour the gradient runs from start to end across the arc. The
                // part of the turn past the sweep fraction keeps the end colour.
                gradient = new SweepGradient(centre, centre, new int[]{startBgColor, endBgColor}, new float[]{0, sweepAngle / 360f});
            }
            gradient.setLocalMatrix(rotation);
            paint.setShader(gradient);
        }
        canvas.drawArc(oval, startAngle, sweepAngle, false, paint);

        // The shader is removed so the progress arc is drawn in plain progressColor over the
        // background arc.
        paint.setShader(null);
        paint.setColor(progressColor);
        if (progress != 0) {
            // Integer arithmetic truncates the sweep. For example, sweep 270 at progress 33 gives
            // 8910 / 100 = 89 degrees.
            canvas.drawArc(oval, startAngle, sweepAngle * progress / 100, false, paint);
        }

        // The triangle's tip lies at the progress angle, 0.18 × roundWidth inside the outer edge.
        // Its other two corners sit roundWidth back along directions turned ±30°. Example: angle
        // 0, centre 100, width 20 puts the tip at (96.4, 100) and the corners near (79.1, 110) and
        // (79.1, 90).
        if (indicatorEnabled && progress > 0) {
            int targetAngle = startAngle + sweepAngle * progress / 100;
            float indicatorX = (float) (centre + (centre - roundWidth * 0.18) * Math.cos(Math.PI * 2 * targetAngle / 360));
            float indicatorY = (float) (centre + (centre - roundWidth * 0.18) * Math.sin(Math.PI * 2 * targetAngle / 360));

            float indicatorX1 = (float) (indicatorX - roundWidth * Math.cos(Math.PI * 2 * (targetAngle - 30) / 360));
            float indicatorY1 = (float) (indicatorY - roundWidth * Math.sin(Math.PI * 2 * (targetAngle - 30) / 360));
            float indicatorX2 = (float) (indicatorX - roundWidth * Math.cos(Math.PI * 2 * (targetAngle + 30) / 360));
            float indicatorY2 = (float) (indicatorY - roundWidth * Math.sin(Math.PI * 2 * (targetAngle + 30) / 360));
            Path path = new Path();
            path.moveTo(indicatorX, indicatorY);
            path.lineTo(indicatorX1, indicatorY1);
            path.lineTo(indicatorX2, indicatorY2);
            path.close();

            // CLEAR with FILL erases the triangle's pixels and leaves a notch in the ring. The
            // Paint is created anew on each draw, so this xfermode does not carry over to the next
            // frame.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setColor(Color.TRANSPARENT);
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
        }
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Values at or below 0 become 0 and values above 100 become 100. postInvalidate lets this be
     * called from a thread other than the UI thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress <= 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        this.progress = progress;
        postInvalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        postInvalidate();
    }
}
