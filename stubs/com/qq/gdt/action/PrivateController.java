// Stand-in for Tencent GDT action SDK's com.qq.gdt.action.PrivateController (ad attribution SDK, not on Maven Central).
package com.qq.gdt.action;

/**
 * What the app lets the SDK read; apps override the parts they refuse or supply themselves.
 */
public abstract class PrivateController {
    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getDevImei() {
        return null;
    }
}
