/*
 * Receives ad display messages, successes and failures, each as a code plus text.
 */
package com.welvotia.common.qxad.impl;

public interface AdShowCallBack {
    public void adShowMsg(int adCode, String adMsg);
    public void adShowSuccess(int adCode, String adMsg);
    public void adShowFailed(int adCode, String adMsg);
}
