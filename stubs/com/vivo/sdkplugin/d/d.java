// Stand-in for the vivo SDK plugin's user info, filled by CookieHelpers.parseUserInfo.
package com.vivo.sdkplugin.d;

public class d {
    public String phone;
    public String subOpenId;
    public String openToken;
    public String vivoToken;
    public String openId;

    public void OooOO0o(String phone) {
        this.phone = phone;
    }

    public void OooO0o0(String subOpenId) {
        this.subOpenId = subOpenId;
    }

    public void OooO0o(String openToken) {
        this.openToken = openToken;
    }

    public void OooO0O0(String vivoToken) {
        this.vivoToken = vivoToken;
    }

    public void OooO0oO(String openId) {
        this.openId = openId;
    }
}
