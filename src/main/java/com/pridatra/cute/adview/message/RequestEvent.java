/*
 * Static entry point for event reports. event() checks the network, builds an event package from
 * the application context, queues it on the package handler, and then asks that handler to send
 * its first queued package. The handlers are held in static fields, and getRequestHandler creates
 * its RequestHandler once and reuses it.
 */
package com.pridatra.cute.adview.message;

import android.content.Context;

import com.pridatra.cute.adview.util.DeviceInfo;
import com.pridatra.cute.adview.util.LogSun;

public class RequestEvent {

    private static IRequestHandler requestHandler = null;
    private static IPackageHandler packageHandler = null;
    private static Context context;

    /**
     * Returns the stored handler once initData has set one. Otherwise it returns a new
     * PackageHandler, which this method does not store.
     */
    public static IPackageHandler getPackageHandler(Context cont) {
        if (packageHandler != null) {
            LogSun.d("----packageHandler YES");
            return packageHandler;
        }else{
            LogSun.d("----packageHandler NEW");
            return new PackageHandler(cont);
        }
    }

    public static IRequestHandler getRequestHandler(Context cont) {
        if (requestHandler != null) {
            LogSun.d("====requestHandler YES");
        } else {
            requestHandler = new RequestHandler(getPackageHandler(cont), cont);
            LogSun.d("====requestHandler NEW");
        }
        return requestHandler;
    }

    private static void initData(Context mcontext) {
        context = mcontext.getApplicationContext();
        packageHandler = getPackageHandler(mcontext);
    }

    public static void event(Context mcontext, String action, String type, String data) {
        // Nothing is queued while the network is off, so the event is dropped.
        if (DeviceInfo.isNetOn(mcontext)) {
            initData(mcontext);
            PackageBuilder packageBuilder = new PackageBuilder(context);
            packageHandler.addPackage(packageBuilder.buildEventPackage(action, type, data));
            packageHandler.sendFirstPackage();
        }
    }

}
