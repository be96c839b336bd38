package com.pridatra.cute.adview.view;

import android.content.Context;
import android.view.View;

// SHELL: issue 4 writes the body.
public class CustomADView {
    public CustomADView(Context context, int type) {
    }

    public View getCustomView() {
        return null;
    }
}
