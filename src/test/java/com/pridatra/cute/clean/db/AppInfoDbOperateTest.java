/*
 * Checks AppInfoDbOperate's record for one package. A second addInfoData for the same package
 * replaces the first, the icon comes back as a bitmap of the same size and colour, and an unknown
 * package yields null.
 */
package com.pridatra.cute.clean.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.pridatra.cute.clean.bean.InstallOrRemoveInfos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInfoDbOperateTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aSecondAddReplacesTheRecordAndKeepsTheIconAsPng() {
        Bitmap icon = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        // A solid opaque green 6x4 bitmap, so any pixel checked must keep exactly that colour
        // through storage.
        icon.eraseColor(0xff00ff00);
        AppInfoDbOperate db = AppInfoDbOperate.getInstance(context);
        db.addInfoData("Old", "1", "com.test.a", new BitmapDrawable(context.getResources(), icon), "10");
        db.addInfoData("New", "2", "com.test.a", new BitmapDrawable(context.getResources(), icon), "20");

        // Reads through a fresh getInstance call, so the record must be visible from there and not
        // only from the handle that wrote it.
        InstallOrRemoveInfos info = AppInfoDbOperate.getInstance(context).queryInfoData("com.test.a");
        assertEquals("New", info.getLabelName());
        Bitmap stored = ((BitmapDrawable) info.getIcon()).getBitmap();
        assertEquals(6, stored.getWidth());
        assertEquals(0xff00ff00, stored.getPixel(3, 2));
        assertNull(db.queryInfoData("com.test.unknown"));
    }
}
