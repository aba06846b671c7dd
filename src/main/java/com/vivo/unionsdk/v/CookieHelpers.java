package com.vivo.unionsdk.v;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.vivo.unionsdk.g;
import com.vivo.unionsdk.open.IdInfo;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.Map;

public class CookieHelpers {

    public static boolean syncLoginCookies(Context context, String url) {
        // only URLs accepted by the domain check are handled
        if (context == null || !b.OooO00o(url)) {
            return false;
        }
        CookieManager instance = CookieManager.getInstance();
        String cookie = instance.getCookie(url);
        if (TextUtils.isEmpty(cookie)) {
            return false;
        }
        String[] split = cookie.split(";");
        String vivoToken = "";
        String openId = "";
        for (String item : split) {
            if (!TextUtils.isEmpty(item)) {
                String[] pair = item.split("=");
                if (pair.length == 2) {
                    if (TextUtils.equals(pair[0].trim(), "vivo_account_cookie_iqoo_vivotoken")) {
                        vivoToken = pair[1];
                    } else if (TextUtils.equals(pair[0].trim(), "vivo_account_cookie_iqoo_openid")) {
                        openId = pair[1];
                    }
                }
            }
        }
        String domain;
        if (url.contains(".vivo.com.cn")) {
            domain = ".vivo.com.cn";
        } else {
            domain = url;
        }
        setCookies(domain, buildCookieParams(context, vivoToken, openId));
        return true;
    }

    public static void saveReportCookies(Context context, String url) {
        if (context != null && b.OooO00o(url)) {
            HashMap<String, String> hashMap = new HashMap<>();
            if (!syncLoginCookies(context, url)) {
                hashMap = buildCookieParams(context, (String) null, (String) null);
            }
            hashMap.put("vvc_av", String.valueOf(Build.VERSION.SDK_INT));
            hashMap.put("vvc_an", Build.VERSION.RELEASE);
            hashMap.put("vvc_pn", context.getPackageName());
            if (!TextUtils.isEmpty(url) && url.contains("packageName")) {
                Map<String, String> uriQueryMap = UrlHelpers.getUriQueryMap(url);
                if (uriQueryMap != null && uriQueryMap.containsKey("packageName")) {
                    hashMap.put("vvc_pn", uriQueryMap.get("packageName"));
                }
            }
            hashMap.put("vvc_origin", String.valueOf(0));
            hashMap.put("vvc_sdkversion", Helpers.formatPackageVersion(context));
            hashMap.put("vvc_channel_info", com.vivo.unionsdk.k.b.OooO0O0().OooO0OO());
            hashMap.put("vvc_is_vivo", Helpers.isVivoMobile() ? "1" : "0");
            hashMap.put("vvc_sdk_support", "1");
            setCookies(".vivo.com.cn", hashMap);
        }
    }

    public static com.vivo.unionsdk.n.b parseLoginInfo(String url) {
        Map<String, String> parseCookie = parseCookie(url);
        String openId = parseCookie.get("vivo_account_cookie_iqoo_openid");
        String subOpenId = parseCookie.get("vvf_subopenid");
        return new com.vivo.unionsdk.n.b(openId, subOpenId, parseCookie.get("vivo_account_cookie_iqoo_vivotoken"));
    }

    public static com.vivo.sdkplugin.d.d parseUserInfo(String url) {
        Map<String, String> parseCookie = parseCookie(url);
        String vivoToken = parseCookie.get("vivo_account_cookie_iqoo_vivotoken");
        String openToken = parseCookie.get("vvf_opentoken");
        String subOpenId = parseCookie.get("vvf_subopenid");
        String phone = parseCookie.get("vvf_phone");
        String openId = parseCookie.get("vivo_account_cookie_iqoo_openid");
        LOG.d("CookieHelpers", "openid:" + subOpenId + "  openToken:" + (TextUtils.isEmpty(openToken) ? "" : "***") + "  phone:" + phone + "  vivoToken:" + (TextUtils.isEmpty(vivoToken) ? "" : "***"));
        com.vivo.sdkplugin.d.d userInfo = new com.vivo.sdkplugin.d.d();
        userInfo.OooOO0o(phone);
        userInfo.OooO0o0(subOpenId);
        userInfo.OooO0o(openToken);
        userInfo.OooO0O0(vivoToken);
        if (!TextUtils.equals(openId, subOpenId)) {
            userInfo.OooO0oO(openId);
        }
        return userInfo;
    }

    private static HashMap<String, String> buildCookieParams(Context context, String vivoToken, String openId) {
        HashMap<String, String> hashMap = new HashMap<>();
        putDeviceIds(hashMap, context);
        hashMap.put("vvc_model", g.OooO0O0(Device.getProductName()));
        hashMap.put("vvc_openid", g.OooO0O0(openId));
        hashMap.put("vvc_r", g.OooO0O0(vivoToken));
        hashMap.put("vvc_elapsedtime", g.OooO0O0(String.valueOf(SystemClock.elapsedRealtime())));
        hashMap.put("vvc_s", c.OooO00o(context, hashMap));
        return hashMap;
    }

    private static Map<String, String> parseCookie(String url) {
        String cookie = CookieManager.getInstance().getCookie(url);
        HashMap hashMap = new HashMap();
        if (TextUtils.isEmpty(cookie)) {
            return hashMap;
        }
        for (String item : cookie.split(";")) {
            if (!TextUtils.isEmpty(item)) {
                String[] split = item.split("=");
                if (split.length == 2) {
                    hashMap.put(split[0].trim(), split[1]);
                }
            }
        }
        return hashMap;
    }

    private static void putDeviceIds(HashMap<String, String> hashMap, Context context) {
        if (Device.isSupportVaid()) {
            IdInfo deviceAvalidIds = Device.getDeviceAvalidIds(context);
            if (deviceAvalidIds != null) {
                if (deviceAvalidIds instanceof com.vivo.unionsdk.l.d) {
                    hashMap.put("vvc_oaid", g.OooO0O0(((com.vivo.unionsdk.l.d) deviceAvalidIds).OooO00o()));
                } else {
                    hashMap.put("vvc_oaid", "");
                }
                hashMap.put("vvc_vaid", g.OooO0O0(deviceAvalidIds.getVaid()));
                return;
            }
            hashMap.put("vvc_oaid", "");
            hashMap.put("vvc_vaid", "");
        }
    }

    private static void setCookies(String domain, Map<String, String> map) {
        if (domain != null && map != null && map.size() > 0) {
            CookieManager instance = CookieManager.getInstance();
            instance.setAcceptCookie(true);
            for (Map.Entry entry : map.entrySet()) {
                instance.setCookie(domain, ((String) entry.getKey()) + "=" + ((String) entry.getValue()) + ";path=/;");
            }
        }
    }

    public static void clearCookies() {
        CookieManager instance = CookieManager.getInstance();
        instance.removeAllCookies(null);
        instance.flush();
    }

    public static String getCookie2(String url) {
        return CookieManager.getInstance().getCookie(url);
    }
}
