/*
 * Sends packages to the server on a background executor and then tells the package handler to send
 * its next package. requestDoing picks GET or POST from the package type. A normal reply, a
 * response containing the text "error", and an exception all end in sendNextPackage, so the queue
 * is asked to move on in every case.
 */
package com.pridatra.cute.adview.message;

import android.content.Context;

import com.pridatra.cute.adview.manager.Constants;
import com.pridatra.cute.adview.util.UtilUrlHttp;

import java.net.URLEncoder;

public class RequestHandler implements IRequestHandler {

    private static Context context;
    private IPackageHandler packageHandler;
    private CustomScheduledExecutor scheduledExecutor;

    public RequestHandler(IPackageHandler pkgHandler, Context con) {
        // checkExecutor runs before the field is assigned, so on a new object it finds null and
        // does nothing.
        checkExecutor();
        context = con;
        packageHandler = pkgHandler;
        scheduledExecutor = new CustomScheduledExecutor("RequestHandler");

    }

    @Override
    public void sendPackage(final Package pkg) {
        // Returns at once, and the network call runs on the executor's thread.
        scheduledExecutor.submit(new Runnable() {
            @Override
            public void run() {
                sendInternal(pkg);
            }});
    }

    private void checkExecutor() {
        if (scheduledExecutor != null) {
            try {
                scheduledExecutor.shutdownNow();
            } catch (SecurityException se) {
            }
        }
    }

    private void sendInternal(Package pkg) {
        try {
            String response = requestDoing(pkg);
            // A null response throws here and lands in the catch below, which also moves on.
            if (!response.contains("error")) {
                requestFinished(response);
            } else {
                packageHandler.sendNextPackage();
            }
        } catch (Exception e) {
            packageHandler.sendNextPackage();
        }
    }

    private void requestFinished(String response) {
        packageHandler.sendNextPackage();
    }

    /**
     * The URL is built as base URL for the type, then path, then the URL-encoded parameter string
     * appended directly. requestPost instead passes the unencoded string to UtilUrlHttp.post.
     */
    private String requestGet(Package pkg) {
        StringBuffer sb = new StringBuffer();
        sb.append(Constants.getBaseUrl(pkg.getType()));
        sb.append(pkg.getPath());
        sb.append(URLEncoder.encode(pkg.getParametersExtr()));
        return UtilUrlHttp.get(sb.toString());
    }

    private String requestPost(Package pkg) {
        StringBuffer sb = new StringBuffer();
        sb.append(Constants.getBaseUrl(pkg.getType()));
        sb.append(pkg.getPath());
        return UtilUrlHttp.post(sb.toString(), pkg.getParametersExtr());
    }

    // Type 1 is GET, type 2 is POST; anything else falls back to GET
    private String requestDoing(Package pkg) {
        if (pkg.getType()==1) {
            return requestGet(pkg);
        } else if (pkg.getType()==2) {
            return requestPost(pkg);
        }
        return requestGet(pkg);
    }
}
