/*
 * An Animation subclass that swings a view back and forth along a sine curve of up to 15 degrees,
 * pivoting at its bottom edge. initialize stores the view size that applyTransformation uses for
 * the pivot, so the framework's initialize call must come first. doAnimations either starts a
 * short bouncing lift or the shared rotating instance, configuring both before choosing.
 */
package com.pridatra.cute.clean.utils;

import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class EggRotateAnim extends Animation {

    private int mWidth;
    private int mHeight;
    /**
     * Created lazily by getCustomRotateAnim and reused afterwards, so every view animated through
     * doAnimations shares one instance and its settings.
     */
    private static EggRotateAnim rotateAnim;

    public static EggRotateAnim getCustomRotateAnim() {
        if (rotateAnim == null) {
            rotateAnim = new EggRotateAnim();
        }
        return rotateAnim;
    }

    public void doAnimations(boolean isTransAnim, ImageView imageView) {
        // Moves the view up 10 pixels; a repeat count of 1 plays it twice, two seconds in all.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -10);
        translateAnimation.setFillBefore(true);
        translateAnimation.setRepeatCount(1);
        translateAnimation.setDuration(1000);
        translateAnimation.setInterpolator(new BounceInterpolator());

        EggRotateAnim eggRotateAnim = EggRotateAnim.getCustomRotateAnim();
        eggRotateAnim.setFillAfter(true);
        eggRotateAnim.setDuration(1000);
        // Three repeats give four one-second swings; fill-after keeps the final frame, where
        // sin(2π) is about 0, so the view ends upright.
        eggRotateAnim.setRepeatCount(3);
        eggRotateAnim.setInterpolator(new LinearInterpolator());
        if(isTransAnim) {
            imageView.startAnimation(translateAnimation);
        } else {
            imageView.startAnimation(eggRotateAnim);
        }
    }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            this.mWidth = width;
            this.mHeight = height;
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Math.sin(x)返回的就是-1~1之间
            double angle = Math.sin(interpolatedTime * Math.PI * 2) * 15;
            // For a 90x120 view the pivot is (50, 120), left of centre on the bottom edge.
            t.getMatrix().setRotate((float)angle, mWidth / 1.8f, mHeight);
            super.applyTransformation(interpolatedTime, t);
        }
}
