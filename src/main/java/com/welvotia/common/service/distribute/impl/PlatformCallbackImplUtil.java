/*
 * Holds the static steps behind login and payment results: writing the shared User singleton,
 * verifying login data, and telling the game listener. putUserLoginInfo runs first and builds the
 * request map. Then either JIHUILoginVerify parses the JSON locally, or userLoginVerify sends the
 * map to the server and parses the reply. On success both notify the listener before the Handler,
 * call optional channel interfaces, and reflectively call showFlyingBall on a platform class. A
 * parse failure routes to showLoginFail, which resets the user's credentials.
 */
package com.welvotia.common.service.distribute.impl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.welvotia.common.JHSDK;
import com.welvotia.common.api.ApiClient;
import com.welvotia.common.model.CommonBackChargeInfo;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.User;
import com.welvotia.common.service.distribute.IAdvert;
import com.welvotia.common.service.distribute.IChannel;
import com.welvotia.common.service.distribute.IDataShare;
import com.welvotia.common.service.distribute.IRealNameInterface;
import com.welvotia.common.service.heartbeat.HeartbeatApi;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ToastUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformCallbackImplUtil {
    // 显示充值回调
    public static void showPayResult(int resultCode, JHOrder order, JHSDK.onSDKListener mBack) {
        if (mBack == null) return;
        CommonBackChargeInfo info = new CommonBackChargeInfo();
        if (resultCode == 0) {
            info.statusCode = 0;
            info.desc = "充值流程完成";
            mBack.onPaySuccess(order);
        } else {
            info.statusCode = -2;
            info.desc = "充值流程未完成";
            mBack.onPayFailed(info.statusCode, info.desc);
        }
    }

    // 通知登录回调
    private static void noticeLoginSuccess(User userInfo, JHSDK.onSDKListener callback) {
        LoggerUtil.d(userInfo.toString());
        FLoggerUtil.i("回调登录验证成功:" + userInfo.toString());
        callback.onLoginSuccess(userInfo);
    }

    // 显示登录失败回调
    public static void showLoginFail(Activity activity, JHSDK.onSDKListener mBack, int statusCode) {
        User user = User.getInstance();
        user.userId = "";
        user.timestamp = "" + System.currentTimeMillis();
        user.statusCode = statusCode;
        user.cp_ext = "";
        user.sign = "";
        LoggerUtil.d("showLoginFail=" + user.toString());
        FLoggerUtil.w("回调登录验证失败:" + user.toString());
        mBack.onLoginFailed(user.statusCode, user.toString());
    }

    // 设置用户登录信息
    public static void putUserLoginInfo(Activity activity, String userId, String userName, JSONObject info, HashMap<String, String> dataMap) {
        String user_name = userName;
        if (TextUtils.isEmpty(userName)) {
            user_name = "";
        }
        User.getInstance().userId = userId;
        User.getInstance().platformUserId = userId;
        User.getInstance().userName = user_name;
        User.getInstance().statusCode = 0;
        User.getInstance().hasCheck = false;
        FLoggerUtil.d(User.getInstance());
        // The timestamp comes from info's "time" key when present. Otherwise an earlier non-empty
        // timestamp is kept, and only an empty one is replaced by the current milliseconds.
        if (info!=null&&info.has("time")){
            User.getInstance().timestamp = info.opt("time").toString();
        }
        if (TextUtils.isEmpty(User.getInstance().timestamp)){
            User.getInstance().timestamp = "" + System.currentTimeMillis();
        }
        User.getInstance().platformChanleId = 0;
        if (info != null) {
            User.getInstance().setSessionData(info);
            User.getInstance().hasCheck = true;
            dataMap.put("data", info.toString());
        } else {
            dataMap.put("uid", userId);
        }
    }

    // 自有平台登录返回数据处理
    public static void JIHUILoginVerify(Activity activity, String dataJson, Handler mHandler, JHSDK.onSDKListener mBack, IChannel mImpl) {
        try {
            JSONObject jsonObject = new JSONObject(dataJson);
            if (jsonObject.has("reg_game_id")) {
                User.getInstance().game_id = jsonObject.optString("reg_game_id");
            }

            // user_id, sign and timestamp are required; if one is missing, the login fails.
            User.getInstance().userId = jsonObject.getString("user_id");
            User.getInstance().userName = jsonObject.optString("user_name");
            User.getInstance().sign = jsonObject.getString("sign");
            User.getInstance().timestamp = jsonObject.getString("timestamp");
            // isRegister defaults to 0 when absent, and so does the check below.
            User.getInstance().isRegister = jsonObject.optInt("is_register", 0) + "";
            LoggerUtil.d("登录后----------jsonObject：" + jsonObject);
            // A new registration (is_register 1) is reported to the channel only when the channel
            // implements IAdvert.
            if (jsonObject.optInt("is_register", 0) == 1) {
                if (mImpl instanceof IAdvert) {
                    ((IAdvert) mImpl).setRegister();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Fields set before the failing key stay set, and showLoginFail then resets userId,
            // sign and timestamp. The return skips both the listener's success call and the
            // Handler message.
            PlatformCallbackImplUtil.showLoginFail(activity, mBack, -1);
            return;
        }
        // On success the listener is told first, then the Handler gets message 200 with no
        // payload.
        PlatformCallbackImplUtil.noticeLoginSuccess(User.getInstance(), mBack);
        if (mHandler != null) {
            mHandler.sendEmptyMessage(200);
        }
        // An IDataShare channel is asked for data with a null request, and the returned JSON is
        // discarded.
        if (mImpl instanceof IDataShare) {
            ((IDataShare) mImpl).getDataJson(activity, null);
        }
        // The platform class is loaded by name and showFlyingBall is invoked on a fresh instance.
        // Each reflection failure is printed and ignored, so the login still counts as successful.
        try {
            Class<?> platformClass = Class.forName("com.welvotia.platform.SdkApiImpl");
            Object platformApi = platformClass.newInstance();
            Method showFlyingBall = platformClass.getMethod("showFlyingBall", Activity.class);
            Object[] parameters = {activity};
            showFlyingBall.setAccessible(true);
            showFlyingBall.invoke(platformApi, parameters);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    // 登录验证处理
    public static void userLoginVerify(final Activity activity, final HashMap<String, String> dataMap, final Handler mHandler, final JHSDK.onSDKListener mBack, final IChannel mImpl) {
        // Sends the map built by putUserLoginInfo to the server, and all further handling happens
        // in onFinish.
        FLoggerUtil.v("登录验证的数据为:" + dataMap.toString());
        ApiClient.getInstance(activity).userLoginVerify(dataMap, new HttpsRequest.ResultInfoCallBack() {

            @Override
            public void onFinish(ResultInfo resultInfo) {
                // Only code 0 with a non-empty data body counts as a reply to parse, and anything
                // else is a login failure.
                if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                    String info = null;
                    try {
                        JSONObject jsonObject = new JSONObject(resultInfo.data);

                        if (jsonObject.has("reg_game_id")) {
                            User.getInstance().game_id = jsonObject.optString("reg_game_id");
                        }
                        User.getInstance().userId = jsonObject.getString("user_id");
                        User.getInstance().userUuid = jsonObject.optString("user_uuid");
                        // cp_ext, sign and timestamp are required here; if one is missing, or ext
                        // is no JSON object, the login fails.
                        User.getInstance().cp_ext = jsonObject.getString("cp_ext");
                        User.getInstance().sign = jsonObject.getString("sign");
                        User.getInstance().timestamp = jsonObject.getString("timestamp");
                        // Unlike the local path, a missing is_register becomes the text "null"
                        // here, while a value of 1 becomes "1".
                        User.getInstance().isRegister = jsonObject.opt("is_register") + "";
                        User.getInstance().sdkChannel = jsonObject.optString("sdk_channel");
                        User.getInstance().ext = jsonObject.optString("ext");
                        LoggerUtil.d("登录后----------jsonObject：" + jsonObject);


                        if (jsonObject.optInt("is_register", 0) == 1) {
                            if (mImpl instanceof IAdvert) {
                                ((IAdvert) mImpl).setRegister();
                            }
                        }

                        // ext is parsed only when present and not the literal "[]", an empty JSON
                        // array, and info keeps the ext text for the Handler message. Inside it,
                        // is_realname 1 opens real-name only for IRealNameInterface channels.
                        if (jsonObject.has("ext") && !jsonObject.getString("ext").equals("[]")) {
                            info = jsonObject.optString("ext");
                            JSONObject extJson = new JSONObject(info);
                            if (extJson.has("access_token"))
                                User.getInstance().channelToken = extJson.optString("access_token");
                            // 防沉迷判断处理
                            if (new JSONObject(info).optInt("is_realname", 0) == 1 && mImpl instanceof IRealNameInterface) {
                                ((IRealNameInterface) mImpl).openRealName();
                            }
                            // A non-empty real_pi is stored in the static HeartbeatApi.realPi, and
                            // an empty one leaves the previous value in place.
                            String real_pi = extJson.optString("real_pi");
                            if (!TextUtils.isEmpty(real_pi))
                                HeartbeatApi.realPi = real_pi;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        PlatformCallbackImplUtil.showLoginFail(activity, mBack, -1);
                        return;
                    }
                    PlatformCallbackImplUtil.noticeLoginSuccess(User.getInstance(), mBack);
                    // With ext data, the Handler gets a what=200 message whose Bundle holds the
                    // ext text under "data". Without ext data it gets an empty 200.
                    if (mHandler != null) {
                        if (info != null) {
                            FLoggerUtil.d("发送渠道登录数据ext:" + info);
                            Message message = new Message();
                            message.what = 200;
                            Bundle data = new Bundle();
                            data.putString("data", info);
                            message.setData(data);

                            mHandler.sendMessage(message);
                        } else {
                            mHandler.sendEmptyMessage(200);
                        }
                    }
                    if (mImpl instanceof IDataShare) {
                        ((IDataShare) mImpl).getDataJson(activity, null);
                    }
                    String platformClassName = "com.welvotia.platform.SdkApiImpl";
                    String classPath = platformClassName.replace('.', '/') + ".class";
                    // Reflection is tried only when the context class loader finds the class file
                    // as a resource. Any exception from loading or invoking is printed and
                    // ignored.
                    if (Thread.currentThread().getContextClassLoader().getResource(classPath) != null) {
                        try {
                            Class<?> platformClass = Class.forName(platformClassName);
                            Object platformApi = platformClass.newInstance();
                            Method showFlyingBall = platformClass.getMethod("showFlyingBall", Activity.class);
                            Object[] parameters = {activity};
                            showFlyingBall.setAccessible(true);
                            showFlyingBall.invoke(platformApi, parameters);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // On failure the listener gets status -1 first, and the server's msg is shown
                    // as a toast only when it is non-empty.
                    Log.e("commonsdk","login err " + resultInfo.msg);
                    PlatformCallbackImplUtil.showLoginFail(activity, mBack, -1);
                    if (!TextUtils.isEmpty(resultInfo.msg)) {
                        ToastUtil.getToastUtil().showToast(resultInfo.msg);
                    }
                }
            }
        });
    }


}
