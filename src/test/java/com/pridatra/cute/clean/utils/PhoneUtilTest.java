/*
 * Checks that PhoneUtil.getInfo builds the app info of one installed package and stores only that
 * package in the app database, and that it returns null and stores nothing for a package that is
 * not installed. Two packages are installed so the test can show the one not asked for is not
 * stored.
 */
package com.pridatra.cute.clean.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.pridatra.cute.clean.bean.InstallOrRemoveInfos;
import com.pridatra.cute.clean.db.AppInfoDbOperate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhoneUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void getInfoReturnsAndStoresOnePackageAndNullForAnUnknownOne() throws Exception {
        for (String name : new String[]{"a", "b"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = "com.test." + name;
            p.versionName = "1.0";
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.packageName = p.packageName;
            p.applicationInfo.nonLocalizedLabel = "App " + name;
            // Each package gets its own empty temporary file as its source path, so the path
            // exists on disk.
            p.applicationInfo.publicSourceDir = File.createTempFile("app", ".apk").getPath();
            shadowOf(context.getPackageManager()).installPackage(p);
        }

        // Only com.test.b is asked for, so com.test.a, though installed, must have no record.
        InstallOrRemoveInfos info = PhoneUtil.getInfo(context, "com.test.b");
        assertEquals("App b", info.getLabelName());
        AppInfoDbOperate db = AppInfoDbOperate.getInstance(context);
        assertEquals("App b", db.queryInfoData("com.test.b").getLabelName());
        assertNull(db.queryInfoData("com.test.a"));

        // An unknown package gives null, and no record may be left behind for it.
        assertNull(PhoneUtil.getInfo(context, "com.test.unknown"));
        assertNull(db.queryInfoData("com.test.unknown"));
    }
}
