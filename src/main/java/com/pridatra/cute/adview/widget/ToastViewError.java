package com.pridatra.cute.adview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dust.clear.ola.R;

/**
 * An error mark, a circle with a cross: startAnim draws the circle round, then the two strokes
 * of the cross. Before startAnim nothing is drawn.
 */
public class ToastViewError extends View {
    private static final long ANIM_DURATION = 600; // ms

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mProgress;

    public ToastViewError(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.toast_error));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void startAnim() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * The first half of the progress sweeps the circle, the second draws each stroke of the
     * cross in turn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - stroke;
        if (size <= 0 || mProgress <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mOval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        canvas.drawArc(mOval, -90, 360 * Math.min(mProgress * 2, 1f), false, mPaint);

        float arm = size / 5;
        float first = Math.min(Math.max(mProgress - 0.5f, 0f) * 4, 1f);
        float second = Math.min(Math.max(mProgress - 0.75f, 0f) * 4, 1f);
        if (first > 0) {
            canvas.drawLine(cx - arm, cy - arm, cx - arm + 2 * arm * first, cy - arm + 2 * arm * first, mPaint);
        }
        if (second > 0) {
            canvas.drawLine(cx + arm, cy - arm, cx + arm - 2 * arm * second, cy - arm + 2 * arm * second, mPaint);
        }
    }
}
