/*
 * setProgress stores the capped value and calls invalidate. onDraw then paints the whole oval
 * faintly and lays a stronger pie wedge over it, starting at the top.
 */
package com.pridatra.cute.clean.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round fan that fills clockwise from the top with the progress, 0 to 100.
 */
public class FanView extends View {
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public FanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The alpha values 0x40 and 0xC0 make the empty part faint and the filled part strong.
        emptyPaint.setColor(Color.argb(0x40, 0xFF, 0xFF, 0xFF));
        fillPaint.setColor(Color.argb(0xC0, 0xFF, 0xFF, 0xFF));
    }

    public void setProgress(int progress) {
        // Values over 100 are capped, so 150 draws a full circle.
        this.progress = Math.min(progress, 100);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        oval.set(0, 0, getWidth(), getHeight());
        canvas.drawOval(oval, emptyPaint);
        // Progress 25 sweeps 360 × 25 / 100 = 90°; useCenter true closes the arc into a wedge.
        canvas.drawArc(oval, -90, 360 * progress / 100f, true, fillPaint);
    }
}
