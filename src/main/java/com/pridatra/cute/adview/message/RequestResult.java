/*
 * Runs two independent GET requests, one for config and one for search, each on its own executor,
 * and delivers the response text to that kind's listener through a Handler. A newer getConfig or
 * getSearch call shuts down the earlier executor of its kind and removes any pending reply of that
 * kind. getInstance creates the instance, and stores its context, only on the first call.
 */
package com.pridatra.cute.adview.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pridatra.cute.adview.util.DeviceInfo;
import com.pridatra.cute.adview.util.LogSun;
import com.pridatra.cute.adview.util.UtilUrlHttp;

public class RequestResult {
	public interface Listener<T> {
		void onResponse(T response);
	}
	private static final int REQ_HOME_SUCCESS = 1;
	private static final int REQ_SEARCH_SUCCESS = 2;

	private static Context mContext;
	private static RequestResult mInstance;
	private CustomScheduledExecutor mHomeExecutor;
	private CustomScheduledExecutor mSearchExecutor;
	private Listener mHomeListener = null;
	private Listener mSearchListener = null;
	private String mHomeUrl = null;
	private String mSearchUrl = null;
	private Boolean mHomeGetting = false;
	private Boolean mSearchGetting = false;

	/**
	 * Handler() with no argument binds to the looper of the creating thread, so constructing this
	 * object on a thread without a looper throws. Setting the executor to null after delivery
	 * makes the next call skip shutdownNow.
	 */
	private Handler mRequestHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == REQ_HOME_SUCCESS){
				if(mHomeListener != null)
					mHomeListener.onResponse(msg.obj);
				mHomeExecutor = null;
			}else if(msg.what == REQ_SEARCH_SUCCESS){
				if(mSearchListener != null)
					mSearchListener.onResponse(msg.obj);
				mSearchExecutor = null;
			}
		}
	};

	public RequestResult(Context context) {
		mContext = context;
	}

	public static RequestResult getInstance(Context context) {
		if (mInstance == null)
			mInstance = new RequestResult(context);
		return mInstance;
	}

	public void getConfig(String url, Listener cb) {
		// With no network the call does nothing, and the listener is never called.
		if(DeviceInfo.isNetOn(mContext)){
			mHomeUrl = url;
			mHomeListener = cb;
			// Stops the earlier executor and drops a reply it already posted, so that a newer call
			// replaces any request still running.
			mRequestHandler.removeMessages(REQ_HOME_SUCCESS);
			if(mHomeExecutor != null){
				try {
					mHomeExecutor.shutdownNow();
				} catch (SecurityException se) {
				}
			}
			mHomeExecutor = new CustomScheduledExecutor("HomeExecutor");
			mHomeExecutor.submit(new Runnable() {
				@Override
				public void run() {
					sendHomeReq(mHomeUrl);
				}});
		}
	}

	/**
	 * Follows the same replacement steps as getConfig, using the search executor, URL and
	 * listener.
	 */
	public void getSearch(String url, Listener cb) {
		if(DeviceInfo.isNetOn(mContext)){
			mSearchUrl = url;
			mSearchListener = cb;
			mRequestHandler.removeMessages(REQ_SEARCH_SUCCESS);
			if(mSearchExecutor != null){
				try {
					mSearchExecutor.shutdownNow();
				} catch (SecurityException se) {
				}
			}
			mSearchExecutor = new CustomScheduledExecutor("SearchExecutor");
			mSearchExecutor.submit(new Runnable() {
				@Override
				public void run() {
					sendSearchReq(mSearchUrl);
				}});
		}
	}

	/**
	 * Only shuts down the executor. A reply already posted to the handler is still delivered to
	 * the search listener.
	 */
	public void cancelSearch() {
		if(mSearchExecutor != null){
			try {
				mSearchExecutor.shutdownNow();
			} catch (SecurityException se) {
			}
		}
	}

	/**
	 * On an exception nothing is sent to the listener, and mHomeGetting stays true.
	 */
	private void sendHomeReq(String url) {
		try {
			mHomeGetting = true;
			String result = UtilUrlHttp.get(url);
			mHomeGetting = false;
			LogSun.d("sendHomeReq result="+result);
			Message message = Message.obtain(mRequestHandler, REQ_HOME_SUCCESS);
			message.obj = result;
			mRequestHandler.sendMessage(message);
		} catch (Exception e) {
			LogSun.d("sendHomeReq Exception="+e.toString());
		}
	}

	/**
	 * Works like sendHomeReq: on an exception nothing is delivered and mSearchGetting stays true.
	 */
	private void sendSearchReq(String url) {
		try {
			mSearchGetting = true;
			String result = UtilUrlHttp.get(url);
			mSearchGetting = false;
			Message message = Message.obtain(mRequestHandler, REQ_SEARCH_SUCCESS);
			message.obj = result;
			mRequestHandler.sendMessage(message);
		} catch (Exception e) {
			LogSun.d("sendSearchReq Exception="+e.toString());
		}
	}

}
