// Stand-in for the vivo union SDK's device ids with the OAID.
package com.vivo.unionsdk.l;

import com.vivo.unionsdk.open.IdInfo;

public class d extends IdInfo {
    private final String oaid;

    public d(String vaid, String oaid) {
        super(vaid);
        this.oaid = oaid;
    }

    public String OooO00o() {
        return oaid;
    }
}
