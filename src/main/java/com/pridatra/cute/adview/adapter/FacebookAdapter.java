package com.pridatra.cute.adview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * Adapter for NETWORK_TYPE_FACEBOOK, registered only if com.facebook.ads.NativeAd can be loaded.
 */
public class FacebookAdapter extends AdViewAdapter {
	public static final String FB_KEYID_HOME = "YOUR_FB_NATIVE_PLACEMENT_ID";
	public static final String FB_KEYID_TEST2 = "YOUR_PLACEMENT_ID";
	public static final String FB_KEYID_TEST3 = "VID_HD_9_16_39S_APP_INSTALL#YOUR_PLACEMENT_ID";
	public static final String FB_KEYID_TEST4 = "VID_HD_9_16_39S_APP_INSTALL#YOUR_FB_NATIVE_PLACEMENT_ID";
	public static final String FB_KEYID_CLEAN = "YOUR_FB_NATIVE_PLACEMENT_ID";
	private AdBaseView adViewLayout;
	private LinearLayout mLinearLayout;
	private Context mContext;
	private static int networkType() 
	{
		return AdRegistry.NETWORK_TYPE_FACEBOOK;
	}
	
	private AdMobCustomAdapter.LoadAdListener mLoadAdListener = null;
    public static void load(AdRegistry registry) {
        // 匹配确定类是否存在
        try {
            if (Class.forName("com.facebook.ads.NativeAd") != null) {
                registry.registerClass(networkType(), FacebookAdapter.class);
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

		mLinearLayout.removeAllViews();
	}

	/**
	 * Replaces the container built in handle with a new one that, unlike handle's, sets no
	 * gravity.
	 */
	private void initView(String mFBKeyId,AdMobCustomAdapter.LoadAdListener loadAdListener) {
		mLinearLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp = null;

		lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 0, 0, 0);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setBackgroundColor(Color.TRANSPARENT);
		mLinearLayout.setLayoutParams(lp);
		mLinearLayout.removeAllViews();
	}

}
