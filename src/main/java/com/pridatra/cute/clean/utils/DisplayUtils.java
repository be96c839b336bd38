package com.pridatra.cute.clean.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;

public class DisplayUtils {

    /**
     * A copy of the drawable tinted with color; the drawable itself and others of its resource
     * keep their colours.
     */
    public static Drawable setFilter(Context context, Drawable drawable, int color) {
        Drawable copy = drawable.getConstantState().newDrawable(context.getResources()).mutate();
        copy.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return copy;
    }

    /**
     * The status bar's height in pixels, 0 where the system names none.
     */
    public static int getStatusHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The navigation bar's height in pixels: the screen's full height less the height left to
     * the app.
     */
    public static int getBottomStatusHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        return real.heightPixels - usable.heightPixels;
    }
}
