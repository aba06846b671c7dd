// Stand-in for the vivo union SDK's channel info: none here.
package com.vivo.unionsdk.k;

public class b {
    private static final b INSTANCE = new b();

    public static b OooO0O0() {
        return INSTANCE;
    }

    public String OooO0OO() {
        return "";
    }
}
