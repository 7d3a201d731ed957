/*
 * Animates a synthetic heartbeat trace on a SurfaceView. start() launches a background thread
 * that, each frame, writes STEP new samples of a piecewise waveform into a buffer holding one
 * value per pixel column and redraws the whole buffer. A blank gap just ahead of the write
 * position makes the trace look like a sweeping monitor. Surface callbacks only toggle
 * surfaceReady, which the thread checks before locking the canvas; stop() and detaching from the
 * window end the loop.
 */
package com.ixdenix.android.yuanqing.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 心电图动画：start() 后由后台线程不停地画一条从左往右扫过的心电波形，stop() 停止。
 */
public class ECGSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final int FRAME_MILLIS = 30;
    /** 每帧前进的像素 */
    private static final int STEP = 4;
    /** 一次心跳占的像素 */
    private static final int BEAT_WIDTH = 160;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Written by the surface callbacks on the UI thread and read by the draw thread, hence
     * volatile.
     */
    private volatile boolean surfaceReady;
    /**
     * Loop condition of the draw thread; volatile so a stop() made on another thread is seen.
     */
    private volatile boolean running;
    private Thread drawThread;
    /**
     * Circular buffer of wave values, one per pixel column, reallocated when the canvas width
     * changes.
     */
    private float[] points;
    /**
     * Next column to be written, which is also where the blank gap begins.
     */
    private int position;
    /**
     * Running sample counter fed to wave(), so the waveform carries on across frames and across
     * buffer wraps.
     */
    private int phase;

    public ECGSurfaceView(Context context) {
        this(context, null);
    }

    public ECGSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ECGSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
        linePaint.setColor(0xFF22C064);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Synchronized with stop() so two calls cannot both create a thread; a start while already
     * running does nothing.
     */
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        drawThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    drawFrame();
                    try {
                        Thread.sleep(FRAME_MILLIS);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        });
        drawThread.start();
    }

    /**
     * Clearing running ends the loop at its next check, and the interrupt breaks it out of sleep;
     * stop() does not wait for the thread to finish.
     */
    public synchronized void stop() {
        running = false;
        if (drawThread != null) {
            drawThread.interrupt();
            drawThread = null;
        }
    }

    /**
     * 一次心跳的波形，返回 -1..1（向上为正）：P 波、QRS 波群、T 波。
     */
    private static float wave(int x) {
        // t is the position within one beat, 0..1. Example: x 200 gives 40 / 160 = 0.25, on the
        // rising R stroke: -0.2 + 1.2 * 0.02 / 0.04 = 0.4.
        float t = (x % BEAT_WIDTH) / (float) BEAT_WIDTH;
        if (t < 0.10f) {
            return 0.15f * (float) Math.sin(Math.PI * t / 0.10f);
        } else if (t < 0.20f) {
            return 0;
        } else if (t < 0.23f) {
            return -0.2f * (t - 0.20f) / 0.03f;
        } else if (t < 0.27f) {
            // Each linear piece starts where the one before it ends (-0.2, then 1, then -0.4), so
            // the trace has no jumps.
            return -0.2f + 1.2f * (t - 0.23f) / 0.04f;
        } else if (t < 0.31f) {
            return 1f - 1.4f * (t - 0.27f) / 0.04f;
        } else if (t < 0.34f) {
            return -0.4f + 0.4f * (t - 0.31f) / 0.03f;
        } else if (t < 0.45f) {
            return 0;
        } else if (t < 0.65f) {
            return 0.3f * (float) Math.sin(Math.PI * (t - 0.45f) / 0.20f);
        }
        return 0;
    }

    private void drawFrame() {
        if (!surfaceReady) {
            return;
        }
        SurfaceHolder holder = getHolder();
        // lockCanvas returns null when the surface cannot be drawn on, and the frame is then
        // skipped.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // A width change discards the old samples and restarts writing at column 0.
            if (points == null || points.length != width) {
                points = new float[width];
                position = 0;
            }
            // 扫描式：新数据覆盖旧数据，扫描点前留一段空白
            for (int i = 0; i < STEP && width > 0; i++) {
                points[position] = wave(phase++);
                // Wraps at width, so on a 400-px canvas with STEP 4 every column is rewritten
                // every 100 frames.
                position = (position + 1) % width;
            }

            canvas.drawColor(Color.WHITE);
            float middle = height / 2f;
            float amplitude = height * 0.4f;
            // The gap is 40 px: columns from the write position to 39 past it are left blank,
            // hiding the oldest samples that are about to be overwritten.
            int gap = 10 * STEP;
            path.reset();
            boolean moved = false;
            for (int x = 0; x < width; x++) {
                int distance = (x - position + width) % width;
                if (distance < gap) {
                    // Resetting moved makes the first column after the gap start a new subpath,
                    // instead of a line drawn across the blank area.
                    moved = false;
                    continue;
                }
                // Amplitude is 40% of the height, so wave values of -1..1 stay inside the middle
                // 80% of the view.
                float y = middle - points[x] * amplitude;
                if (!moved) {
                    path.moveTo(x, y);
                    moved = true;
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, linePaint);
        } finally {
            // Unlocking in finally releases and posts the canvas even when drawing throws.
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the draw thread when the view leaves the window, so it does not keep looping after
        // the view is gone.
        stop();
        super.onDetachedFromWindow();
    }
}
