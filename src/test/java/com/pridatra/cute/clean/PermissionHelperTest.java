/*
 * Checks that PermissionHelper.request asks only for dangerous permissions the app does not
 * already hold, and passes the request code through. The test registers protection levels for
 * three permissions, grants one of the dangerous ones, and then reads back the permission request
 * Robolectric recorded.
 */
package com.pridatra.cute.clean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PermissionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @Test
    public void asksOnlyForTheManifestsDangerousPermissionsNotYetGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The host knows no framework permission: it is told the levels Android gives them.
        for (String name : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.INTERNET}) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            // INTERNET is given the normal level and the other two the dangerous level, so only
            // those two can be candidates for a runtime request.
            info.protectionLevel = name.equals(Manifest.permission.INTERNET)
                    ? PermissionInfo.PROTECTION_NORMAL : PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(activity.getPackageManager()).addPermissionInfo(info);
        }
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        qx.PermissionHelper.request(activity, 1);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // READ_EXTERNAL_STORAGE drops out because it is granted and INTERNET because it is normal,
        // which leaves READ_PHONE_STATE alone.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        assertEquals(1, request.requestCode);
    }
}
