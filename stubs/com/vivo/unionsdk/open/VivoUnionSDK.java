// Stand-in for the vivo union SDK's entry point: sign-in and billing are not rebuilt.
package com.vivo.unionsdk.open;

import android.content.Context;
import android.util.Log;

public class VivoUnionSDK {
    public static void onPrivacyAgreed(Context context) {
        Log.i("VivoUnionSDK", "onPrivacyAgreed " + context.getPackageName());
    }
}
