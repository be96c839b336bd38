package com.pridatra.cute.clean.ui;

import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dust.clear.ola.R;
import com.pridatra.cute.clean.base.ParentActivity;
import com.pridatra.cute.clean.utils.UtilProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The junk cleaner: counts the junk files (everything in the app's cache folders, and the .tmp and
 * .log files on shared storage) on its own thread, shows their number and size, and deletes them
 * on one button.
 */
public class RubbishCleanActivity extends ParentActivity {
    private TextView mCountTv;
    private TextView mSizeTv;
    private Button mCleanBt;
    private final List<File> mJunk = new ArrayList<>();
    private long mJunkSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rubbish_clean);
        mCountTv = (TextView) findViewById(R.id.rubbish_count_tv);
        mSizeTv = (TextView) findViewById(R.id.rubbish_size_tv);
        mCleanBt = (Button) findViewById(R.id.rubbish_clean_bt);
        mCleanBt.setEnabled(false);
        mCleanBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clean();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A set, as the external cache folder lies on shared storage too.
                final Set<File> found = new LinkedHashSet<>();
                collect(getCacheDir(), true, found);
                collect(getExternalCacheDir(), true, found);
                collect(Environment.getExternalStorageDirectory(), false, found);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mJunk.addAll(found);
                        for (File file : found) {
                            mJunkSize += file.length();
                        }
                        showJunk();
                        mCleanBt.setEnabled(true);
                    }
                });
            }
        }).start();
    }

    /**
     * Adds the files under dir: all of them, or only those named *.tmp and *.log. Folders that
     * cannot be listed are passed over.
     */
    private static void collect(File dir, boolean all, Set<File> found) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, all, found);
            } else if (all || file.getName().endsWith(".tmp") || file.getName().endsWith(".log")) {
                found.add(file);
            }
        }
    }

    private void clean() {
        for (File file : mJunk) {
            file.delete();
        }
        mJunk.clear();
        mJunkSize = 0;
        showJunk();
        UtilProcess.setCleanRubbishTime(getApplicationContext(), System.currentTimeMillis());
    }

    private void showJunk() {
        mCountTv.setText(getString(R.string.rubbish_count, mJunk.size()));
        mSizeTv.setText(Formatter.formatFileSize(this, mJunkSize));
    }
}
