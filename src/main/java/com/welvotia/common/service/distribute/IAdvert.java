package com.welvotia.common.service.distribute;

/**
 * 广告 SDK 对接
 */
public interface IAdvert extends IChannel {

    /**
     * 在登录后，需要注册的地方进行调用，不实现此方法不会做额外的操作，某些广告 SDK 的第三方区别新增和老用户
     */
    void setRegister();

}
