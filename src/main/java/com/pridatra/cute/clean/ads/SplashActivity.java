/*
 * Runs a splash screen that may show a splash ad before opening the app's own splash screen in the
 * ui package. onCreate creates the ad loader, arms a 3-second fallback message and starts a worker
 * that fetches the ad switch (data.isAd); with "1" and a loader, the worker loads the ad. If
 * creating the loader throws, a second path does the same check with its own handler. On "1", that
 * path initialises the SDK and loads the ad from showAdTask. The ad callbacks, message 1 in
 * onMessage and a return after onStop all leave through jumpToMain.
 */
package com.pridatra.cute.clean.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.MainThread;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bykv.vk.openvk.TTAppDownloadListener;
import com.bykv.vk.openvk.TTSphObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;
import com.hww.da.ads.AdSdkHolder;
import com.pridatra.cute.clean.qx;

import org.json.JSONObject;

public class SplashActivity extends Activity implements SplashHandler.MessageListener {
    /**
     * Set in onStop and never cleared, so any resume after the screen was hidden leaves through
     * jumpToMain.
     */
    private boolean stopped;
    private FrameLayout splashContainer;
    private TTVfNative vfNative;
    /**
     * Carries the 3-second what-1 message, the what-1 failure message from adCheckThread, and
     * showAdTask on the fallback path.
     */
    private final SplashHandler delayHandler = new SplashHandler(this);
    /**
     * Created only on the fallback path in onCreate; static, so the fallback worker reads the
     * handler from the latest such creation.
     */
    private static Handler splashHandler;

