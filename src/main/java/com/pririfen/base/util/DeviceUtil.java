/*
 * Reports device facts through statics: init stores the activity that getIMEI uses for its
 * permission check and telephony lookup, and getDeviceInfo joins the build fields and that id into
 * one JSON string. Below Android Q getIMEI dereferences mActivity, so init has to run before it
 * there.
 */
package com.pririfen.base.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.json.JSONObject;

public class DeviceUtil {
    protected static Activity mActivity;

    private static String mIMEI;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * The device id needs READ_PHONE_STATE and is closed to apps from Android Q on, so "" is
     * returned there. The first result is kept.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        if (mIMEI != null) {
            return mIMEI;
        }
        String imei = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && mActivity.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // Exceptions from the lookup are only logged, and the empty result is cached.
            try {
                TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
                String deviceId = tm.getDeviceId();
                // A null device id becomes empty, so the cache check above sees a non-null value
                // next time.
                imei = deviceId != null ? deviceId : "";
            } catch (Exception e) {
                Log.d("yao_ji_tag", "get imei exception:" + e.getLocalizedMessage());
            }
        }
        mIMEI = imei;
        return mIMEI;
    }

    /**
     * A put that throws skips the rest; e.g. below Q without init, getIMEI throws, and the string
     * holds the four build fields but no imei.
     */
    public static String getDeviceInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("manufacturer", Build.MANUFACTURER);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("release", Build.VERSION.RELEASE);
            jsonObject.put("sdk", Build.VERSION.SDK_INT);
            jsonObject.put("imei", getIMEI());
        } catch (Exception e) {
            Log.d("yao_ji_tag", "get device info exception:" + e.getLocalizedMessage());
        }
        return jsonObject.toString();
    }
}
