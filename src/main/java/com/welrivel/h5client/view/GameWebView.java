/*
 * A WebView preset for H5 games: scripts on, DOM and database storage on, media that may play
 * without a tap, and pages fitted to the screen width.
 */
package com.welrivel.h5client.view;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 运行H5游戏的WebView：开启脚本（JS桥MicroBridge）、本地存储和自动播放
 */
public class GameWebView extends WebView {

    public GameWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // With the next setting, the page is laid out at its own viewport width and then zoomed
        // out to fit the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
