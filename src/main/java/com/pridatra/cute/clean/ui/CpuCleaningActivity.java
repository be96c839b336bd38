/*
 * Runs a short fake CPU-cleaning animation, then swaps to a results screen with ad slots. onCreate
 * wires the views, builds a main-thread Handler and starts a REFRESH_PROGRESS loop. Each tick adds
 * 10 to mProgress, tints the CPU icon by progress band and, at 100, calls afterClean to show the
 * results layout. Once the results panel finishes its rotate-in animation, the interstitial
 * created in resetState is shown. The activity also receives Facebook, AdMob banner and AdMob
 * interstitial callbacks, which show, hide or replace the ad container, and onDestroy drops all
 * pending handler work.
 */
package com.pridatra.cute.clean.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dust.clear.ola.R;
import com.pridatra.cute.adview.adnative.AdViewManager;
import com.pridatra.cute.adview.manager.GoogleAnalyticsManager;
import com.pridatra.cute.adview.message.RequestEvent;
import com.pridatra.cute.adview.util.BitmapUtil;
import com.pridatra.cute.adview.view.AdFaceBookView;
import com.pridatra.cute.adview.view.AdMobInterstitialView;
import com.pridatra.cute.adview.view.AdMobView;
import com.pridatra.cute.adview.view.CustomADView;
import com.pridatra.cute.clean.utils.AppUtil;
import com.pridatra.cute.clean.utils.DisplayUtils;
import com.pridatra.cute.clean.utils.LogDebug;
import com.pridatra.cute.clean.utils.UtilProcess;
import com.pridatra.cute.clean.widget.AnimUtils;
import com.pridatra.cute.clean.widget.FanView;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the three ad listener interfaces so the ad objects registered in resetState report
 * back here. The callbacks use fields set in initViews, so they rely on onCreate having run first.
 */
public class CpuCleaningActivity extends Activity implements AdFaceBookView.ClickFBAdListener, AdMobView.LoadAdMobAdListener, AdMobInterstitialView.InterstitialAdMobAdListener {
    /**
     * Handler message codes. Only REFRESH_PROGRESS, MSG_PROCESS_BEGIN and MSG_PROCESS_POS have
     * cases in handleMessage; any other value falls to the default branch and does nothing.
     */
    private static final int MSG_PROCESS_BEGIN = 8209;
    private static final int MSG_PROCESS_POS = 8210;
    private static final int MSG_CPU_PROCESS_FINISH = 8211;
    private static final int MSG_CPU_PROCESS_CLEAN_FINISH = 8212;
    private static final int REFRESH_PROGRESS = 8213;
    private ImageView mImageView;
    private FanView mFanView;
    /**
     * Fake cleaning progress in percent, raised by 10 on each REFRESH_PROGRESS tick and read by
     * MSG_PROCESS_BEGIN to choose the icon tint.
     */
    private int mProgress = 0;
    private Handler handler;
    private TextView mMiddleLevelCPU;
    private TextView mMiddleLevelRAM;
    private TextView mMiddleLevelBattery;
    private TextView mMiddleLevelSD;
    private LinearLayout mAdContainer;
    private LinearLayout mAdContainer_2;
    private RelativeLayout mAdStyleRL;
    private LinearLayout mAfterCleanLL;
    private RelativeLayout mCleaningRl;
    private RelativeLayout mSuccessRL;
    private LinearLayout mCleanedSLV;
    private Button mBackBT;

    private LinearLayout mAppProductOneView;
    private LinearLayout mAppProductSecondView;
    private LinearLayout mAppProductThirdView;
    private Button btn_download_1;
    private Button btn_download_2;
    private Button btn_download_3;
    private RelativeLayout mCPUAfterCleanRL;
    private RelativeLayout mSdCardAfterCleanRL;
    private RelativeLayout mRAMAfterCleanRL;
    private RelativeLayout mBatteryAfterCleanRL;
    private View mFanPicView;
    private AdMobInterstitialView mAdMobInterstitialView;
    /**
     * Becomes true only when showADOnAfterClean runs, so onFullAdMobSuccess does not show an
     * interstitial that finishes loading during the cleaning animation.
     */
    private boolean isCanShow = false;
    private NestedScrollView mNestedScrollView;

