package com.pridatra.cute.adview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * Adapter for NETWORK_TYPE_ADMOBCUSTOM. It is registered only if the AdMob AdView class can be
 * loaded.
 */
public class AdMobCustomAdapter extends AdViewAdapter {
	public static final String ADMOB_BANNER_TEST = "ca-app-pub-3940256099942544/6300978111";
    public static final String ADMOB_KEYID_HOME = "YOUR_ADMOB_CUSTOM_AD_UNIT_ID";
	private AdBaseView adViewLayout;
	private LinearLayout mLinearLayout;
	private Context mContext;
	private String mAdUnitId;
	private static int networkType() {
		return AdRegistry.NETWORK_TYPE_ADMOBCUSTOM;
	}

	public interface LoadAdListener {

		public void onAdSuccess();
		public void onAdError(String err);
		public void onAdClicked();
	
	}
	private LoadAdListener mLoadAdListener = null;
    public static void load(AdRegistry registry) {
        // 匹配确定类是否存在
        try {
            // Class.forName throws instead of returning null, so the catch, not this test, is what
            // skips registration.
            if (Class.forName("com.google.android.gms.ads.AdView") != null) {
                    registry.registerClass(networkType(), AdMobCustomAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
	}
	
	@Override
	public void handle(int adsize, LoadAdListener loadAdListener) {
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
	

		mAdUnitId = ADMOB_KEYID_HOME;
	}

}
