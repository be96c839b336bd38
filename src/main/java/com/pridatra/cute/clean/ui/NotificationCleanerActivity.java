/*
 * Runs a fake scan animation, then a result panel, and finally an interstitial ad. initView starts
 * the scan animation, and its end calls afterClean. afterClean rotates in the success panel and
 * then slides the result list up. Once the rotate-in finishes, showADOnAfterClean waits 500 ms,
 * sets isCanShow and shows the interstitial. The interstitial was already created in initView and
 * may have loaded earlier. On each onResume, isEnabled reads the secure setting for enabled
 * notification listeners. Depending on the result, the activity either broadcasts a cancel-all
 * command or shows a dialog that leads to the listener settings. Banner failures swap in a custom
 * card view instead.
 */
package com.pridatra.cute.clean.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dust.clear.ola.R;
import com.pridatra.cute.adview.adapter.AdMobCustomAdapter;
import com.pridatra.cute.adview.adnative.AdViewManager;
import com.pridatra.cute.adview.view.AdFaceBookView;
import com.pridatra.cute.adview.view.AdMobInterstitialView;
import com.pridatra.cute.adview.view.AdMobView;
import com.pridatra.cute.adview.view.CustomADView;
import com.pridatra.cute.clean.base.ParentActivity;
import com.pridatra.cute.clean.utils.AppUtil;
import com.pridatra.cute.clean.utils.LogDebug;

/**
 * Shows a scan animation, then a result panel, and then an interstitial ad. While this package
 * holds notification-listener access, it asks its listener to cancel every notification each time
 * the screen resumes; without that access it asks for it.
 */
