/*
 * Keeps the activity from init in a static field; each init replaces it.
 */
package com.pririfen.base.util;

import android.app.Activity;

public class Cocos2dxHelper {
    protected static Activity mActivity;

    public static void init(Activity activity) {
        mActivity = activity;
    }
}
