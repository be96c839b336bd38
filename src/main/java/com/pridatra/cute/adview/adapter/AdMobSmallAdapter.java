package com.pridatra.cute.adview.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.pridatra.cute.adview.util.LogSun;

/**
 * Adapter for NETWORK_TYPE_ADMOBSMALL, under the same AdView class check.
 */
public class AdMobSmallAdapter extends AdViewAdapter {
	public static final String ADMOB_BANNER_TEST = "ca-app-pub-3940256099942544/6300978111";
	public static final String ADMOB_KEYID_HOME = "YOUR_ADMOB_BANNER_AD_UNIT_ID";

	private AdBaseView adViewLayout;
	private LinearLayout mLinearLayout;
	private Context mContext;
	private String mAdUnitId;
	private static int networkType() {
		return AdRegistry.NETWORK_TYPE_ADMOBSMALL;
	}

	private AdMobCustomAdapter.LoadAdListener mLoadAdListener = null;
    public static void load(AdRegistry registry) {
        // 匹配确定类是否存在
        try {
            if (Class.forName("com.google.android.gms.ads.AdView") != null) {
                    registry.registerClass(networkType(), AdMobSmallAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
	}
	
	@Override
	public void handle(int adsize, AdMobCustomAdapter.LoadAdListener loadAdListener) {
		LogSun.d("-------------- AdMobSmallAdapter onAdClosed");
		
		adViewLayout = adViewLayoutReference.get();
		if (adViewLayout == null) {
			LogSun.d("-------------- AdMobSmallAdapter onAdClosed");
			return;
		}

		mContext = adViewLayout.context;
		if (mContext == null) {
			return;
		}
		
		mLoadAdListener = loadAdListener;
		
	    mLinearLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp = null;
		
		lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		lp.gravity = Gravity.CENTER;
	   mLinearLayout.setOrientation(LinearLayout.VERTICAL);
	   mLinearLayout.setLayoutParams(lp);
	
		
		mAdUnitId = ADMOB_KEYID_HOME;
	}

}
