/*
 * Draws a gauge from three arcs that share the fields score and scanAngle. The first two, a grey
 * track and a blue score arc, cover the same 270° span, and a thin 60° scan arc lies on a smaller
 * ring inside them. startAnim runs two ValueAnimators whose listeners write those fields and call
 * invalidate, so each frame onDraw reads the newest values.
 */
package com.pridatra.cute.clean.dust;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A round gauge: startAnim sweeps its arc up to the score and sets a scan mark turning round it,
 * stopAnim stops both where they are.
 */
public class ScoreScanView extends View {
    /**
     * Canvas angles run clockwise from three o'clock, so the track starts lower left at 135°, ends
     * lower right at 405° and leaves a 90° gap at the bottom.
     */
    private static final float START_ANGLE = 135, GAUGE_ANGLE = 270;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Score as drawn, on a 0 to 100 scale; it is also where the next startAnim begins.
     */
    private float score;
    private float scanAngle;
    private ValueAnimator scoreAnimator;
    private ValueAnimator scanAnimator;

    public ScoreScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.LTGRAY);
        scorePaint.setStyle(Paint.Style.STROKE);
        scorePaint.setStrokeCap(Paint.Cap.ROUND);
        scorePaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        scanPaint.setStyle(Paint.Style.STROKE);
        scanPaint.setColor(Color.rgb(0x90, 0xCA, 0xF9));
    }

    public void startAnim(int score) {
        // Cancels the previous pair first, so no old listener keeps writing score or scanAngle.
        stopAnim();
        // A call made mid-sweep carries on from the drawn value instead of jumping back to 0.
        scoreAnimator = ValueAnimator.ofFloat(this.score, score);
        scoreAnimator.setDuration(1000);
        scoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ScoreScanView.this.score = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scanAnimator = ValueAnimator.ofFloat(0, 360);
        scanAnimator.setDuration(1500);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scanAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scoreAnimator.start();
        scanAnimator.start();
    }

    public void stopAnim() {
        // startAnim creates both animators together, so one null check covers them.
        if (scoreAnimator != null) {
            scoreAnimator.cancel();
            scanAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke follows the smaller side: a 240 by 300 view gets a 20 px stroke.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        trackPaint.setStrokeWidth(stroke);
        scorePaint.setStrokeWidth(stroke);
        scanPaint.setStrokeWidth(stroke / 3);
        // A stroke is centred on the oval's edge, so insetting by a full stroke keeps it inside
        // the view.
        float inset = stroke;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, START_ANGLE, GAUGE_ANGLE, false, trackPaint);
        // Score 50 sweeps 270 × 50 / 100 = 135°.
        canvas.drawArc(oval, START_ANGLE, GAUGE_ANGLE * score / 100, false, scorePaint);
        // With a 20 px stroke the scan ring moves 30 px further in on each side, clear of the
        // gauge.
        oval.inset(stroke * 1.5f, stroke * 1.5f);
        canvas.drawArc(oval, scanAngle, 60, false, scanPaint);
    }
}
