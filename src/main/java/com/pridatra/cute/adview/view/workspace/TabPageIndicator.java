package com.pridatra.cute.adview.view.workspace;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// SHELL: issue 4 writes the body.
public class TabPageIndicator extends LinearLayout {
    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWorkSpace(WorkSpace workSpace) {
    }

    public void addTab(int index, String text) {
    }
}
