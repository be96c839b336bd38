/*
 * Draws a bar one tab wide whose left edge follows the WorkSpace's scroll, so it slides between
 * tabs during a swipe or snap. setWorkSpace registers it as a scroll listener and triggers a first
 * draw. Until then onDraw draws nothing. Fading works by a self-repeating runnable that lowers the
 * paint's alpha each frame. Every scroll cancels that runnable and restores full alpha.
 */
package com.pridatra.cute.adview.view.workspace;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dust.clear.ola.R;

/**
 * An underline as wide as one tab, under the tab of the WorkSpace's screen; it follows a swipe.
 * With fades set, it fades out over fadeLength ms once it has rested fadeDelay ms at a screen,
 * and shows again on the next scroll.
 */
public class UnderlinePageIndicator extends View implements WorkSpace.OnScrollListener {
    private static final int FADE_FRAME_MS = 30;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean mFades;
    private final int mFadeDelay;
    private final int mFadeBy;
    private WorkSpace mWorkSpace;

    private final Runnable mFadeRunnable = new Runnable() {
        @Override
        public void run() {
            // Alpha is clamped at 0, and the runnable stops reposting itself once it gets there.
            int alpha = Math.max(mPaint.getAlpha() - mFadeBy, 0);
            mPaint.setAlpha(alpha);
            invalidate();
            if (alpha > 0) {
                postDelayed(this, FADE_FRAME_MS);
            }
        }
    };

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UnderlinePageIndicator);
        mFades = a.getBoolean(R.styleable.UnderlinePageIndicator_fades, false);
        mFadeDelay = a.getInteger(R.styleable.UnderlinePageIndicator_fadeDelay, 300);
        int fadeLength = a.getInteger(R.styleable.UnderlinePageIndicator_fadeLength, 400);
        // This is the alpha step per 30 ms frame. For the default 400 ms, 400 / 30 = 13 frames and
        // 255 / 13 = 19 per step, so the 14th step reaches 0. The max of 1 guards a fadeLength
        // under 30 against division by zero.
        mFadeBy = 0xFF / Math.max(fadeLength / FADE_FRAME_MS, 1);
        mPaint.setColor(a.getColor(R.styleable.UnderlinePageIndicator_selectedColor,
                getResources().getColor(R.color.workspace_tab_selected)));
        Drawable background = a.getDrawable(R.styleable.UnderlinePageIndicator_android_background);
        if (background != null) {
            setBackground(background);
        }
        a.recycle();
    }

    public void setWorkSpace(WorkSpace workSpace) {
        mWorkSpace = workSpace;
        mWorkSpace.addOnScrollListener(this);
        onWorkSpaceScrolled();
    }

    @Override
    public void onWorkSpaceScrolled() {
        if (!mFades) {
            invalidate();
            return;
        }
        // A fade already queued from an earlier rest is cancelled, so it cannot dim the bar
        // mid-scroll.
        removeCallbacks(mFadeRunnable);
        mPaint.setAlpha(0xFF);
        invalidate();
        // The fade is queued only when the scroll rests exactly on the current screen's offset, as
        // on a snap's last frame. Partial scrolls keep the bar fully shown.
        if (mWorkSpace.getScrollX() == mWorkSpace.getCurrentScreen() * mWorkSpace.getWidth()) {
            postDelayed(mFadeRunnable, mFadeDelay);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mWorkSpace == null || mWorkSpace.getChildCount() == 0) {
            return;
        }
        // One tab is assumed per WorkSpace screen.
        float tabWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) mWorkSpace.getChildCount();
        // Position counts screens scrolled: scrollX 1620 at width 1080 gives 1.5, halfway between
        // tabs 1 and 2. Before layout, when the width is 0, the current screen is used.
        float position = mWorkSpace.getWidth() == 0 ? mWorkSpace.getCurrentScreen()
                : mWorkSpace.getScrollX() / (float) mWorkSpace.getWidth();
        float left = getPaddingLeft() + tabWidth * position;
        canvas.drawRect(left, getPaddingTop(), left + tabWidth, getHeight() - getPaddingBottom(), mPaint);
    }
}
