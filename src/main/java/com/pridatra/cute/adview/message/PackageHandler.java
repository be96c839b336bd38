package com.pridatra.cute.adview.message;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

/**
 * The queue of packages RequestEvent fills. Packages go out one at a time: the head is sent, and
 * only when the request handler reports it done (sendNextPackage) is it dropped and the next sent.
 */
public class PackageHandler implements IPackageHandler {

    private final Context context;
    private final List<Package> packageQueue = new LinkedList<Package>();
    private boolean sending = false;

    public PackageHandler(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void addPackage(Package pkg) {
        packageQueue.add(pkg);
    }

    @Override
    public synchronized void sendFirstPackage() {
        if (sending || packageQueue.isEmpty()) {
            return;
        }
        sending = true;
        RequestEvent.getRequestHandler(context).sendPackage(packageQueue.get(0));
    }

    @Override
    public synchronized void sendNextPackage() {
        if (!packageQueue.isEmpty()) {
            packageQueue.remove(0);
        }
        sending = false;
        sendFirstPackage();
    }
}
