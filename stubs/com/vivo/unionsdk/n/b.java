// Stand-in for the vivo union SDK's login info.
package com.vivo.unionsdk.n;

public class b {
    public final String openId;
    public final String subOpenId;
    public final String token;

    public b(String openId, String subOpenId, String token) {
        this.openId = openId;
        this.subOpenId = subOpenId;
        this.token = token;
    }
}
