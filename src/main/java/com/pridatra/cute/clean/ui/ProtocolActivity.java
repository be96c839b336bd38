/*
 * Shows the protocol text, read from the "protocol" asset and decoded as GBK, in a TextView.
 */
package com.pridatra.cute.clean.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.pridatra.cute.clean.base.ParentActivity;

import java.io.IOException;
import java.io.InputStream;

public class ProtocolActivity extends ParentActivity {

    /**
     * Same read as PrivacyActivity.readAssetText but decoding GBK, so the asset's bytes must be
     * GBK to read correctly; an IOException returns the fixed error message instead of throwing.
     */
    public static String readAssetTextGbk(Context context, String assetName) {
        try {
            InputStream in = context.getAssets().open(assetName);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();
            return new String(buffer, "GBK");
        } catch (IOException e) {
            e.printStackTrace();
            return "读取错误，请检查文件名";
        }
    }

    TextView contentText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131361836);

        contentText = findViewById(2131231132);
        contentText.setText(readAssetTextGbk(ProtocolActivity.this, "protocol"));
    }
}
