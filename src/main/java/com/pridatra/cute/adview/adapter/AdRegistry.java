package com.pridatra.cute.adview.adapter;

import android.util.SparseArray;

public class AdRegistry {
	public static final int NETWORK_TYPE_FACEBOOK = 1;
	public static final int NETWORK_TYPE_ADMOBSMALL = 2;
	public static final int NETWORK_TYPE_ADMOBMEDIUM = 3;
	public static final int NETWORK_TYPE_ADMOBCUSTOM = 4;
	
	public static final int NETWORK_TYPE_ADOOURVIEW = 5;
	private static AdRegistry mInstance = null;
	private SparseArray<Class<? extends AdViewAdapter>> sparseArray = null;

	private AdRegistry() {
		sparseArray = new SparseArray<Class<? extends AdViewAdapter>>();
	}

	/**
	 * Builds and fills the registry on the first call; later calls return the same instance.
	 */
	public static AdRegistry getInstance() {
		if (mInstance == null) {
			mInstance = new AdRegistry();
			mInstance.loadAdapters();
		}

		return mInstance;
	}

	/**
	 * Each load has its own catch for Error, so a linkage failure for one SDK does not stop the
	 * rest registering.
	 */
	private void loadAdapters() {
		try {
			AdMobCustomAdapter.load(this);
		} catch (Error e) {
		}
		
		try {
			AdMobMediumAdapter.load(this);
		} catch (Error e) {
		}
		
		try {
			AdMobSmallAdapter.load(this);
		} catch (Error e) {
		}

		try {
			FacebookAdapter.load(this);
		} catch (Error e) {
		}
	}

	/**
	 * A later registration for the same type replaces the earlier class.
	 */
	public void registerClass(Integer adType, Class<? extends AdViewAdapter> adapterClass) {
		this.sparseArray.put(adType, adapterClass);
	}

	public Class<? extends AdViewAdapter> adapterClassForAdType(Integer adType) {
		return this.sparseArray.get(adType);
	}
	
	
}
