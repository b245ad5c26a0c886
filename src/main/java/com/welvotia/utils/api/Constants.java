/*
 * Holds the SDK version and the server endpoints. Most URLs are the configured API base plus "/",
 * followed by either a path such as "pay/make_order" or a query string of ct and ac parameters. A
 * few are fixed absolute addresses. All values are computed once, when the class is first loaded,
 * from the application context and its config.
 */
package com.welvotia.utils.api;

import android.content.Context;

import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.RefInvoke;

public class Constants {
    // The running application, taken before the URLs below are built from its config.
    public static Context mContext = (Context) RefInvoke.invokeStaticMethod("android.app.ActivityThread", "currentApplication", new Class[]{}, new Object[]{});
    /**
     * Sent as sdk_version in the base parameters built by BaseApi.
     */
    public static String SDK_VERSION = "1.0.0";//SDK版本号
    /**
     * Static fields initialize in source order, so mContext above must stay before this line. With
     * a configured base of X this becomes "X/", and each URL below is built from that value.
     */
    public static String BASIC_URL_TITLE = getApiUrl() + "/";
    /**
     * Each field here is a public non-final static computed at class load, so assigning a new
     * BASIC_URL_TITLE later leaves the derived URLs unchanged.
     */
    public static String BASIC_URL_ADDICTION_LOGIN_OUT = BASIC_URL_TITLE + "addiction/heartbeat";
    public static String BASIC_URL_ACTIVE = BASIC_URL_TITLE + "log/active";
    public static String BASIC_URL_ORDER = BASIC_URL_TITLE + "pay/make_order";
    public static String BASIC_URL_ORDER_STATE = BASIC_URL_TITLE + "?ct=order&ac=pay_status";
    public static String BASIC_URL_QUERY_ORDER_STATE = BASIC_URL_TITLE + "pay/pay_status";
    public static String BASIC_URL_ORDER_INCOME_WAY = BASIC_URL_TITLE + "?ct=pay&ac=income_way";
    public static String BASIC_URL_USER_LOGIN = BASIC_URL_TITLE + "?ct=union&ac=login";
    public static String BASIC_URL_USER_LOGIN_DOT_LOG = BASIC_URL_TITLE + "?ct=loadlog&ac=online";
    //角色接口
    public static String BASIC_URL_ROLD_ADD = BASIC_URL_TITLE + "role/add";
    public static String BASIC_URL_EXTEND_ROLD_ADD = BASIC_URL_TITLE + "?ct=api_extend&ac=create_role";

    public static String BASIC_URL_EXTEND_EXIT_GAME = BASIC_URL_TITLE + "?ct=api_extend&ac=exit_game";

    public static String BASIC_URL_ROLD_LOGIN = BASIC_URL_TITLE + "role/login";
    public static String BASIC_URL_EXTEND_ROLE_LOGIN = BASIC_URL_TITLE + "?ct=api_extend&ac=enter_game";

    public static String BASIC_URL_ROLD_LEVEL = BASIC_URL_TITLE + "role/level";
    public static String BASIC_URL_EXTEND_ROLD_LEVEL = BASIC_URL_TITLE + "?ct=api_extend&ac=upgrade_role";

    public static String BASIC_URL_INIT_SDK = BASIC_URL_TITLE + "?ct=init";
    public static String BASIC_URL_INIT_SDK_CHECK_UPDATE = BASIC_URL_TITLE + "?ct=init&ac=check_update";

    /**
     * Absolute URLs like this one do not depend on the configured base.
     */
    public static String BASIC_URL_DOWNTIME = "https://files.sdkvendor.example/yisdk/notice.json";//维护接口

    public static String BASIC_URL_TX_PAY = "https://api.sdkvendor.example/index.php/notify/index/channel/yaowanqq?";

    public static String BASIC_URL_DALVOTOR_HW_PAY = "https://api.sdkvendor.example/index.php/notify/index/channel/huawei/platform_version/2?";

    public static String BASIC_URL_TX_YAOWANQQ_H5_PAY = BASIC_URL_TITLE + "?ct=notify&channel=dalvotor";

    public static String BASIC_REALNAME_APPLY = BASIC_URL_TITLE + "?ct=user&ac=real_name";//登录实名认证接口

    public static String getSdkPrivacyUrl() {
        return "";
    }

    private static String getApiUrl() {
        return ConfigJsonCatchUtil.getApiUrl(mContext);
    }

    public static String BASIC_GOOD_COMMENT = BASIC_URL_TITLE + "?ct=evaluate&ac=get_info";//查询用户在该游戏是否评论+评论开关

    public static String BASIC_GOOD_COMMENT_GIFT = BASIC_URL_TITLE + "?ct=evaluate&ac=receive_gift";//领取奖励

    public static String BASIC_GOOD_COMMENT_NUMBER = BASIC_URL_TITLE + "?ct=evaluate&ac=log_record";//评价数据上报

}
