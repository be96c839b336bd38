package com.pridatra.cute.clean.ui;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.dust.clear.ola.R;
import com.pridatra.cute.clean.base.ParentActivity;
import com.pridatra.cute.clean.utils.AppUtil;
import com.pridatra.cute.clean.utils.PhoneUtil;

/**
 * The home screen: the app's name and the phone's score, worded as CpuCleaningActivity words it.
 * It fills the app records, which ProcessDialog looks its packages up in, on a worker thread.
 */
public class MainActivity2 extends ParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        TextView score = (TextView) findViewById(R.id.main_score);
        score.setText(Html.fromHtml(String.format(getString(R.string.good_level), AppUtil.getRandom(this))));
        new Thread(new Runnable() {
            @Override
            public void run() {
                PhoneUtil.queryFilterAppInfo(getApplicationContext());
            }
        }).start();
    }
}