    private final static String POSITION_ID = "YOUR_POSITION_ID";

    private View.OnClickListener appProductViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 19 and above the status and navigation bars become translucent, so content draws
        // underneath them; initViews makes up for this with margins on mAfterCleanLL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // requestWindowFeature has to come before setContentView, because Android throws once
        // content has been added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cpu_splsh);


        // Must run before resetState, because getAdFaceBookView calls removeAllViews on
        // mAdContainer, which is only assigned here.
        initViews();

        // A Handler built without a Looper binds to the looper of the creating thread, here the
        // main thread, so every step below can touch views directly.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case REFRESH_PROGRESS:
                        // Re-queues itself first, so the loop ticks every 200 ms whatever happens
                        // below. It stops only when onDestroy removes all pending messages.
                        handler.sendEmptyMessageDelayed(REFRESH_PROGRESS, 200);
                        // Queued with no delay but handled after this message returns, so the tint
                        // step sees the already raised value: the first tick sets 10, and the tint
                        // then uses cpu_01.
                        handler.sendEmptyMessageDelayed(MSG_PROCESS_BEGIN, 0);

                        mProgress = mProgress + 10;
                        mFanView.setProgress(mProgress);

                        // This is an equality test, so the tenth tick (10 × 10 = 100) triggers
                        // afterClean exactly once. Later ticks reach 110, 120 and so on without
                        // matching again.
                        if (mProgress == 100) {
                            handler.sendEmptyMessageDelayed(MSG_PROCESS_POS, 0);
                            mImageView.clearColorFilter();
                        }
                        break;
                    case MSG_PROCESS_POS:
                        afterClean();
                        break;
                    case MSG_PROCESS_BEGIN:
                        // Tint bands by progress: 10 gives cpu_01; 20–40 give cpu_02; 50–70 give
                        // cpu_03; 80–90 give cpu_04; 100 and above give phone_cpu_red. Each branch
                        // rebuilds the filtered drawable from the phone_cpu mipmap.
                        if (mProgress < 20) {
                            int color = getResources().getColor(R.color.cpu_01);
                            mImageView.setImageDrawable(DisplayUtils.setFilter(CpuCleaningActivity.this, CpuCleaningActivity.this.getResources().getDrawable(R.mipmap.phone_cpu), color));
                        } else if (mProgress >= 20 && mProgress < 50) {
                            int color = getResources().getColor(R.color.cpu_02);
                            mImageView.setImageDrawable(DisplayUtils.setFilter(CpuCleaningActivity.this, CpuCleaningActivity.this.getResources().getDrawable(R.mipmap.phone_cpu), color));
                        } else if (mProgress >= 50 && mProgress < 80) {
                            int color = getResources().getColor(R.color.cpu_03);
                            mImageView.setImageDrawable(DisplayUtils.setFilter(CpuCleaningActivity.this, CpuCleaningActivity.this.getResources().getDrawable(R.mipmap.phone_cpu), color));
                        } else if (mProgress >= 80 && mProgress < 100) {
                            int color = getResources().getColor(R.color.cpu_04);
                            mImageView.setImageDrawable(DisplayUtils.setFilter(CpuCleaningActivity.this, CpuCleaningActivity.this.getResources().getDrawable(R.mipmap.phone_cpu), color));
                        } else {
                            int color = getResources().getColor(R.color.phone_cpu_red);
                            mImageView.setImageDrawable(DisplayUtils.setFilter(CpuCleaningActivity.this, CpuCleaningActivity.this.getResources().getDrawable(R.mipmap.phone_cpu), color));
                        }
                        break;
                    default:
                        break;
                }
            }

        };

        // 重置状态
        resetState();

        // 开始刷新进度
        handler.sendEmptyMessageDelayed(REFRESH_PROGRESS, 0);

        initProductData();

        // Both the CPU-clean and total-clean timestamps are set to the moment the screen opens,
        // not the moment the animation finishes.
        UtilProcess.setCleanCPUTime(getApplicationContext(), System.currentTimeMillis());
        UtilProcess.setCleanTotalTime(getApplicationContext(), System.currentTimeMillis());

        // Records a screen view and an activity start event under the same name.
        GoogleAnalyticsManager.trackScreen("CpuCleaningActivity");
        GoogleAnalyticsManager.trackEvent(getApplicationContext
                (), "activity", "start", "CpuCleaningActivity");
    }


    private void initViews() {
        mAdStyleRL = (RelativeLayout) findViewById(R.id.ad_style_ll);
        mCleaningRl = (RelativeLayout) findViewById(R.id.splash_check_temp_re);
        mAfterCleanLL = (LinearLayout) findViewById(R.id.after_clean_ll);
        mCleanedSLV = (LinearLayout) findViewById(R.id.cleaned_slv);
        mSuccessRL = (RelativeLayout) findViewById(R.id.success_rl);
        mImageView = (ImageView) findViewById(R.id.cpu_circle_iv_re);
        mAdContainer = (LinearLayout) findViewById(R.id.ad_container);
        mFanPicView = findViewById(R.id.fan_pic);
        mBackBT = (Button) findViewById(R.id.back_bt);
        mNestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);

        mMiddleLevelCPU = (TextView) findViewById(R.id.rl1_tx_title);
        mMiddleLevelBattery = (TextView) findViewById(R.id.rl4_tx_title);
        mMiddleLevelRAM = (TextView) findViewById(R.id.rl3_tx_title);
        mMiddleLevelSD = (TextView) findViewById(R.id.rl2_tx_title);

        mCPUAfterCleanRL = (RelativeLayout) findViewById(R.id.ad_rl1_cpu);
        mCPUAfterCleanRL = (RelativeLayout) findViewById(R.id.ad_rl1_cpu);
        mSdCardAfterCleanRL = (RelativeLayout) findViewById(R.id.ad_rl2_sdcard);
        mRAMAfterCleanRL = (RelativeLayout) findViewById(R.id.ad_rl3_ram);
        mBatteryAfterCleanRL = (RelativeLayout) findViewById(R.id.ad_rl4_battery);

        // Of the four after-clean cards, only the SD card one stays visible and clickable. Its
        // clickListener is a field initializer, which runs before onCreate, so it is already
        // non-null here even though it is declared further down.
        mCPUAfterCleanRL.setVisibility(View.GONE);
        mBatteryAfterCleanRL.setVisibility(View.GONE);
        mSdCardAfterCleanRL.setOnClickListener(clickListener);
        mRAMAfterCleanRL.setVisibility(View.GONE);

        // One random value from AppUtil fills the good_level format for all four titles. The
        // result is parsed as HTML, so markup in the string resource shows as styled text.
        int number = AppUtil.getRandom(this);
        String title = String.format(getString(R.string.good_level), number);
        mMiddleLevelCPU.setText(Html.fromHtml(title));
        mMiddleLevelBattery.setText(Html.fromHtml(title));
        mMiddleLevelSD.setText(Html.fromHtml(title));
        mMiddleLevelRAM.setText(Html.fromHtml(title));

        // 设置图标的渐隐渐显效果
        AlphaAnimation alphaAnimation = new AlphaAnimation((float) 0.1, 1);
        // The icon fades from 0.1 to full opacity over 500 ms and back again, repeating forever,
        // so each full pulse takes one second.
        alphaAnimation.setDuration(500);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        mImageView.setAnimation(alphaAnimation);
        alphaAnimation.start();

        // The fan picture spins without end; the animation is only dropped when the view goes away
        // with the activity.
        RotateAnimation rotateAnimation = AnimUtils.initRotateAnimation(false, 300, true, Animation.INFINITE);
        mFanPicView.startAnimation(rotateAnimation);

        mFanView = (FanView) findViewById(R.id.leaf_loading);

        // Because of the translucent bars set in onCreate, the results layout gets a top margin
        // equal to the status bar height, a bottom margin of the navigation bar height plus 5 px,
        // and 10 px at each side. The cast requires the parent to be a FrameLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAfterCleanLL.getLayoutParams();
            layoutParams.setMargins(10, DisplayUtils.getStatusHeight(this), 10, DisplayUtils.getBottomStatusHeight(this) + 5);
            mAfterCleanLL.setLayoutParams(layoutParams);
        }

        // Finishes directly, without the scale and fade transition that onBackPressed adds.
        mBackBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // 重置各种状态
    private void resetState() {
        // 设置Facebook广告的监听器
        getAdFaceBookView();

        // 获取到全屏广告的
        getFullAdMobView();
    }

    // 获取到全屏广告的
    private void getFullAdMobView() {
        // Created at startup so the interstitial can load during the cleaning animation;
        // showADOnAfterClean calls showFullAd on it later.
        mAdMobInterstitialView = new AdMobInterstitialView(this);
        mAdMobInterstitialView.setInterstitialAdListener(this);
    }

    // 显示全屏广告在清理之后的弹框
    private void showADOnAfterClean() {
        // This runs on the field handler, so onDestroy's removeCallbacksAndMessages cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The flag is set before showFullAd, so an ad that is not ready yet is still
                    // shown by onFullAdMobSuccess once it loads. Exceptions from showing are only
                    // printed.
                    isCanShow = true;
                    mAdMobInterstitialView.showFullAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    private void getAdMobView() {
    }

    // 设置Facebook广告的监听器
    private void getAdFaceBookView() {
        // Clears any earlier ad views from the container before the listener is attached.
        mAdContainer.removeAllViews();

        // 设置广告的监听器
        AdViewManager.getInstance(this).setClickFBAdListener(this);

        getAdMobView();
    }

    /**
     * 释放 imageView 上的 bitmap
     */
    private void releaseImageViews() {
        // Called from onStop to free the bitmap held by the CPU icon while the screen is not
        // visible.
        BitmapUtil.releaseImageView(mImageView);
    }

    /**
     * 系统加速完毕
     */
    private void afterClean() {
        // Hides the cleaning layout and shows the results layout in its place.
        mCleaningRl.setVisibility(View.GONE);
        mAfterCleanLL.setVisibility(View.VISIBLE);

        // Moves the results list 2000 px below its resting place so it can slide up once rotate-in
        // ends.
        mCleanedSLV.setTranslationY(2000);

        Animation rotateIn = AnimationUtils.loadAnimation(this, R.anim.rotate_in);
        rotateIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The interstitial request and the one-second slide-up of the list both wait for
                // rotate-in to end; the interstitial itself appears 500 ms after that.
                CpuCleaningActivity.this.showADOnAfterClean();
                mCleanedSLV.animate().setDuration(1000)
                        .translationY(0);
                RequestEvent.event(CpuCleaningActivity.this, "show", "ad-OwnAdView", "cpu-clean");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mSuccessRL.startAnimation(rotateIn);
    }

    // 按钮点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Opens the rubbish cleaner and finishes this screen, so pressing back there does
                // not return here.
                case R.id.ad_rl2_sdcard:
                    Intent intent = new Intent(CpuCleaningActivity.this, RubbishCleanActivity.class);
                    startActivity(intent);

                    Map<String, String> props = new HashMap<>();
                    props.put("type", "sdcard-click");

                    finish();
                    break;
            }
        }
    };

    // 获取到产品的数据
    private void initProductData() {
        // 获取到本地的产品的数据
        mAppProductOneView = (LinearLayout) findViewById(R.id.app_product_one);
        // All three product rows and their three download buttons share the single
        // appProductViewListener.
        mAppProductSecondView = (LinearLayout) findViewById(R.id.app_product_second);
        mAppProductThirdView = (LinearLayout) findViewById(R.id.app_product_third);

        btn_download_1 = (Button) findViewById(R.id.btn_download_1);
        btn_download_2 = (Button) findViewById(R.id.btn_download_2);
        btn_download_3 = (Button) findViewById(R.id.btn_download_3);

        mAppProductOneView.setOnClickListener(appProductViewListener);
        mAppProductSecondView.setOnClickListener(appProductViewListener);
        mAppProductThirdView.setOnClickListener(appProductViewListener);
        btn_download_1.setOnClickListener(appProductViewListener);
        btn_download_2.setOnClickListener(appProductViewListener);
        btn_download_3.setOnClickListener(appProductViewListener);
    }

    @Override
    protected void onStop() {
        // Releases the icon bitmap before the superclass stop handling.
        releaseImageViews();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // 停止进度刷新的循环
        if (handler != null) {
            // A null token removes every pending message and runnable on this handler. This
            // includes the self-repeating REFRESH_PROGRESS loop and the delayed interstitial
            // runnable, so neither runs after destruction.
            handler.removeCallbacksAndMessages(null);
        }

        try {
            // The color filter is cleared inside a try block, so any exception here is only
            // printed and super.onDestroy still runs.
            mImageView.clearColorFilter();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The superclass finishes the activity; overridePendingTransition is called afterwards so
        // it applies to this exit.
        super.onBackPressed();

        overridePendingTransition(R.anim.scale_in_center, R.anim.fade_out);
    }

    @Override
    public void onError(String error) {
        // Ad error callback: calls getAdMobView and logs the error text.
        getAdMobView();
        LogDebug.d(" CpuCleaningActivity ad onError:" + error);
    }

    @Override
    public void onFBAdClicked() {
        RequestEvent.event(CpuCleaningActivity.this, "click", "AD-facebook", "cpu-clean");
    }

    @Override
    public void success() {
        // Banner load success: shows both the ad container and its surrounding style frame.
        mAdContainer.setVisibility(View.VISIBLE);
        mAdStyleRL.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdMobError(String error) {
        LogDebug.d("----------- CpuCleaningActivity onAdMobError:" + error);
        // On AdMob banner failure, hides the style frame and fills the container with a card-type
        // CustomADView, removing any earlier child first.
        mAdStyleRL.setVisibility(View.GONE);

        CustomADView customADView = new CustomADView(this, CustomADView.TYPE_CARD);
        mAdContainer.removeAllViews();
        mAdContainer.addView(customADView.getCustomView());
        mAdContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdMobAdClicked() {
        LogDebug.d("----------- CpuCleaningActivity onAdMobAdClicked");
    }

    @Override
    public void onAdMobSuccess() {
        mAdContainer.setVisibility(View.VISIBLE);
        mAdStyleRL.setVisibility(View.VISIBLE);
        LogDebug.d("----------- CpuCleaningActivity onAdMobSuccess");
    }

    @Override
    public void onFullAdMobError(String error) {
        LogDebug.d("----------- CpuCleaningActivity onFullAdMobError:" + error);
    }

    @Override
    public void onFullAdMobAdClicked() {
        LogDebug.d("----------- CpuCleaningActivity onFullAdMobAdClicked");
    }

    @Override
    public void onFullAdMobSuccess() {
        // Shows the ad only after showADOnAfterClean has set isCanShow; if loading finishes during
        // the cleaning animation, it is only logged here.
        if (isCanShow) {
            mAdMobInterstitialView.showFullAd();
        }

        LogDebug.d("----------- CpuCleaningActivity onFullAdMobSuccess");
    }

    @Override
    public void onFullAdMobDisplay() {
        LogDebug.d("----------- CpuCleaningActivity onFullAdMobDisplay");
    }

}
