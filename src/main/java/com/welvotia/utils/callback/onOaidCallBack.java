/*
 * Callback that receives an OAID string, empty when none could be obtained.
 */
package com.welvotia.utils.callback;

public interface onOaidCallBack {
    void onResult(String oaid);
}
