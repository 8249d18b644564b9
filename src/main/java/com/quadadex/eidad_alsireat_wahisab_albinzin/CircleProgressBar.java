/*
 * Draws a round dial: a light grey ring with a blue, round-capped arc over it whose sweep is
 * progress out of 240, starting at twelve o'clock and running clockwise. The stroke width and the
 * ring's bounds are worked out from the view's size on every draw. setProgressWithAnimation moves
 * progress to a new value over 500 ms through the "progress" property, and each step of that goes
 * through setProgress, which redraws.
 */
package com.quadadex.eidad_alsireat_wahisab_albinzin;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The speed dial: a circular track with an arc over it for the speed in km/h, full at 240.
 */
public class CircleProgressBar extends View {
    private static final float MAX = 240;
    private float progress = 0;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setStyle(Paint.Style.STROKE);
        track.setColor(Color.LTGRAY);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeCap(Paint.Cap.ROUND);
        arc.setColor(Color.rgb(0x15, 0x65, 0xC0));
    }

    public float getProgress() {
        return progress;
    }

    // Called by the animator through the "progress" property.
    public void setProgress(float progress) {
        this.progress = progress;
        // Without this the arc keeps its old sweep until something else redraws the view, so the
        // animation would not show.
        invalidate();
    }

    public void setProgressWithAnimation(int progress) {
        // Starting from the current value lets a new reading continue from wherever the last
        // animation left the arc.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", this.progress, progress);
        animator.setDuration(500);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        track.setStrokeWidth(stroke);
        arc.setStrokeWidth(stroke);
        // The stroke is centred on the oval, so insetting by a full stroke leaves half a stroke of
        // margin inside the view's edge.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawOval(oval, track);
        // For example, a 240×240 view gives a stroke of 20 and bounds 20 to 220; a progress of 60
        // then sweeps 360 × 60 / 240 = 90 degrees, from twelve to three o'clock.
        canvas.drawArc(oval, -90, 360 * progress / MAX, false, arc);
    }
}
