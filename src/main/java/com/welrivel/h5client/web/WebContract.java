/*
 * Ties the game shell page to its logic: the SDK delivers the game link through a Presenter that
 * the Distributor creates, the page's own Presenter reads it from a shared static field and loads
 * it on the UI thread, and login data sent to the page gets the current uid and whether this login
 * followed a relogin.
 */
package com.welrivel.h5client.web;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.welvotia.common.service.distribute.IModuleDistribution;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏壳页面与其逻辑之间的约定
 */
public interface WebContract {

    interface View {
        /**
         * 在WebView中打开游戏链接
         */
        void setGameUrlToView(String url);
    }

    /**
     * H5模块：接收SDK初始化下发的微端游戏链接（{@link IModuleDistribution}），并交给页面加载
     */
    class Presenter implements IModuleDistribution {
        /**
         * SDK下发的游戏链接，先于页面的加载请求到达
         */
        private static String gameUrl;

        private final Activity activity;
        private View view;
        private String uid;
        private boolean relogin;
        /** 稍后转换数据的这次登录是否为重新登录：登录成功重置状态前记下 */
        private boolean loginIsRelogin;

        public Presenter(Activity activity, View view) {
            this.activity = activity;
            this.view = view;
        }

        /**
         * SDK通过Distributor下发微端游戏链接
         */
        @Override
        public void distribution(Context context, String type, Object... data) {
            // Kept in the static field because each message arrives on a fresh Presenter; the
            // page's instance picks it up in loadGameUrl.
            gameUrl = String.valueOf(data[0]);
        }

        public void attachView(View view) {
            this.view = view;
        }

        /**
         * 在页面中打开SDK下发的游戏链接
         */
        public void loadGameUrl() {
            // Copied once so the posted task opens the link present at this call.
            final String url = gameUrl;
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // WebView calls need the UI thread; the view field is read when the task runs, so a
            // view passed to attachView before then is the one used.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setGameUrlToView(url);
                }
            });
        }

        /**
         * 当前登录用户，登录前清空
         */
        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * 是否为注销或登录失败后的重新登录
         */
        public void setReloginState(boolean relogin) {
            // Only a reset (false) latches the previous state. Example: true after a logout, then
            // false on success, leaves loginIsRelogin true and relogin false; a second false
            // latches false.
            if (!relogin) {
                loginIsRelogin = this.relogin;
            }
            this.relogin = relogin;
        }

        /**
         * 把登录数据转成游戏页面收到的数据：加上当前用户和重新登录状态
         */
        public String convertLoginData(String loginData) {
            try {
                JSONObject data = new JSONObject(loginData);
                // With org.json a null uid removes the key instead of writing a value.
                data.put("uid", uid);
                data.put("relogin", loginIsRelogin ? 1 : 0);
                return data.toString();
            } catch (JSONException e) {
                // Text that is not a JSON object goes back unchanged.
                return loginData;
            }
        }
    }
}
