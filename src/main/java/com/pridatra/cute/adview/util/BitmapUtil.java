package com.pridatra.cute.adview.util;

import android.widget.ImageView;

/**
 * Bitmap helpers for the screens.
 */
public class BitmapUtil {
    /**
     * Takes the drawable off the view, so the bitmap it showed is no longer held by the screen
     * and can be freed. The bitmap is not recycled: a resource bitmap is shared through the
     * resources' drawable cache, and recycling it would break its next user.
     */
    public static void releaseImageView(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setImageDrawable(null);
    }
}
