/*
 * Moves vivo account login data and device and app details into the WebView cookie store for
 * accepted URLs, and reads login and user info back out of those cookies. syncLoginCookies
 * re-issues the token and openid found for a URL together with device parameters.
 * saveReportCookies calls it first and then adds report cookies on .vivo.com.cn. All methods share
 * the process-wide CookieManager, and parsing splits the cookie header on ';' and then on '='.
 */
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
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(url);
        if (TextUtils.isEmpty(cookie)) {
            return false;
        }
        // For "a=1; vivo_account_cookie_iqoo_openid=abc" the key is trimmed before matching and
        // openId becomes "abc". An item without exactly one '=' is skipped, and a cookie that is
        // absent leaves its value empty.
        String[] items = cookie.split(";");
        String vivoToken = "";
        String openId = "";
        for (String item : items) {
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
        // Any URL containing .vivo.com.cn gets the shared parent domain; other accepted URLs are
        // passed whole to setCookie.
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
            HashMap<String, String> cookies = new HashMap<>();
            // When the sync succeeds it has already written the login parameters, so only the
            // report entries below are added. Otherwise the same parameters are built without a
            // token or openid.
            if (!syncLoginCookies(context, url)) {
                cookies = buildCookieParams(context, null, null);
            }
            cookies.put("vvc_av", String.valueOf(Build.VERSION.SDK_INT));
            cookies.put("vvc_an", Build.VERSION.RELEASE);
            cookies.put("vvc_pn", context.getPackageName());
            // A packageName query parameter overrides the app's own package, e.g.
            // ...?packageName=com.example.app makes vvc_pn com.example.app.
            if (!TextUtils.isEmpty(url) && url.contains("packageName")) {
                Map<String, String> uriQueryMap = UrlHelpers.getUriQueryMap(url);
                if (uriQueryMap != null && uriQueryMap.containsKey("packageName")) {
                    cookies.put("vvc_pn", uriQueryMap.get("packageName"));
                }
            }
            cookies.put("vvc_origin", String.valueOf(0));
            cookies.put("vvc_sdkversion", Helpers.formatPackageVersion(context));
            cookies.put("vvc_channel_info", com.vivo.unionsdk.k.b.OooO0O0().OooO0OO());
            cookies.put("vvc_is_vivo", Helpers.isVivoMobile() ? "1" : "0");
            cookies.put("vvc_sdk_support", "1");
            setCookies(".vivo.com.cn", cookies);
        }
    }

    public static com.vivo.unionsdk.n.b parseLoginInfo(String url) {
        Map<String, String> cookies = parseCookie(url);
        String openId = cookies.get("vivo_account_cookie_iqoo_openid");
        String subOpenId = cookies.get("vvf_subopenid");
        return new com.vivo.unionsdk.n.b(openId, subOpenId, cookies.get("vivo_account_cookie_iqoo_vivotoken"));
    }

    public static com.vivo.sdkplugin.d.d parseUserInfo(String url) {
        Map<String, String> cookies = parseCookie(url);
        String vivoToken = cookies.get("vivo_account_cookie_iqoo_vivotoken");
        String openToken = cookies.get("vvf_opentoken");
        String subOpenId = cookies.get("vvf_subopenid");
        String phone = cookies.get("vvf_phone");
        String openId = cookies.get("vivo_account_cookie_iqoo_openid");
        // Tokens are logged only as *** when present.
        LOG.d("CookieHelpers", "openid:" + subOpenId + "  openToken:" + (TextUtils.isEmpty(openToken) ? "" : "***") + "  phone:" + phone + "  vivoToken:" + (TextUtils.isEmpty(vivoToken) ? "" : "***"));
        com.vivo.sdkplugin.d.d userInfo = new com.vivo.sdkplugin.d.d();
        userInfo.OooOO0o(phone);
        userInfo.OooO0o0(subOpenId);
        userInfo.OooO0o(openToken);
        userInfo.OooO0O0(vivoToken);
        // openId is stored separately only when it differs from subOpenId.
        if (!TextUtils.equals(openId, subOpenId)) {
            userInfo.OooO0oO(openId);
        }
        return userInfo;
    }

    /**
     * Builds the parameter map shared by both write paths: device ids first, then model, openid,
     * token and elapsed realtime, each passed through g.OooO0O0.
     */
    private static HashMap<String, String> buildCookieParams(Context context, String vivoToken, String openId) {
        HashMap<String, String> params = new HashMap<>();
        putDeviceIds(params, context);
        params.put("vvc_model", g.OooO0O0(Device.getProductName()));
        params.put("vvc_openid", g.OooO0O0(openId));
        params.put("vvc_r", g.OooO0O0(vivoToken));
        params.put("vvc_elapsedtime", g.OooO0O0(String.valueOf(SystemClock.elapsedRealtime())));
        // Computed last from the map as filled so far, so any entry added after this line is not
        // part of its input.
        params.put("vvc_s", c.OooO00o(context, params));
        return params;
    }

    /**
     * Returns an empty map when the URL has no cookie; otherwise the same split rules as
     * syncLoginCookies apply, and a repeated key keeps its last value.
     */
    private static Map<String, String> parseCookie(String url) {
        String cookie = CookieManager.getInstance().getCookie(url);
        HashMap<String, String> cookies = new HashMap<>();
        if (TextUtils.isEmpty(cookie)) {
            return cookies;
        }
        for (String item : cookie.split(";")) {
            if (!TextUtils.isEmpty(item)) {
                String[] pair = item.split("=");
                if (pair.length == 2) {
                    cookies.put(pair[0].trim(), pair[1]);
                }
            }
        }
        return cookies;
    }

    private static void putDeviceIds(HashMap<String, String> params, Context context) {
        // Adds nothing when VAID is unsupported. A null id info yields empty vvc_oaid and
        // vvc_vaid, and vvc_oaid is filled only for the com.vivo.unionsdk.l.d subtype.
        if (Device.isSupportVaid()) {
            IdInfo idInfo = Device.getDeviceAvalidIds(context);
            if (idInfo != null) {
                if (idInfo instanceof com.vivo.unionsdk.l.d) {
                    params.put("vvc_oaid", g.OooO0O0(((com.vivo.unionsdk.l.d) idInfo).OooO00o()));
                } else {
                    params.put("vvc_oaid", "");
                }
                params.put("vvc_vaid", g.OooO0O0(idInfo.getVaid()));
                return;
            }
            params.put("vvc_oaid", "");
            params.put("vvc_vaid", "");
        }
    }

    private static void setCookies(String domain, Map<String, String> map) {
        // A null domain or an empty map writes nothing; each entry becomes its own cookie with
        // path /.
        if (domain != null && map != null && map.size() > 0) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            for (Map.Entry<String, String> entry : map.entrySet()) {
                cookieManager.setCookie(domain, entry.getKey() + "=" + entry.getValue() + ";path=/;");
            }
        }
    }

    public static void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes every cookie in the WebView store, not only those set here, then flushes the
        // store to persistent storage.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    public static String getCookie2(String url) {
        return CookieManager.getInstance().getCookie(url);
    }
}
