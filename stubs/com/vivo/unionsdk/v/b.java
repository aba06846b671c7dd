// Stand-in for the vivo union SDK's domain check used by CookieHelpers.
package com.vivo.unionsdk.v;

import android.net.Uri;

public class b {
    // True only for URLs on vivo.com.cn or its subdomains.
    public static boolean OooO00o(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equals("vivo.com.cn") || host.endsWith(".vivo.com.cn"));
    }
}
