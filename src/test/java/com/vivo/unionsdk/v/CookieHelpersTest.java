/*
 * Checks CookieHelpers against Robolectric's CookieManager: login cookies seeded on the vivo login
 * URL are copied to the .vivo.com.cn domain under new names, read back into login and user
 * objects, and cleared.
 */
package com.vivo.unionsdk.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.CookieManager;

import com.vivo.sdkplugin.d.d;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CookieHelpersTest {
    private static final String LOGIN_URL = "https://passport.vivo.com.cn/login";
    private final Context context = RuntimeEnvironment.getApplication();
    private final CookieManager cookies = CookieManager.getInstance();

    @Before
    public void signIn() {
        cookies.setCookie(LOGIN_URL, "vivo_account_cookie_iqoo_openid=o1");
        cookies.setCookie(LOGIN_URL, "vivo_account_cookie_iqoo_vivotoken=t1");
    }

    @Test
    public void loginCookiesAreSyncedOnlyForVivo() {
        // The openid cookie is copied as vvc_openid and the vivotoken as vvc_r, and vvc_s is
        // written as well.
        assertTrue(CookieHelpers.syncLoginCookies(context, LOGIN_URL));
        String written = cookies.getCookie(".vivo.com.cn");
        assertTrue(written, written.contains("vvc_openid=o1"));
        assertTrue(written, written.contains("vvc_r=t1"));
        assertTrue(written, written.contains("vvc_s="));
        // A URL on another host is refused, and the call returns false.
        assertFalse(CookieHelpers.syncLoginCookies(context, "https://passport.example.com/login"));
    }

    @Test
    public void loginAndUserInfoAreReadFromCookies() {
        cookies.setCookie(LOGIN_URL, "vvf_subopenid=s1");
        cookies.setCookie(LOGIN_URL, "vvf_opentoken=ot1");
        cookies.setCookie(LOGIN_URL, "vvf_phone=138");
        // The returned object takes openId and token from the seeded cookies and subOpenId from
        // vvf_subopenid.
        com.vivo.unionsdk.n.b login = CookieHelpers.parseLoginInfo(LOGIN_URL);
        assertEquals("o1", login.openId);
        assertEquals("s1", login.subOpenId);
        assertEquals("t1", login.token);
        // parseUserInfo fills its fields from the vvf_ cookies and from the two seeded login
        // cookies.
        d user = CookieHelpers.parseUserInfo(LOGIN_URL);
        assertEquals("138", user.phone);
        assertEquals("s1", user.subOpenId);
        assertEquals("ot1", user.openToken);
        assertEquals("t1", user.vivoToken);
        assertEquals("o1", user.openId);

        // After clearCookies, getCookie2 finds nothing for the login URL and returns null.
        CookieHelpers.clearCookies();
        assertNull(CookieHelpers.getCookie2(LOGIN_URL));
    }
}
