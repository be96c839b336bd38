package com.pridatra.cute.adview.view.workspace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens side by side, one as wide as the view; addView(child, index) adds a screen. A swipe
 * moves one screen left or right, snapToScreen (the tabs) moves to any screen, and each change of
 * screen is told to the OnScreenSwitchListeners.
 */
public class WorkSpace extends ViewGroup {
    public interface OnScreenSwitchListener {
        void onScreenSwitched(int screen);
    }

    /** Told of every scroll, for the underline under the tabs. */
    interface OnScrollListener {
        void onWorkSpaceScrolled();
    }

    private static final int SNAP_VELOCITY = 600; // dp per second
    private static final int SNAP_DURATION = 300; // ms

    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mSnapVelocity;
    private VelocityTracker mVelocityTracker;
    private float mLastMotionX;
    private float mDownX;
    private float mDownY;
    private boolean mIsBeingDragged;
    private int mCurrentScreen;
    private final List<OnScreenSwitchListener> mSwitchListeners = new ArrayList<>();
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();

    /** One frame of a snap; it runs again each frame until the scroller is done or aborted. */
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                postOnAnimation(this);
            }
        }
    };

    public WorkSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSnapVelocity = (int) (SNAP_VELOCITY * context.getResources().getDisplayMetrics().density);
    }

    public void addOnScreenSwitchListener(OnScreenSwitchListener listener) {
        mSwitchListeners.add(listener);
    }

    void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    int getCurrentScreen() {
        return mCurrentScreen;
    }

    /**
     * Scrolls to the screen (clamped to the screens there are) and tells the listeners when it
     * is another screen than the current one.
     */
    void snapToScreen(int screen) {
        screen = Math.max(0, Math.min(screen, getChildCount() - 1));
        boolean changed = screen != mCurrentScreen;
        mCurrentScreen = screen;
        int dx = screen * getWidth() - getScrollX();
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mScroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
        removeCallbacks(mScrollStep);
        postOnAnimation(mScrollStep);
        if (changed) {
            for (OnScreenSwitchListener listener : mSwitchListeners) {
                listener.onScreenSwitched(screen);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, i * width + width, child.getMeasuredHeight());
        }
        // A new size keeps the current screen in view; other layouts leave a drag where it is.
        if (changed && mScroller.isFinished()) {
            scrollTo(mCurrentScreen * width, 0);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : mScrollListeners) {
            listener.onWorkSpaceScrolled();
        }
    }

    /**
     * Takes the touch from the screen under it once it moves sideways past the touch slop and
     * more sideways than up or down; vertical moves stay with the screen's lists.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastMotionX = ev.getX();
                mDownY = ev.getY();
                mIsBeingDragged = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mIsBeingDragged = true;
                    mLastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    /**
     * Follows the finger within the first and last screen; on release a fast fling moves one
     * screen its way, otherwise it goes to the screen that shows most.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mDownX = mLastMotionX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                if (mIsBeingDragged) {
                    int maxScroll = (getChildCount() - 1) * getWidth();
                    int x = getScrollX() + (int) (mLastMotionX - ev.getX());
                    scrollTo(Math.max(0, Math.min(x, maxScroll)), 0);
                    mLastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                if (velocityX > mSnapVelocity && mCurrentScreen > 0) {
                    snapToScreen(mCurrentScreen - 1);
                } else if (velocityX < -mSnapVelocity && mCurrentScreen < getChildCount() - 1) {
                    snapToScreen(mCurrentScreen + 1);
                } else {
                    snapToDestination();
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                snapToDestination();
                endDrag();
                break;
        }
        return true;
    }

    /** The screen that shows most, at most one away from the current one. */
    private void snapToDestination() {
        int width = getWidth();
        int screen = width == 0 ? mCurrentScreen : (getScrollX() + width / 2) / width;
        snapToScreen(Math.max(mCurrentScreen - 1, Math.min(screen, mCurrentScreen + 1)));
    }

    private void endDrag() {
        mIsBeingDragged = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
