/*
 * Checks that the junk cleaner counts and deletes only some files. Five files are written: three
 * are expected as junk (a file under the app cache, a .tmp file and a .log file), while a .txt
 * file and a file named with .log.txt are kept. The test waits for the scan by sleeping and idling
 * the main looper until the clean button is enabled, then clicks it and checks the files, the
 * count text and the stored clean time.
 */
package com.pridatra.cute.clean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.TextView;

import com.dust.clear.ola.R;
import com.pridatra.cute.clean.utils.UtilProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RubbishCleanActivityTest {

    @Test
    public void deletesTheJunkItCountedAndLeavesOtherFiles() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File cacheDir = RuntimeEnvironment.getApplication().getCacheDir();
        // The junk files hold 100, 200 and 300 bytes, 600 in total, the size the screen must show;
        // the kept files' 400 and 50 bytes must not count.
        File cached = write(new File(cacheDir, "thumbs/a.bin"), 100);
        File tmp = write(new File(storage, "Download/x.tmp"), 200);
        File log = write(new File(storage, "y.log"), 300);
        File keep = write(new File(storage, "Download/keep.txt"), 400);
        File keepLog = write(new File(storage, "notes.log.txt"), 50);

        RubbishCleanActivity activity = Robolectric.buildActivity(RubbishCleanActivity.class).setup().get();
        TextView count = activity.findViewById(R.id.rubbish_count_tv);
        // Up to 100 rounds of 50 ms, about five seconds; each round idles the main looper so
        // results posted from the scan reach the views, and an enabled clean button marks the scan
        // as done.
        for (int i = 0; i < 100 && !activity.findViewById(R.id.rubbish_clean_bt).isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("3 junk files", count.getText().toString());
        // The expected size text comes from Formatter.formatFileSize so it follows the platform's
        // unit formatting.
        assertEquals(Formatter.formatFileSize(activity, 600),
                ((TextView) activity.findViewById(R.id.rubbish_size_tv)).getText().toString());

        long before = System.currentTimeMillis();
        activity.findViewById(R.id.rubbish_clean_bt).performClick();
        // Deletion must be finished when the click returns, since nothing waits between the click
        // and these checks.
        assertFalse(cached.exists() || tmp.exists() || log.exists());
        assertTrue(keep.exists() && keepLog.exists());
        assertEquals("0 junk files", count.getText().toString());
        assertTrue(UtilProcess.getCleanRubbishTime(activity) >= before);
    }

    /**
     * Creates any missing parent folders, then writes the given number of zero bytes, so the file
     * length equals bytes.
     */
    private static File write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }
}
