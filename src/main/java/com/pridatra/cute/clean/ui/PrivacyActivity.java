/*
 * Shows the privacy text, read from the "pcy" asset as UTF-8, in a TextView.
 */
package com.pridatra.cute.clean.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.cute.clean.base.ParentActivity;

import java.io.IOException;
import java.io.InputStream;

public class PrivacyActivity extends ParentActivity {

    /**
     * Sizes the buffer from available(), reads it in one call, then decodes it as UTF-8. An
     * IOException is printed and a fixed error text is returned instead, so the caller always gets
     * a string to display.
     */
    public static String readAssetText(Context context, String assetName) {
        try {
            InputStream in = context.getAssets().open(assetName);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();
            return new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "读取错误，请检查文件名";
        }
    }

    private TextView contentText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131361918);

        contentText = findViewById(2131231126);
        LinearLayout content = findViewById(2131230754);

        contentText.setText(readAssetText(PrivacyActivity.this, "pcy"));
    }
}
