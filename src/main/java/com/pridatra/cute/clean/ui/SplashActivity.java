/*
 * Shows a splash screen whose logo, icon and description slide up in a chain of 600, 800 and 800
 * ms. It resets the stored score when the last clean is more than three minutes old. The privacy
 * choice lives under the "pcy" key. If it was already agreed, the runnable is posted after 3000
 * ms. Otherwise PrivacyDialog is shown, and either answer posts the runnable after 1000 ms. The
 * runnable opens MainActivity2 and finishes the splash.
 */
package com.pridatra.cute.clean.ui;

import android.animation.Animator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dust.clear.ola.R;
import com.pridatra.cute.adview.manager.GoogleAnalyticsManager;
import com.pridatra.cute.adview.util.BitmapUtil;
import com.pridatra.cute.clean.base.ParentActivity;
import com.pridatra.cute.clean.utils.Preferences;
import com.pridatra.cute.clean.utils.UtilProcess;
import com.pridatra.cute.clean.widget.PrivacyDialog;

public class SplashActivity extends ParentActivity {
	private ImageView mFishHeadIV, mImgIcon;
	private LinearLayout mLogoLL, mDescription, mSplashBottomLL;
	/**
	 * Created at field setup on the main thread and shared by every postDelayed call, so onDestroy
	 * can remove the pending runnable.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences has to be initialised before the "pcy" read below.
		Preferences.get().init(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = this.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		initViews();
		// 3 * 60 * 1000 is 180000 ms. If the stored clean time was 200 s ago, 200000 > 180000 and
		// the score is set to 0.
		if (System.currentTimeMillis()
				- UtilProcess.getCleanTotalTime(getApplicationContext()) > 3 * 60 * 1000)
			UtilProcess.setScoreNumber(getApplicationContext(), 0);
		// Defaults to false, so a first launch always shows the privacy dialog.
		boolean agreed = Preferences.get().getBoolean("pcy", false);

		if (!agreed) {
			showPrivacy();
		} else {
			handler.postDelayed(runnable, 3000);
		}
		GoogleAnalyticsManager.trackScreen("SplashActivity");
		GoogleAnalyticsManager.trackEvent(getApplicationContext(), "activity", "start",
				"SplashActivity");

	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			startActivity(MainActivity2.class);
			// Finishing here keeps Back on the main screen from returning to the splash.
			finish();
		}
	};

	public void showPrivacy() {
		final PrivacyDialog dialog = new PrivacyDialog(this);

		// 监听到用户点击了同意按钮
		dialog.setOnAgreeListener(new PrivacyDialog.OnAgreeListener() {
			@Override
			public void agree() {
				Preferences.get().putBoolean("pcy", true);
				handler.postDelayed(runnable, 1000);
				dialog.dismiss();
			}
		});
		// 监听到用户点击了取消按钮
		dialog.setOnRefuseListener(new PrivacyDialog.OnRefuseListener() {
			@Override
			public void refuse() {
				// Refusing stores false, so the dialog returns on the next launch, yet the app
				// still moves on after one second.
				Preferences.get().putBoolean("pcy", false);
				handler.postDelayed(runnable, 1000);
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	private void initViews() {
		mFishHeadIV = (ImageView) findViewById(R.id.fish_head_iv);
		mLogoLL = (LinearLayout) findViewById(R.id.logo_ll);
		mDescription = (LinearLayout) findViewById(R.id.description);
		mImgIcon = (ImageView) findViewById(R.id.small_icon);
		initActions();
	}

	private void initActions() {
		// The views start 2000 or 1000 px below their places, and the animations bring each back
		// to 0. The logo's end starts init, which chains the icon and then the description.
		mDescription.setTranslationY(2000);
		mLogoLL.setTranslationY(2000);
		mImgIcon.setTranslationY(1000);
		mLogoLL.animate().setDuration(600).translationY(0).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				init();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	private void init() {
		mImgIcon.animate().setDuration(800).translationY(0)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						mDescription.animate().setDuration(800).translationY(0);
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});
	}

	/**
	 * Back is ignored, so the splash can only be left through the posted runnable.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onStop() {
		// Hands the fish-head image to BitmapUtil.releaseImageView whenever the screen stops.
		releaseImageViews();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Removes a still-pending runnable, so a destroyed splash never opens the main screen
		// afterwards.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	private void releaseImageViews() {
		BitmapUtil.releaseImageView(mFishHeadIV);
	}

}
