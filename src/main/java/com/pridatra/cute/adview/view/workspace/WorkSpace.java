package com.pridatra.cute.adview.view.workspace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

// SHELL: issue 4 writes the body.
public class WorkSpace extends ViewGroup {
    public interface OnScreenSwitchListener {
        void onScreenSwitched(int screen);
    }

    public WorkSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnScreenSwitchListener(OnScreenSwitchListener listener) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
