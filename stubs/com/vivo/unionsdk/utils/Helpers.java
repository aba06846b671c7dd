// Stand-in for the vivo union SDK's helpers.
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public class Helpers {
    // The app's version, as "versionName(versionCode)".
    public static String formatPackageVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + "(" + info.versionCode + ")";
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isVivoMobile() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
