package com.pridatra.cute.adview.util;

import android.widget.ImageView;

// SHELL: issue 4 writes the body.
public class BitmapUtil {
    public static void releaseImageView(ImageView imageView) {
    }
}
