package com.pridatra.cute.adview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SHELL: issue 4 writes the body.
public class ToastViewError extends View {
    public ToastViewError(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnim() {
    }
}
