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
                Thread thread = new Thread(runnable, name);
                return thread;
            }
        });
    }
}
