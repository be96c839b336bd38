package com.pridatra.cute.adview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dust.clear.ola.R;

/**
 * The app's own ad card, shown where a network ad failed: TYPE_CARD is the card alone, for an ad
 * container; TYPE_FULL_SCREEN is the card centred on a full-screen page.
 */
public class CustomADView {
    public static final int TYPE_CARD = 1;
    public static final int TYPE_FULL_SCREEN = 2;

    private final Context mContext;
    private final int mType;

    public CustomADView(Context context, int type) {
        mContext = context;
        mType = type;
    }

    public View getCustomView() {
        int layout = mType == TYPE_FULL_SCREEN ? R.layout.custom_ad_full : R.layout.custom_ad_view;
        return LayoutInflater.from(mContext).inflate(layout, null);
    }
}
