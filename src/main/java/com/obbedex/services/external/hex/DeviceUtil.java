/*
 * Small device queries: a display name built from the maker and model, and whether a package is
 * installed.
 */
package com.obbedex.services.external.hex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceUtil {
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // A package the manager doesn't know raises NameNotFoundException, which means not
        // installed.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
