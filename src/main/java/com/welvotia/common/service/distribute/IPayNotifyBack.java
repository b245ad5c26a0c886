/*
 * Receives the integer status of a server payment notification.
 */
package com.welvotia.common.service.distribute;

/**
 * 通知服务器充值结果的回调接口
 */
public interface IPayNotifyBack {

    public void getNotifyResult(int statusCode);

}
