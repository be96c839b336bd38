/*
 * Holds PermissionHelper. It reads the permissions this app's own manifest requests and keeps
 * those whose base protection level is dangerous and that are not yet granted. It then asks for
 * all of them in one request, whose answer arrives in the activity's onRequestPermissionsResult
 * under requestCode.
 */
package com.pridatra.cute.clean;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class qx {

    public static class PermissionHelper {
        /**
         * Asks, with requestCode, for the dangerous permissions of the manifest that are not yet
         * granted. Asks nothing when all of them are granted.
         */
        public static void request(Activity activity, int requestCode) {
            List<String> missing = new ArrayList<>();
            // If the app's own package cannot be looked up, missing stays empty and nothing is
            // asked.
            try {
                PackageManager pm = activity.getPackageManager();
                PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
                // requestedPermissions is null when the manifest requests no permissions.
                if (info.requestedPermissions != null) {
                    for (String permission : info.requestedPermissions) {
                        if (isDangerous(pm, permission)
                                && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                            missing.add(permission);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (!missing.isEmpty()) {
                // All missing permissions go in a single request.
                ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
            }
        }

        private static boolean isDangerous(PackageManager pm, String permission) {
            try {
                PermissionInfo info = pm.getPermissionInfo(permission, 0);
                // protectionLevel mixes the base level with flag bits, so the mask strips the
                // flags before the comparison.
                return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
            } catch (PackageManager.NameNotFoundException e) {
                // A permission this device does not know counts as not dangerous and is skipped.
                return false;
            }
        }
    }
}
