/*
 * One core thread, so scheduled tasks run one at a time; every thread the factory makes gets the
 * given name.
 */
package com.pridatra.cute.adview.message;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * A one-thread scheduled executor whose thread carries the given name.
 */
public class CustomScheduledExecutor extends ScheduledThreadPoolExecutor {

    public CustomScheduledExecutor(final String name) {
        super(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, name);
            }
        });
    }
}
