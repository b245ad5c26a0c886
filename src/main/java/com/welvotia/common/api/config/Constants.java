/*
 * Holds the endpoint URLs the SDK calls as static fields, built once when the class is first
 * initialized. Most are joined onto one of three bases: the runtime API url, a pay host or a
 * collect host. The client config's environment flag chooses between test and production hosts.
 * Initialization reads SDKManager.mApplication and the config singleton, so both must be ready
 * before any field here is first touched. After that the values stay as computed unless a
 * non-final field is reassigned.
 */
package com.welvotia.common.api.config;

import com.welvotia.common.model.CommonSdkClientConfigInfo;
import com.welvotia.common.service.SDKManager;
import com.welvotia.utils.ConfigJsonCatchUtil;

public class Constants {

    public static final String BASIC_URL_OAID_CEM= "https://oaid-api.sdk-prod.example/certs/oaid/";

    /**
     * Each URL below calls this during class initialization, so reassigning BASIC_URL_ENVIR_TEST
     * later changes none of them.
     */
    private static Boolean isTestEnvironment()
    {
        return CommonSdkClientConfigInfo.getInstance().isTestEnvironment();
    }

    //是否测试环境
    public static Boolean BASIC_URL_ENVIR_TEST = isTestEnvironment();

    private static String getApiUrl(){
        return ConfigJsonCatchUtil.getApiUrl(SDKManager.mApplication);
    }

    /**
     * Ends in a slash, so the paths joined to it start without one: an api url H gives
     * H/pay/make_order and H/?ct=init.
     */
    public static String BASIC_URL_TITLE = getApiUrl() + "/";

    //支付域名
    public static String BASIC_MDSURL_TITLE = (isTestEnvironment() ? "http://pay.sdk-test" : "https://pay.sdk-prod") + ".example/";

    /**
     * COLLECT_URL in jhsdkconf.ini, when set, takes the place of the collect host (the four
     * collect URLs below are not final, so a test can point them at its own stand-in).
     */
    private static String getCollectHost() {
        // Runs once for each of the four fields that call it, reading the file each time. The host
        // it returns has no trailing slash, and each path joined to it starts with one.
        return ConfigJsonCatchUtil.readConfigFromFile(SDKManager.mApplication, "COLLECT_URL",
                (isTestEnvironment() ? "https://collect.sdk-test" : "https://collect.sdk-prod") + ".example");
    }

    /**
     * This one is final, so it stays fixed once the class has loaded.
     */
    public static final String BASIC_URL_ADVERT = (isTestEnvironment() ? "http://log.sdk-test" : "https://log.sdk-prod") + ".example/?ct=log&ac=putin_log"; // 广告事件日志接口
    public static String BASIC_URL_ADVERT_CONVERT_INQUERY = getCollectHost() + "/api/v1/attributions/report/inquery"; // 广告数据上报接口(查询)
    public static String BASIC_URL_ADVERT_CONVERT_REPORT = getCollectHost() + "/api/v1/events/media/attribution/report"; // 广告归因上报接口
    public static String BASIC_URL_TRACK_lOG_REPORT = getCollectHost() + "/api/v2/collect/track"; // 埋点日志上报接口
    public static String BASIC_URL_ADVERT_MONETIZE = getCollectHost() + "/api/v1/events/media/ad"; // 广告变现接口

    public static String BASIC_URL_ADDICTION_LOGIN_OUT = BASIC_URL_TITLE + "addiction/heartbeat"; // 防沉迷实时登出

    /**
     * Built from fixed hosts rather than BASIC_URL_TITLE, so only the test flag picks its host.
     */
    public static String BASIC_URL_UPDATE =  (isTestEnvironment() ? "http://api.sdk-test.example/" : "https://api.sdk-prod.example/") + "?ct=init&ac=update";  //  更新检查
    public static String BASIC_URL_ACTIVE = BASIC_URL_TITLE + "log/active";  //  激活上报

