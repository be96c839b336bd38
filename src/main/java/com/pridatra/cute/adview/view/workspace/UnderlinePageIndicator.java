package com.pridatra.cute.adview.view.workspace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SHELL: issue 4 writes the body.
public class UnderlinePageIndicator extends View {
    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWorkSpace(WorkSpace workSpace) {
    }
}