public class NotificationCleanerActivity extends ParentActivity implements
		AdFaceBookView.ClickFBAdListener, AdMobView.LoadAdMobAdListener,
		AdMobInterstitialView.InterstitialAdMobAdListener {
	private static final String POSITION_ID = "YOUR_POSITION_ID";
	private ImageView mImageView;
	private LinearLayout mAfterCleanLL, mApkCleanLL, mCleanedSLV,
			mAdContainer;
	private Button mBack;
	private RelativeLayout mSuccessRL, mAdStyleRL, mCPUAfterCleanRL,
			mSdCardAfterCleanRL, mRAMAfterCleanRL, mBatteryAfterCleanRL;
	private TextView mTextViewSize, mMiddleLevelBattery, mMiddleLevelCPU,
			mMiddleLevelRAM, mMiddleLevelSD;
	private AdMobInterstitialView mAdMobInterstitialView;
	/**
	 * isEnabledNLS is refreshed on every onResume and gates clearAllNotifications. isCanShow
	 * becomes true only inside the delayed runnable of showADOnAfterClean, and onFullAdMobSuccess
	 * checks it before showing the interstitial.
	 */
	private boolean isEnabledNLS = false, isCanShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// requestWindowFeature must be called before setContentView, so the no-title request has
		// to stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notify_cleaner);
		initView();

	}

	protected void onResume() {
		super.onResume();
		// Access is checked on every resume rather than once. Coming back from the settings screen
		// after granting access therefore cancels notifications right away. If access is still
		// missing, the dialog appears again.
		isEnabledNLS = isEnabled();
		if (isEnabledNLS) {
			clearAllNotifications();
		} else {
			showConfirmDialog();
		}
	}

	/**
	 * Binds the views, fills the score texts, and starts the scan animation that leads to
	 * afterClean. It also wires the back button and creates the ad objects.
	 */
	private void initView() {
		mImageView = (ImageView) findViewById(R.id.apk_clean_img);
		mTextViewSize = (TextView) findViewById(R.id.cleaned_size_tv);
		mAfterCleanLL = (LinearLayout) findViewById(R.id.after_clean_ll);
		mApkCleanLL = (LinearLayout) findViewById(R.id.apk_clean_ll);
		mCleanedSLV = (LinearLayout) findViewById(R.id.cleaned_slv);
		mAdContainer = (LinearLayout) findViewById(R.id.ad_container);
		mSuccessRL = (RelativeLayout) findViewById(R.id.success_rl);
		mAdStyleRL = (RelativeLayout) findViewById(R.id.ad_style_ll);
		mBack = (Button) findViewById(R.id.back_bt);
		Glide.with(getApplicationContext())
				.load(R.mipmap.special_clean_scan)
				.error(R.mipmap.special_clean_scan).dontAnimate()
				.into(mImageView);
		mMiddleLevelCPU = (TextView) findViewById(R.id.rl1_tx_title);
		mMiddleLevelBattery = (TextView) findViewById(R.id.rl4_tx_title);
		mMiddleLevelRAM = (TextView) findViewById(R.id.rl3_tx_title);
		mMiddleLevelSD = (TextView) findViewById(R.id.rl2_tx_title);

		mCPUAfterCleanRL = (RelativeLayout) findViewById(R.id.ad_rl1_cpu);
		mSdCardAfterCleanRL = (RelativeLayout) findViewById(R.id.ad_rl2_sdcard);
		mRAMAfterCleanRL = (RelativeLayout) findViewById(R.id.ad_rl3_ram);
		mBatteryAfterCleanRL = (RelativeLayout) findViewById(R.id.ad_rl4_battery);
		// Of the four result rows, only the SD card row stays visible, and it is the only one
		// given the click listener.
		mBatteryAfterCleanRL.setVisibility(View.GONE);
		mSdCardAfterCleanRL.setOnClickListener(clickListener);
		mCPUAfterCleanRL.setVisibility(View.GONE);
		mRAMAfterCleanRL.setVisibility(View.GONE);
		// All four rows, hidden ones included, get the same random number. Html.fromHtml renders
		// the font tag, so a number of 87 shows as "Good Level 87 score" with 87 in yellow.
		int number = AppUtil.getRandom(this);
		String title = "Good Level <font color='yellow'>" + number
				+ "</font> score";
		mMiddleLevelCPU.setText(Html.fromHtml(title));
		mMiddleLevelBattery.setText(Html.fromHtml(title));
		mMiddleLevelSD.setText(Html.fromHtml(title));
		mMiddleLevelRAM.setText(Html.fromHtml(title));
		final Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.apk_clean_amin);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The end of the scan animation is the only place afterClean is called from.
				afterClean();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
		});
		mImageView.startAnimation(animation);
		mBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Empties the banner container before any ad or fallback card is added to it.
		mAdContainer.removeAllViews();
		AdViewManager.getInstance(this).setClickFBAdListener(this);
		getAdMobView();
		// Creating the interstitial here lets it load while the scan animation runs.
		// onFullAdMobSuccess still holds it back until isCanShow is set.
		getFullAdMobView();
	}

	/**
	 * Fallback for banner failures, called from onError and onAdMobError. It hides the container,
	 * replaces its content with a card-type CustomADView, and makes it visible again.
	 */
	private void getCustomView() {
		mAdContainer.setVisibility(View.GONE);
		CustomADView customADView = new CustomADView(this, CustomADView.TYPE_CARD);
		mAdContainer.removeAllViews();
		mAdContainer.addView(customADView.getCustomView());
		mAdContainer.setVisibility(View.VISIBLE);

	}

	private void getAdMobView() {

	}

	private void getFullAdMobView() {
		mAdMobInterstitialView = new AdMobInterstitialView(this);
		mAdMobInterstitialView.setInterstitialAdListener(this);
	}

	private void showADOnAfterClean() {
		// The Handler binds to the looper of the calling thread. Here that is the animation
		// callback on the main thread, so the runnable runs there 500 ms later.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// A screen that was left in the meantime shows no ad.
				if (isFinishing()) {
					return;
				}
				// isCanShow is set before showFullAd, so an interstitial whose load finishes after
				// this point is also shown, through onFullAdMobSuccess.
				isCanShow = true;
				mAdMobInterstitialView.showFullAd();
			}
		}, 500);
	}

	private void afterClean() {
		mApkCleanLL.setVisibility(View.GONE);
		mAfterCleanLL.setVisibility(View.VISIBLE);
		// Moves the result list 2000 px below its place, so the later animation to translationY 0
		// slides it up into view.
		mCleanedSLV.setTranslationY(2000);
		Animation rotateIn = AnimationUtils
				.loadAnimation(this, R.anim.rotate_in);
		rotateIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The ad delay and the slide-up start together. The ad is due after 500 ms, while
				// the slide takes 1000 ms.
				showADOnAfterClean();
				mCleanedSLV.animate().setDuration(1000).translationY(0);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
		});
		mSuccessRL.startAnimation(rotateIn);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ad_rl2_sdcard:
				// Opens the rubbish-clean screen and finishes this one, so Back from there does
				// not return here.
				startActivity(RubbishCleanActivity.class);
				finish();
				break;
			default:
				break;
			}
		}
	};

	private AdMobCustomAdapter.LoadAdListener loadAdListener = new AdMobCustomAdapter.LoadAdListener() {
		@Override
		public void onAdError(String msg) {
			getAdMobView();
			LogDebug.d("-----------------  loadAdListener error:" + msg);
		}

		@Override
		public void onAdClicked() {
			LogDebug.d("-----------------  loadAdListener onAdClicked");
		}

		@Override
		public void onAdSuccess() {
			LogDebug.d("-----------------  loadAdListener onAdSuccess");
			mAdContainer.setVisibility(View.VISIBLE);
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * OK opens the listener settings. Cancel only closes the dialog, so it appears again on a
	 * later resume while access is still missing.
	 */
	private void showConfirmDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog
				.setMessage(
						"Please enable NotificationMonitor access")
				.setTitle("Notification Access")
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.setCancelable(true)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								openNotificationAccess();
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						}).create().show();
	}

	private void openNotificationAccess() {
		// This action string is the value of Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, the
		// system screen for granting listener access.
		startActivity(new Intent(
				"android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
	}

	/**
	 * The setting holds flattened component names separated by colons. The method returns true as
	 * soon as any entry's package equals this app's package. For "a.b/.Svc:c.d/.L" both entries
	 * are unflattened and compared in turn. Entries that fail to parse (null) are skipped, and a
	 * null or empty setting gives false.
	 */
	private boolean isEnabled() {
		String pkgName = getPackageName();
		final String flat = Settings.Secure.getString(getContentResolver(),
				"enabled_notification_listeners");
		if (!TextUtils.isEmpty(flat)) {
			final String[] names = flat.split(":");
			for (int i = 0; i < names.length; i++) {
				final ComponentName cn = ComponentName
						.unflattenFromString(names[i]);
				if (cn != null) {
					if (TextUtils.equals(pkgName, cn.getPackageName())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private void clearAllNotifications() {
		// Sends only when the most recent onResume found listener access.
		if (isEnabledNLS) {
			cancelNotification(this, true);
		}
	}

	// Asks the notification listener to cancel all or only the last notification
	private void cancelNotification(Context context, boolean all) {
		Intent broadcast = new Intent();
		broadcast
				.setAction("com.seven.notificationlistenerdemo.NLSCONTROL");
		if (all)
			broadcast.putExtra("command", "cancel_all");
		else
			broadcast.putExtra("command", "cancel_last");
		// The broadcast names no target package, so every receiver registered for this action gets
		// the "command" extra.
		context.sendBroadcast(broadcast);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	@Override
	public void onError(String error) {
		// A Facebook banner error falls back to the custom card view.
		getCustomView();
	}

	@Override
	public void onFBAdClicked() {
	}

	@Override
	public void success() {
	}

	@Override
	public void onFullAdMobError(String msg) {

	}

	@Override
	public void onFullAdMobAdClicked() {

	}

	@Override
	public void onFullAdMobSuccess() {
		// An interstitial that loads before the result animation finishes is held back until
		// isCanShow is set.
		if (isCanShow)
			mAdMobInterstitialView.showFullAd();
	}

	@Override
	public void onFullAdMobDisplay() {

	}

	@Override
	public void onAdMobError(String msg) {
		// An AdMob banner error uses the same card fallback.
		getCustomView();
	}

	@Override
	public void onAdMobAdClicked() {

	}

	@Override
	public void onAdMobSuccess() {
		// The container is revealed once the AdMob banner has loaded.
		mAdContainer.setVisibility(View.VISIBLE);
	}
}