    public static String BASIC_URL_ORDER = BASIC_URL_TITLE + "pay/make_order";  //  生成订单
    /**
     * This query-string route and the path route below both check pay status on the same base.
     */
    public static String BASIC_URL_ORDER_STATE = BASIC_URL_TITLE + "?ct=order&ac=pay_status";   //  支付状态查询
    public static String BASIC_URL_QUERY_ORDER_STATE = BASIC_URL_TITLE + "pay/pay_status";   //  支付状态查询
    public static String BASIC_URL_H5ORDER = BASIC_MDSURL_TITLE + "wap/pay"; // h5 支付
    public static String BASIC_URL_ORDER_INCOME_WAY = BASIC_URL_TITLE + "?ct=pay&ac=income_way"; // 收入方式切换

    public static String BASIC_URL_USER_LOGIN = BASIC_URL_TITLE + "partner/login"; // sdk用户登陆

    public static String BASIC_URL_USER_LOGIN_DOT_LOG =BASIC_URL_TITLE + "?ct=loadlog&ac=online"; //用户登录上报

    public static String BASIC_URL_ROLD_ADD = BASIC_URL_TITLE + "role/add"; // 角色添加
    public static String BASIC_URL_EXTEND_ROLD_ADD = BASIC_URL_TITLE + "?ct=api_extend&ac=create_role"; // 角色添加
    public static String BASIC_URL_EXTEND_EXIT_GAME = BASIC_URL_TITLE + "?ct=api_extend&ac=exit_game"; // 退出游戏

    public static String BASIC_URL_ROLD_LOGIN = BASIC_URL_TITLE + "role/login"; // 角色登陆

    public static String BASIC_URL_EXTEND_ROLE_LOGIN = BASIC_URL_TITLE + "?ct=api_extend&ac=enter_game"; // 游戏内角色登录

    public static String BASIC_URL_ROLD_LEVEL = BASIC_URL_TITLE + "role/level"; // 角色升级
    public static String BASIC_URL_EXTEND_ROLD_LEVEL = BASIC_URL_TITLE + "?ct=api_extend&ac=upgrade_role"; // 角色升级

    public static String BASIC_URL_INIT_SDK = BASIC_URL_TITLE + "?ct=init"; // 接入配置初始化

    public static String BASIC_URL_INIT_SDK_CHECK_UPDATE = BASIC_URL_TITLE + "?ct=init&ac=check_update"; // 初始化检查更新

    /**
     * Fixed to the production file host in every environment.
     */
    public static String BASIC_URL_DOWNTIME = "https://yxfile.sdk-prod.example/yisdk/notice.json";
    /**
     * Holds only a path ending in "?" with no host, so whoever uses it must put a host before it
     * and query parameters after it.
     */
    public static String BASIC_URL_TX_PAY = "/notify/index/channel/yyb?";
    public static String BASIC_URL_DALVOTOR_TX_PAY = BASIC_MDSURL_TITLE + "midas_notify.php";  // 支付回调地址
    public static String BASIC_URL_DALVOTOR_HW_PAY = "/notify/index/channel/huawei?";
    public static String BASIC_URL_TX_YAOWANQQ_H5_PAY = BASIC_URL_TITLE + "?ct=notify&channel=dalvotor";


    public static String BASIC_REALNAME_APPLY = BASIC_URL_TITLE + "?ct=user&ac=real_name"; //实名认证

    public static String SDK_Version = "1.0.0"; // 版本

    public static String BASIC_GOOD_COMMENT = BASIC_URL_TITLE + "?ct=evaluate&ac=get_info"; //查询好评信息
    public static String BASIC_GOOD_COMMENT_GIFT = BASIC_URL_TITLE + "?ct=evaluate&ac=receive_gift"; //领取好评礼包
    public static String BASIC_GOOD_COMMENT_NUMBER = BASIC_URL_TITLE + "?ct=evaluate&ac=log_record"; //上报好评

    /**
     * Returns the same fixed address in every environment and is not built from any base above.
     */
    public static String getSdkPrivacyUrl() {
        return "http://www.studio-site.example/game/privacy.html";
    }
}
