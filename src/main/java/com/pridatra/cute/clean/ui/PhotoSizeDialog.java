/*
 * Shows a centred, full-width dialog-styled activity with the photo size taken from the
 * "PhotoSize" long extra. initData closes the screen when the intent is missing or the size is not
 * positive. Cancel closes the screen. Confirm starts a fresh task with MainActivity2 at the bottom
 * and PhotoActivity on top. Screen and start events go to GoogleAnalyticsManager.
 */
package com.pridatra.cute.clean.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.dorrerel.similar.photo.PhotoActivity;
import cn.dorrerel.similar.photo.util.FormatUtils;

import com.dust.clear.ola.R;
import com.pridatra.cute.adview.manager.GoogleAnalyticsManager;
import com.pridatra.cute.adview.widget.ToastViewError;
import com.pridatra.cute.clean.base.ParentActivity;

public class PhotoSizeDialog extends ParentActivity {
    private TextView mAppContent, mBottomCancel, mBottomSure;
    private ToastViewError mToastViewError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_photo_size);
        Window win = this.getWindow();
        // The transparent background and zero decor padding let the layout's own shape form the
        // visible dialog. Width fills the screen and height wraps the content.
        win.setBackgroundDrawableResource(android.R.color.transparent);
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        initSomeComponent();
        initData();
        GoogleAnalyticsManager.trackScreen("PhotoSizeDialog");
        GoogleAnalyticsManager.trackEvent(getApplicationContext(), "activity", "start", "PhotoSizeDialog");
    }

    private void initSomeComponent() {
        mToastViewError = (ToastViewError) findViewById(R.id.errorView);
        mAppContent = (TextView) findViewById(R.id.tv_content);
        mBottomCancel = (TextView) findViewById(R.id.cancle_tv);
        mBottomSure = (TextView) findViewById(R.id.clean_tv);
        mToastViewError.startAnim();
    }

    private void initData() {
        if (getIntent() != null) {
            // An absent extra yields 0, which leads to the finish branch.
            long size = getIntent().getLongExtra("PhotoSize", 0);
            if (size > 0) {
                String content;
                content = getResources().getString(R.string.photo_size_remind);
                // FormatUtils turns the byte count into a number plus a unit. That text is
                // substituted into the photo_size_remind format string and the result is parsed as
                // HTML.
                mAppContent.setText(Html.fromHtml(String.format(content, convertFileSize(size) + FormatUtils.getUnit(String.valueOf(size)))));

            } else {
                finish();
            }
        } else {
            finish();
        }

        // finish above does not return from this method, so both button listeners are still
        // attached on the closing path.
        mBottomCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBottomSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent[] list = new Intent[2];
                // makeRestartActivityTask builds an intent that clears any existing task and makes
                // MainActivity2 its root. startActivities then stacks PhotoActivity above it, so
                // Back from PhotoActivity lands on MainActivity2.
                list[0] = Intent.makeRestartActivityTask(new ComponentName(PhotoSizeDialog.this, MainActivity2.class));
                list[1] = new Intent(PhotoSizeDialog.this, PhotoActivity.class);
                startActivities(list);
                finish();
            }
        });
    }

    /**
     * Thin wrapper that returns FormatUtils.convertFileSize for the given byte count.
     */
    public String convertFileSize(long size) {
        return FormatUtils.convertFileSize(size);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
