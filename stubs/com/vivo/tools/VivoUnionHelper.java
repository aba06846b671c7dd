// Stand-in for the vivo union SDK's order helper. Billing is not rebuilt and nothing is paid: no
// missed orders arrive unless a test's own call hands the registered handler some.
package com.vivo.tools;

import android.content.Context;
import android.util.Log;

import com.vivo.unionsdk.open.MissOrderEventHandler;

import java.util.List;

public class VivoUnionHelper {
    public static MissOrderEventHandler missOrderEventHandler;

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderEventHandler = handler;
    }

    public static void reportOrderComplete(List<String> transNoList) {
        Log.i("VivoUnionHelper", "reportOrderComplete " + transNoList);
    }
}
