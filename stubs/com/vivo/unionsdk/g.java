// Stand-in for the vivo union SDK's cookie value encoding.
package com.vivo.unionsdk;

import java.net.URLEncoder;

public class g {
    // null becomes "", others are URL-encoded.
    public static String OooO0O0(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
