package com.pridatra.cute.clean.widget;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimUtils {

    /**
     * A steady full turn about the view's centre, clockwise or not, for duration ms, repeated
     * repeatCount times (Animation.INFINITE for ever).
     */
    public static RotateAnimation initRotateAnimation(boolean clockwise, long duration, boolean fillAfter, int repeatCount) {
        RotateAnimation animation = new RotateAnimation(0, clockwise ? 360 : -360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(duration);
        animation.setFillAfter(fillAfter);
        animation.setRepeatCount(repeatCount);
        return animation;
    }
}