    /**
     * Read by onMessage: while false, message 1 leads to jumpToMain.
     */
    boolean skipEnabled;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131361894);
        qx.PermissionHelper.request(this, 1);
        splashContainer = findViewById(2131231211);
        try {
            // If this throws, the timer and adCheckThread below are not started, and the catch
            // block takes over with its own check.
            vfNative = AdSdkHolder.getInstance().getAdSdk().createVfNative(this);
            // Sent with what 1, the code onMessage turns into jumpToMain while skipEnabled is
            // false, whether or not an ad is showing by then.
            delayHandler.sendEmptyMessageDelayed(1, 3000);

            adCheckThread.start();
        } catch (Exception e) {
            e.printStackTrace();

            splashHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 1) {
                        delayHandler.postDelayed(showAdTask, 100);
                    } else {
                        jumpToMain();
                    }

                }
            };

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Message msg = splashHandler.obtainMessage();

                        JSONObject result = AdRequester.request(AdConfig.requestUrl, "GET", "", "", 3, false);
                        String isOpen = result.getJSONObject("data").getString("isAd");
                        Log.v("aaa123---0>", isOpen);

                        // Any value other than "1", for example "0", maps to 2 and opens the main
                        // splash at once.
                        if (isOpen.equals("1")) {
                            msg.what = 1;
                        } else {
                            msg.what = 2;
                        }

                        splashHandler.sendMessage(msg);
                    } catch (Exception e) {
                        // A failed request, or a response without data.isAd, goes on to the main
                        // splash on the main thread.
                        splashHandler.sendEmptyMessage(2);
                    }
                }
            }).start();
        }

    }

    Runnable showAdTask = new Runnable() {
        @Override
        public void run() {
            // On the fallback path vfNative is still null, because the call in onCreate threw
            // before assigning it, so this branch initialises the SDK and creates the loader
            // again.
            if (vfNative == null) {
                Log.v("aaayy", "!23");
                AdSdkHolder.getInstance().init(SplashActivity.this);
                vfNative = AdSdkHolder.getInstance().getAdSdk().createVfNative(SplashActivity.this);
                loadSplashAd();
            } else {
                // A non-null loader here means this task loads no ad, and the screen goes straight
                // on.
                jumpToMain();
            }
        }
    };

    Thread adCheckThread = new Thread(new Runnable() {
        @Override
        public void run() {
            try {

                JSONObject result = AdRequester.request(AdConfig.requestUrl, "GET", "", "", 5, false);
                String isOpen = result.getJSONObject("data").getString("isAd");
                Log.v("isOpen", isOpen);

                // Non-null only when the createVfNative call in onCreate succeeded; loadSplashAd
                // then runs from this worker thread.
                boolean hasVfNative = vfNative != null;
                // When isAd is not "1", nothing is sent, and the 3-second message is what leaves.
                if (isOpen.equals("1") & hasVfNative) {
                    loadSplashAd();
                }
            } catch (Exception e) {
                // Leaves on the main thread, as the fallback timer's message does.
                delayHandler.sendEmptyMessage(1);
            }


        }
    });

    @Override
    protected void onResume() {
        // After onStop, for example once the user switched away, returning here skips the rest of
        // the ad and goes on.
        if (stopped) {
            jumpToMain();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * 跳转到应用的启动页面
     */
    private void jumpToMain() {
        // Once this screen is finishing it has already gone on: a later way out (the fallback
        // timer after an error) does not open the main splash a second time.
        if (isFinishing()) {
            return;
        }
        // Opens ui.SplashActivity, a different class that shares this simple name, so the full
        // package is written out.
        Intent intent = new Intent(SplashActivity.this, com.pridatra.cute.clean.ui.SplashActivity.class);
        startActivity(intent);
        if (splashContainer != null) {
            splashContainer.removeAllViews();
        }
        finish();
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        VfSlot adSlot = new VfSlot.Builder()
                .setCodeId(AdConfig.codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        // Each outcome except a null ad or a shown ad leads to jumpToMain; a shown ad leaves
        // through onSkip, onTimeOver or the 3-second message.
        vfNative.loadSphVs(adSlot, new TTVfNative.SphVfListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                Log.d("SplashActivity", String.valueOf(message));
                logStatus("error   " + code + "    " + message);
                jumpToMain();
            }

            @Override
            @MainThread
            public void onSphVsLoad(TTSphObject ad) {
                Log.d("SplashActivity", "开屏广告请求成功");
                // A null ad returns without navigating, so the 3-second message, if it was armed,
                // is what leaves.
                if (ad == null) {
                    return;
                }
                View view = ad.getSplashView();
                // The view is attached only while the container exists and this screen is not
                // finishing, for example not after the fallback message already called jumpToMain.
                if (view != null && splashContainer != null && !SplashActivity.this.isFinishing()) {
                    splashContainer.removeAllViews();
                    splashContainer.addView(view);
                } else {
                    jumpToMain();
                }
                // The listener is set even when jumpToMain has just run above.
                ad.setSplashInteractionListener(new TTSphObject.VfInteractionListener() {
                    @Override
                    public void onClicked(View view, int type) {
                        Log.d("SplashActivity", "onAdClicked");
                        logStatus("开屏广告点击");
                    }

                    @Override
                    public void onShow(View view, int type) {
                        Log.d("SplashActivity", "onAdShow");
                        logStatus("开屏广告展示");
                    }

                    @Override
                    public void onSkip() {
                        Log.d("SplashActivity", "onAdSkip");
                        logStatus("开屏广告跳过");
                        jumpToMain();
                    }

                    @Override
                    public void onTimeOver() {
                        Log.d("SplashActivity", "onAdTimeOver");
                        logStatus("开屏广告倒计时结束");
                        jumpToMain();
                    }
                });
                // 4: download-type ad
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Per-listener flag, so only the first onDownloadActive call reports
                        // status and later calls do nothing.
                        boolean activeNotified;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!activeNotified) {
                                logStatus("下载中...");
                                activeNotified = true;
                            }
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            logStatus("下载失败...");
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            logStatus("下载暂停...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            logStatus("下载完成...");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            logStatus("安装完成...");
                        }
                    });
                }
            }

            @Override
            @MainThread
            public void onTimeout() {
                logStatus("开屏广告加载超时");
                jumpToMain();
            }
        }, 3000);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onMessage(Message msg) {
        // Only what 1 is acted on; any other code is ignored.
        switch (msg.what) {
            case 1:
                if (!skipEnabled) {
                    jumpToMain();
                }
                break;
            default:
                break;
        }
    }

    private void logStatus(String s) {
    }
}
