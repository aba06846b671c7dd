// Stand-in for the vivo union SDK's URL helper.
package com.vivo.unionsdk.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UrlHelpers {
    public static Map<String, String> getUriQueryMap(String url) {
        Uri uri = Uri.parse(url);
        Map<String, String> map = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }
}
