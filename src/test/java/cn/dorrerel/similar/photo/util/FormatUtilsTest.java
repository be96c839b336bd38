/*
 * Checks size text made by joining convertFileSize's number with getUnit's unit, stepping by 1024
 * per unit.
 */
package cn.dorrerel.similar.photo.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {

    private static String format(long size) {
        return FormatUtils.convertFileSize(size) + FormatUtils.getUnit(String.valueOf(size));
    }

    @Test
    public void stepsBy1024AndDropTheDecimalAbove100() {
        assertEquals("1023 B", format(1023));
        assertEquals("1.0 KB", format(1024));
        assertEquals("100.0 KB", format(100 * 1024));
        // 101 KB is past 100, so the decimal is dropped.
        assertEquals("101 KB", format(101 * 1024));
        assertEquals("1.5 MB", format(1536 * 1024));
        // 157286400 is 150 x 1024 x 1024, and 2684354560 is 2.5 x 1024 x 1024 x 1024.
        assertEquals("150 MB", format(157286400));
        assertEquals("2.5 GB", format(2684354560L));
    }
}
