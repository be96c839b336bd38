/*
 * Builds a consent dialog that the back key and outside touches cannot close. Its two links start
 * the policy and agreement screens and leave the dialog open. The agree and refuse buttons only
 * call the listeners the caller has set, and those decide whether the dialog is dismissed.
 */
package com.pridatra.cute.clean.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dust.clear.ola.R;
import com.pridatra.cute.clean.ui.PrivacyActivity;
import com.pridatra.cute.clean.ui.ProtocolActivity;

/**
 * The privacy consent: agree and refuse buttons, and two links that open the privacy policy and
 * the user agreement. Only the buttons close it (the caller dismisses it in its listener).
 */
public class PrivacyDialog extends Dialog {

    public interface OnAgreeListener {
        void agree();
    }

    public interface OnRefuseListener {
        void refuse();
    }

    /**
     * Read at click time, so the setters work whether they are called before or after show.
     */
    private OnAgreeListener onAgreeListener;
    private OnRefuseListener onRefuseListener;

    public PrivacyDialog(Context context) {
        super(context);
        // Back presses and touches outside are ignored, so the user has to pick a button.
        setCancelable(false);
    }

    public void setOnAgreeListener(OnAgreeListener listener) {
        onAgreeListener = listener;
    }

    public void setOnRefuseListener(OnRefuseListener listener) {
        onRefuseListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy);
        // Applied after setContentView: full screen width, with the height wrapping the layout.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.dialog_privacy_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open underneath, so the user returns to it from the policy
                // screen.
                getContext().startActivity(new Intent(getContext(), PrivacyActivity.class));
            }
        });
        findViewById(R.id.dialog_protocol_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), ProtocolActivity.class));
            }
        });
        findViewById(R.id.dialog_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the button does nothing and the dialog stays up.
                if (onAgreeListener != null) {
                    onAgreeListener.agree();
                }
            }
        });
        findViewById(R.id.dialog_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRefuseListener != null) {
                    onRefuseListener.refuse();
                }
            }
        });
    }
}
