package com.pridatra.cute.adview.adapter;

import com.pridatra.cute.adview.util.LogSun;

import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class AdViewAdapter {
	protected SoftReference<AdBaseView> adViewLayoutReference;
	/**
	 * These are static, so only one adapter is live across all AdBaseView instances.
	 */
	private static AdViewAdapter lastAdapter;
	private static AdViewAdapter adapter;
	
	public abstract void handle(int adsize, AdMobCustomAdapter.LoadAdListener loadAdListener);

	public void setParameters(AdBaseView adViewLayout) {
		this.adViewLayoutReference = new SoftReference<AdBaseView>(adViewLayout);
	}

	private static AdViewAdapter getAdapter(AdBaseView adViewLayout, Integer adType) {
		Class<? extends AdViewAdapter> adapterClass = AdRegistry.getInstance().adapterClassForAdType(adType);
		AdViewAdapter ret = null;

		if (adapterClass != null) {
			ret = getNetworkAdapter(adapterClass, adViewLayout, adType);
		} else {
			ret = unknownAdNetwork(adViewLayout, adType);
		}

		return ret;
	}

	/**
	 * Needs a public no-arg constructor; any reflection failure yields null.
	 */
	private static AdViewAdapter getNetworkAdapter(Class<? extends AdViewAdapter> adapterClass, AdBaseView adViewLayout, Integer adType) {
		AdViewAdapter ret = null;

		try {
			Constructor<? extends AdViewAdapter> constructor = adapterClass.getConstructor(new Class<?>[0]);
			ret = constructor.newInstance(new Object[0]);
			ret.setParameters(adViewLayout);
		} catch (SecurityException | NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
		}

		return ret;
	}

	/**
	 * Returns null after logging, which makes handleOne throw at adapter.handle.
	 */
	private static AdViewAdapter unknownAdNetwork(AdBaseView adViewLayout, Integer adType) {
		LogSun.d("Unsupported ration type: " + adType);
		return null;
	}
	
	/**
	 * The previous adapter is cleaned before the new one is built. If getAdapter returns null,
	 * handle throws, and AdBaseView.handleAd catches it.
	 */
	public static void handleOne(AdBaseView adViewLayout, Integer adType, AdMobCustomAdapter.LoadAdListener loadAdListener) {
	    if (adapter != null) {
	        lastAdapter = adapter;
	    }

	    if (lastAdapter != null) {
	        lastAdapter.clean();
	        lastAdapter = null;
	    }
	    
		adapter = getAdapter(adViewLayout, adType);

		LogSun.d("Valid adapter, calling handle()");

		adapter.handle(adViewLayout.getAdSize(), loadAdListener);
	}
	
	/**
	 * A no-op here; handleOne calls it on the outgoing adapter.
	 */
	public void clean() {
	}
}
