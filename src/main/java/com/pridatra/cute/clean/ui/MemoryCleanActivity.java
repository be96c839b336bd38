package com.pridatra.cute.clean.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.dust.clear.ola.R;
import com.pridatra.cute.clean.base.ParentActivity;
import com.pridatra.cute.clean.utils.AppUtil;
import com.pridatra.cute.clean.utils.UtilProcess;

import java.util.Arrays;
import java.util.List;

/**
 * The memory boost: shows the memory in use, ends the background processes of the other running
 * apps, records the clean and shows how many processes it ended.
 */
public class MemoryCleanActivity extends ParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_clean);
        TextView usedText = (TextView) findViewById(R.id.memory_used_tx);
        TextView endedText = (TextView) findViewById(R.id.memory_ended_tx);
        // Read before the clean is recorded: a clean under two minutes ago lowers the figure.
        usedText.setText(getString(R.string.memory_used, AppUtil.getParametersBoost(this)));
        int ended = 0;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (Arrays.asList(info.pkgList).contains(getPackageName()))
                continue;
            for (String pkg : info.pkgList)
                am.killBackgroundProcesses(pkg);
            ended++;
        }
        UtilProcess.setCleanMemoryTime(this, System.currentTimeMillis());
        UtilProcess.setCleanMemoryFinish(this, true);
        endedText.setText(getString(R.string.memory_ended, ended));
    }
}
