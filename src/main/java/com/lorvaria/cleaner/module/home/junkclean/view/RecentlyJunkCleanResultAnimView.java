/*
 * Draws a 270-degree ring arc whose start angle moves 15 degrees for each step. A
 * ResultAnimRunnable thread, started when the view is attached, calls animateStep, which raises
 * step and asks for a redraw. Detaching the view only clears isAnimating.
 */
package com.lorvaria.cleaner.module.home.junkclean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ResultAnimRunnable;

/**
 * The junk-clean result: a ring whose arc turns a step at a time while the view is attached.
 */
public class RecentlyJunkCleanResultAnimView extends View {

    public static final int DEGREES_PER_STEP = 15;

    /**
     * Both are volatile because the animation thread writes them and onDraw reads them on the UI
     * thread.
     */
    public volatile boolean isAnimating;
    public volatile int step;
    public Thread animThread;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecentlyJunkCleanResultAnimView(Context context) {
        this(context, null);
    }

    public RecentlyJunkCleanResultAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x2E, 0xB8, 0x72));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8f);
    }

    public static void animateStep(RecentlyJunkCleanResultAnimView view) {
        view.step++;
        // Uses postInvalidate, not invalidate, so the redraw request is valid from the animation
        // thread.
        view.postInvalidate();
    }

    public void startResultAnim() {
        // The guard keeps repeated attaches from starting a second thread while one is marked
        // running.
        if (isAnimating) {
            return;
        }
        isAnimating = true;
        animThread = new Thread(new ResultAnimRunnable(this), "ResultAnim");
        animThread.start();
    }

    public void stopResultAnim() {
        // Clears the flag and nothing else: the thread is not interrupted or joined.
        isAnimating = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startResultAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopResultAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the stroke width keeps the 8-pixel stroke inside the view's bounds.
        float inset = paint.getStrokeWidth();
        // The start angle is step times 15, e.g. step 6 starts at 90 degrees and sweeps clockwise
        // to 360.
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset,
                step * DEGREES_PER_STEP, 270, false, paint);
    }
}
