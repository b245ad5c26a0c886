package com.welvotia.common.service.advert.impl;

/**
 * Event types passed to AdvertSdkObserver.reportAdvertEvent.
 */
public enum AdvertStatusEnum {
    APPLICATION_INIT,//application初始化调用
    SDK_INIT,//sdk初始化调用
    ON_RESUME,//sdk生命周期-on_resume
    ON_PAUSE,//sdk生命周期-on_pause
    ON_DESTROY,//sdk生命周期-on_destroy
    /**
     * reportRegisterEvent sends this with a null bean.
     */
    SDK_REGISTER,//sdk用户注册成功
    SDK_LOGIN,//sdk用户登录成功
    SDK_PAY_FINISH,//sdk用户充值成功
    SDK_CREATE_ORDER,//sdk创建订单

    GAME_CREATE_ROLE,//游戏创建角色调用
    GAME_LOGIN_ROLE,//游戏登入角色调用
    GAME_UPDATE_LEVEL,//游戏角色等级提升
    SDK_USER_ID,//sdk用户id
    ON_REQUEST_PERMISSIONS//代码调用权限申请之后

}
