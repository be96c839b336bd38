/*
 * Shows a full-screen video ad between the app's cleaning screens, then opens the screen named by
 * the "intent" extra. onCreate installs a main-thread handler and starts a worker thread. The
 * worker fetches the ad switch (data.isAd) from AdConfig.requestUrl, and its answer decides the
 * route. With isAd "1" the handler waits for the ad manager's close callback before navigating;
 * otherwise it navigates at once. onResume asks the ad manager to show its ad on every resume,
 * separately from that check.
 */
package com.pridatra.cute.clean.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.pridatra.cute.clean.dust.ClearDrainActivity;
import com.pridatra.cute.clean.dust.ClearDustActivity;
import com.pridatra.cute.clean.ui.CpuCleaningActivity;

import org.json.JSONObject;

public class FullVideo extends Activity {

    /**
     * Static, so the worker thread reads whichever handler the latest onCreate stored; it must be
     * set before the thread sends.
     */
    static Handler messageHandler;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131361841);

        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // what 1 means the server answered isAd "1": navigation is deferred to the ad's
                // close callback instead of happening here.
                if (msg.what == 1) {
                    try {
                        // Any exception from the ad manager is swallowed, and then nothing in this
                        // handler navigates, so the screen stays open.
                        com.hww.da.ads.FullVideoAdManager.getInstance().setOnFullVideoListener(new adlib.listener.fullvideo.FullVideoListener() {
                            @Override
                            public void onAdClose() {
                                Intent intent = new Intent();

                                String target = getIntent().getStringExtra("intent");
                                // "1" opens ClearDustActivity, "2" opens ClearDrainActivity and
                                // "3" opens CpuCleaningActivity. Any other value starts nothing and
                                // leaves this screen open.
                                if (target.equals("1")) {
                                    intent.setClass(FullVideo.this, ClearDustActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else if (target.equals("2")) {
                                    intent.setClass(FullVideo.this, ClearDrainActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else if (target.equals("3")) {
                                    intent.setClass(FullVideo.this, CpuCleaningActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        });
                    } catch (Exception ignored) {
                    }
                } else {
                    // Reached with what 0, from any isAd other than "1" or from a failed request;
                    // uses the same mapping as the close listener, without waiting for an ad.
                    Intent intent = new Intent();

                    String target = getIntent().getStringExtra("intent");
                    if (target.equals("1")) {
                        intent.setClass(FullVideo.this, ClearDustActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (target.equals("2")) {
                        intent.setClass(FullVideo.this, ClearDrainActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (target.equals("3")) {
                        intent.setClass(FullVideo.this, CpuCleaningActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        };

        // Started once the handler is set, so the thread always has a handler to answer to.
        adCheckThread.start();
    }

    /**
     * Built with the activity instance and started in onCreate; a Thread can be started only once,
     * so each instance runs one check.
     */
    Thread adCheckThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Runs on its own thread because it makes a network request. Any failure, including a
            // missing data.isAd field, is printed and handled as no ad.
            JSONObject rc = AdRequester.request(AdConfig.requestUrl, "GET", "", "", 3, false);
            try {
                String isOpen = rc.getJSONObject("data").getString("isAd");

                // obtainMessage leaves what at 0, so only isAd "1" changes the route; for example
                // "0" and "2" both send 0.
                Message msg = messageHandler.obtainMessage();
                if (isOpen.equals("1")) {
                    msg.what = 1;
                }
                messageHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                messageHandler.sendEmptyMessage(0);
            }
        }
    });

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Called on every resume, including the first one right after onCreate, before the
            // worker has answered; any exception is ignored.
            com.hww.da.ads.FullVideoAdManager.getInstance().showAd(this);
        } catch (Exception ignored) {

        }
    }
}
