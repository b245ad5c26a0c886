/*
 * Lazily created singleton whose two SDK init entry points return at once while apiSwitch is
 * false.
 */
package com.welvotia.common.service.admonetize;

import android.content.Context;

public class AdMonetizeApi {
    /**
     * Set false here and in the constructor, and nothing in this class sets it true, so both init
     * methods return immediately.
     */
    private boolean apiSwitch = false;
    private AdMonetizeOberver adMonetizeOberver;
    private static AdMonetizeApi adMonetizeApi;

    private AdMonetizeApi(){
        apiSwitch = false;
    }
    public static AdMonetizeApi getInstance(){
        if(adMonetizeApi == null){
            adMonetizeApi = new AdMonetizeApi();
        }
        return adMonetizeApi;
    }

    @Deprecated
    public void initSDK(Context context) {
        if (!apiSwitch) {//如果开关没开放，则直接返回
            return;
        }
    }

    public void initAcSDK(Context context) {
        if (!apiSwitch) {//如果开关没开放，则直接返回
            return;
        }
    }
}
