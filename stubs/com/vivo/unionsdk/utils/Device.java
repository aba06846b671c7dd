// Stand-in for the vivo union SDK's device helper. The device id service is not rebuilt: it gives
// no ids here.
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.os.Build;

import com.vivo.unionsdk.open.IdInfo;

public class Device {
    public static String getProductName() {
        return Build.MODEL;
    }

    // VAID and OAID exist from Android Q on.
    public static boolean isSupportVaid() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static IdInfo getDeviceAvalidIds(Context context) {
        return null;
    }
}
