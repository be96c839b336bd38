package com.pridatra.cute.adview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * Adapter for NETWORK_TYPE_ADMOBMEDIUM, under the same AdView class check.
 */
public class AdMobMediumAdapter extends AdViewAdapter {
	public static final String ADMOB_BANNER_TEST = "ca-app-pub-3940256099942544/6300978111";
	public static final String ADMOB_KEYID_HOME = "YOUR_ADMOB_BANNER_AD_UNIT_ID";

	private AdBaseView adViewLayout;
	private LinearLayout mLinearLayout;
	private Context mContext;
	private String mAdUnitId;
	private static int networkType() {
		return AdRegistry.NETWORK_TYPE_ADMOBMEDIUM;
	}

	private AdMobCustomAdapter.LoadAdListener mLoadAdListener = null;
    public static void load(AdRegistry registry) {
        // 匹配确定类是否存在
        try {
            if (Class.forName("com.google.android.gms.ads.AdView") != null) {
                    registry.registerClass(networkType(), AdMobMediumAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
	}
	
	@Override
	public void handle(int adsize, AdMobCustomAdapter.LoadAdListener loadAdListener) {
		adViewLayout = adViewLayoutReference.get();
		if (adViewLayout == null) {
			return;
		}

		mContext = adViewLayout.context;
		if (mContext == null) {
			return;
		}
		
		mLoadAdListener = loadAdListener;
		
	    mLinearLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp = null;
		
		lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 0, 0, 0);
		lp.gravity = Gravity.CENTER;
	   mLinearLayout.setOrientation(LinearLayout.VERTICAL);
	   mLinearLayout.setBackgroundColor(Color.TRANSPARENT);
	   mLinearLayout.setLayoutParams(lp);
	
		
			mAdUnitId = ADMOB_BANNER_TEST;
	}

}
