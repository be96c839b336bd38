/*
 * Keeps the context and ad container view given to the constructor, next to a fixed single-feed id
 * string.
 */
package com.pridatra.cute.clean.utils;

import android.content.Context;
import android.view.ViewGroup;

public class AdUtils {
	private ViewGroup mAdContainer;
	private Context mContext;
	private static final  String SINGLE_FEED_ID    = "YOUR_SINGLE_FEED_ID";
	public AdUtils(Context context,ViewGroup ad_container){
		mContext = context;
		mAdContainer = ad_container;
	}
	
}
