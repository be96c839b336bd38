package com.pridatra.cute.clean.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that hands each message to its listener. The listener (a screen) is held
 * weakly, so a pending message does not keep a finished screen alive; once it is gone, messages
 * are dropped.
 */
public class SplashHandler extends Handler {

    public interface MessageListener {
        void onMessage(Message msg);
    }

    private final WeakReference<MessageListener> listener;

    public SplashHandler(MessageListener listener) {
        super(Looper.getMainLooper());
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener l = listener.get();
        if (l != null) {
            l.onMessage(msg);
        }
    }
}
