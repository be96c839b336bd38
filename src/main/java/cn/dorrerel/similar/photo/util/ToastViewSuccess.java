/*
 * Draws a tick mark inside a ring, with the drawn length following progress from 0 to 1; startAnim
 * runs progress up over 600 ms and redraws each frame. progress starts at 1, so before or without
 * startAnim the full mark shows.
 */
package cn.dorrerel.similar.photo.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.dorrerel.similar.photo.R;

/**
 * The success mark of DeletePhotoDialog: a ring with a tick, drawn in by startAnim.
 */
public class ToastViewSuccess extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float progress = 1f;

    public ToastViewSuccess(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(getResources().getColor(R.color.photo_success));
    }

    public void startAnim() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Everything is sized from the shorter side, so the mark stays square and sits at the top
        // left of a wider view.
        float side = Math.min(getWidth(), getHeight());
        float stroke = side / 12;
        paint.setStrokeWidth(stroke);
        // Inset by a whole stroke so the centred stroke is not clipped at the edges.
        ring.set(stroke, stroke, side - stroke, side - stroke);
        // The ring sweeps in during the first half, the tick during the second.
        canvas.drawArc(ring, -90, 360 * Math.min(1f, progress * 2), false, paint);
        // Example: progress 0.75 gives tick 0.5, a full first stroke and no second; 0.875 gives
        // tick 0.75 and a half-drawn second stroke.
        float tick = Math.max(0f, progress * 2 - 1);
        if (tick > 0) {
            float x0 = side * 0.28f, y0 = side * 0.52f, x1 = side * 0.44f, y1 = side * 0.68f;
            float x2 = side * 0.74f, y2 = side * 0.36f;
            float first = Math.min(1f, tick * 2);
            canvas.drawLine(x0, y0, x0 + (x1 - x0) * first, y0 + (y1 - y0) * first, paint);
            if (tick > 0.5f) {
                float second = tick * 2 - 1;
                canvas.drawLine(x1, y1, x1 + (x2 - x1) * second, y1 + (y2 - y1) * second, paint);
            }
        }
    }
}
