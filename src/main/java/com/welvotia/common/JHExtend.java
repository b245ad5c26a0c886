/*
 * Dispatches optional extension features by integer type code to the SDKManager singleton, reached
 * through a lazily created JHExtend singleton. Four codes are handled. The privacy and agreement
 * screens report back through ExtendCallBack.onSuccess with no arguments once SDKManager's
 * Callback1 fires. Any other code gets onFailed with a message, or nothing if no callback was
 * given.
 */
package com.welvotia.common;

import android.app.Activity;

import com.welvotia.common.service.SDKManager;
import com.welvotia.utils.callback.Callback1;

public class JHExtend {
    private static JHExtend instance;

    public interface ExtendCallBack {
        void onFailed(Object... infos);

        void onSuccess(Object... infos);
    }
    private JHExtend(){}

    /**
     * Created on the first call and reused afterwards; unlike JHSDK.getInstance, there is no
     * locking.
     */
    public static JHExtend getInstance(){
        if(instance == null){
            instance = new JHExtend();
        }
        return instance;
    }

    /**
     * Returns false for every code, including those callFunctionWithParamsCallBack handles, so it
     * cannot be used to probe support.
     */
    public boolean isFunctionSupported(int funcType) {
        return false;
    }

    /**
     * 扩展函数类型
     * ENTER_BBS 进入游戏论坛
     * ENTER_PLATFORM 进入游戏平台
     * SHOW_TOOLBAR 显示悬浮球
     * HIDE_TOOLBAR 隐藏悬浮球
     * REAL_NAME_REGISTER 实名认证
     * ANTI_ADDICTION_QUERY 防沉迷信息查询
     * OpenCustomerServiceMiniProgram 客服消息微信小程序
     */
    public final int UNDEFIEND = 0x00;
    /**
     * These codes are instance fields, so callers read them through the singleton, e.g.
     * getInstance().SHOW_PRIVACY is 2.
     */
    public final int SWITCH_PARAMS_DEBUG = 0x01;
    public final int SHOW_PRIVACY = 0x02;
    public final int USER_AGREEMENT = 0x03;
    public final int ENTER_BBS = 0x65;
    public final int ENTER_PLATFORM = 0x66;
    public final int SHOW_TOOLBAR = 0x67;
    public final int HIDE_TOOLBAR = 0x68;
    public final int REAL_NAME_REGISTER = 0x69;
    public final int ANTI_ADDICTION_QUERY = 0x6a;
    public final int SWITCH_ACCOUNT = 0x6b;
    public final int SHARE = 0x6c;
    public final int CUSTOM = 0x6d;
    public final int SPLASH = 0x78;
    public final int WEBJS_ONRESUME_TIMERS = 0xc8;
    public final int OpenCustomerServiceMiniProgram = 0xc9;


    public void callFunctionWithParamsCallBack(final Activity activity,int funcType,final ExtendCallBack callBack, Object... extra) {
        // SWITCH_PARAMS_DEBUG and OpenCustomerServiceMiniProgram never invoke callBack, not even
        // on success.
        if(funcType == SWITCH_PARAMS_DEBUG){
            SDKManager.getInstance().go2SwitchEnvironment(activity);
        }else if(funcType == SHOW_PRIVACY){
            SDKManager.getInstance().showPrivacy(activity, new Callback1() {
                @Override
                public void onCallBack(Object o) {
                    if(callBack!=null){
                        callBack.onSuccess();
                    }
                }
            });
        }else if(funcType == USER_AGREEMENT){
            SDKManager.getInstance().userAgreement(activity, new Callback1() {
                @Override
                public void onCallBack(Object callback) {
                    if(callBack!=null){
                        callBack.onSuccess();
                    }
                }
            });
        }else if(funcType == OpenCustomerServiceMiniProgram){
            SDKManager.getInstance().openCustomerServiceMiniProgram(activity);
        }else if(callBack!=null){
            callBack.onFailed("此渠道不支持功能");
        }
    }
}
