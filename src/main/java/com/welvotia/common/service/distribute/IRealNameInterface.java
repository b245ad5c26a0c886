/*
 * openRealName is called after server login when ext carries is_realname 1.
 */
package com.welvotia.common.service.distribute;

/**
 * 防沉迷配置,用于防止第三方进行实名规则回调统一进行调用处理
 */
public interface IRealNameInterface extends IChannel {

    public void openRealName();

}
