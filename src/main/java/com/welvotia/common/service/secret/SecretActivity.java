/*
 * Shows the privacy agreement page in a WebView inside a dialog-style layout, unless the stored
 * agreement flag is already set. Agreeing stores the flag. The next step depends on the SDK_MY
 * config: either a broadcast is sent, or the game's main activity, whose class name comes from
 * config, is started. Declining closes every activity of the task and ends the process. Load
 * failures schedule one delayed reload through a background sleeping thread and a main-looper
 * handler, and onDestroy interrupts that wait. The back key does nothing, so the user must agree
 * or decline.
 */
package com.welvotia.common.service.secret;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.common.api.config.Constants;
import com.welvotia.common.model.QxClientInfo;
import com.welvotia.common.service.secret.view.ProgressWebView;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.device.NetWorkUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.ui.FindResHelper;
import com.welvotia.utils.ui.ResUtils;

public class SecretActivity extends Activity {
    private ProgressWebView progressWebView;
    private String url;
    TextView titleView;
    private ImageView imgBack ;
    int requestCode;
    boolean isCloseAPP;
    /**
     * Volatile so that the clear made by the waiting thread is seen by later error callbacks on
     * the UI thread.
     */
    volatile boolean isReloadPending;
    /**
     * Holds only the most recently started wait, which is the one onDestroy interrupts.
     */
    private Thread reloadThread;
    /**
     * SDK_MY defaults to "0". Only the exact value "1" sends the broadcast whose action is
     * "secretAgreeCallBack" joined with the package name. Any other value, including missing
     * config, starts the game's main activity instead.
     */
    private void finishSecretActivity(){
        String sdkMy= ConfigJsonCatchUtil.readConfigFromFile(this, "SDK_MY", "0");
        if ("1".equals(sdkMy)){
            Intent intent = new Intent("secretAgreeCallBack" + getPackageName());
            sendBroadcast(intent);
        }else {
            goGameMainActivity(this);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When agreement is already stored, the screen continues as if confirmed and closes
        // without building any views. progressWebView then stays null, which is why onResume,
        // onPause and onDestroy check for null.
        boolean isAgreeSecret = QxClientInfo.isAgreeSecret(this);
        if (isAgreeSecret){
            finishSecretActivity();
            finish();
        } else {
            setContentView(FindResHelper.RLayout("qxyx_dialog_secret"));

            // An empty default means a missing SECRET_URL loads an empty URL.
            url = ConfigJsonCatchUtil.readConfigFromFile(this, "SECRET_URL", "");
            // requestCode is only logged here.
            requestCode = getIntent().getIntExtra("requestCode", 0);
            LoggerUtil.d("requestCode" + requestCode);

            titleView = findViewById(FindResHelper.RId("qxyx_dialog_title"));
            TextView confirmButton = findViewById(FindResHelper.RId("qxyx_dialog_action"));//同意
            TextView cancelButton = findViewById(FindResHelper.RId("qxyx_dialog_cancel"));//不同意
            TextView buttonRead = findViewById(FindResHelper.RId("qxyx_dialog_read"));
            imgBack = findViewById(FindResHelper.RId("img_back"));
            // The read button and the back arrow start hidden. shouldOverrideUrlLoading shows the
            // arrow once the user navigates away from the privacy page.
            confirmButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            buttonRead.setVisibility(View.GONE);
            imgBack.setVisibility(View.GONE);

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is stored before continuing, so the next launch takes the
                    // already-agreed path in onCreate.
                    QxClientInfo.setAgreeSecret(SecretActivity.this, true);
                    finishSecretActivity();
                    finish();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the exit calls so that onDestroy, if it runs, also ends the
                    // process. finishAffinity closes the task's activities first, then the process
                    // is stopped.
                    isCloseAPP = true;
                    finishAffinity();
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            initProgressWebView(this);
        }

    }

    /**
     * The WebView is built in code and added to the layout's content frame, so the frame must
     * exist in the layout inflated by onCreate.
     */
    private void initProgressWebView(Context context) {
        progressWebView = new ProgressWebView(this);
        progressWebView.setProgressBarVisible(false);
        progressWebView.setVerticalScrollBarEnabled(true);
        progressWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        FrameLayout contentFrame = findViewById(ResUtils.getResId(this, "id", "qxyx_dialog_content"));
        contentFrame.addView(progressWebView);
        WebSettings webSettings = progressWebView.getSettings();
        // JavaScript and DOM storage are enabled, mixed HTTP content on HTTPS pages is refused,
        // and the user agent is replaced by the plain string "Android".
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Long.MAX_VALUE places no practical size limit on the app cache, which is stored under
        // the app's private "appcache" directory.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        String appCachePath = getDir("appcache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setUserAgentString("Android");
        webSettings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The cookie manager is created before the first load, and its contents are synced.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        // Bound to the main looper so that the reload runs on the UI thread even though the
        // message comes from the waiting thread. msg.what is not checked, so any message triggers
        // a reload.
        Handler handler=new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The screen may have been closed during the wait.
                if (progressWebView != null) {
                    progressWebView.reload();
                }
            }
        };
        progressWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // isReloadPending lets only one retry wait be pending at a time. A failure becomes a
                // single reload 180000 ms (3 minutes) later, and later failures during that wait
                // are ignored. The flag is set here on the UI thread and cleared by the waiting
                // thread.
                if (!isReloadPending){
                    isReloadPending=true;
                    reloadThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(180000);
                                handler.sendEmptyMessage(1000);
                                isReloadPending=false;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    reloadThread.start();
                }

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // HTTP error statuses take the same single-retry path as network errors, after the
                // default handling.
                super.onReceivedHttpError(view, request, errorResponse);
                if (!isReloadPending){
                    isReloadPending=true;
                    reloadThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(180000);
                                // As in onReceivedError, the reload goes through the main-thread
                                // handler.
                                handler.sendEmptyMessage(1000);
                                isReloadPending=false;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    reloadThread.start();
                }

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Certificate errors are never accepted
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LoggerUtil.d("onPageStarted: " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoggerUtil.d("onPageFinished");
            }

            // Every navigation is loaded in this same view and reported as handled, so links never
            // leave the app. The arrow is hidden on any URL containing the SDK privacy URL and
            // shown otherwise. A new listener is set on each navigation; it steps back once when
            // history exists and hides the arrow again.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LoggerUtil.d("hitTestResult = " + view.getHitTestResult());
                LoggerUtil.d("url = " + url);

                // Back button is only shown when leaving the privacy page
                if(url.contains(Constants.getSdkPrivacyUrl())){
                    imgBack.setVisibility(View.GONE);
                }else{
                    imgBack.setVisibility(View.VISIBLE);
                    imgBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                             if(view.canGoBack()){
                                 view.goBack();
                                 imgBack.setVisibility(View.GONE);
                             }
                        }
                    });
                }
                view.loadUrl(url);

                return true;
            }
        });
        progressWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LoggerUtil.d("webview onProgressChanged:" + newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String webTitle) {
                super.onReceivedTitle(view, webTitle);
                LoggerUtil.d("webview title:" + view.getTitle());

                // While offline, the title bar shows the network error text whatever title the
                // page reports.
                if (!NetWorkUtil.isNetworkConnected(view.getContext())) {
                    titleView.setText("网络异常");
                } else {
                    if (titleView != null && !TextUtils.isEmpty(view.getTitle())) {
                        String title = view.getTitle();
                        // Long titles are cut to 10 characters plus "...". For example, a
                        // 14-character title becomes its first 10 characters followed by "...", 13
                        // characters in all.
                        if (title.length() > 10) {
                            title = title.substring(0, 10) + "...";
                        }
                        titleView.setText(title);
                    }
                }

            }
        });

        // Offline at start, an inline HTML message is shown instead of the page. The timed reload
        // is scheduled only from the error callbacks.
        if (NetWorkUtil.isNetworkConnected(this)) {
            progressWebView.loadUrl(url);
        } else {
            String data = "网络异常,请检查重试";
            progressWebView.loadData(data, "text/html; charset=UTF-8", null);
        }

    }

    /**
     * The target class name comes from config. If no such class exists, the exception is only
     * printed and nothing starts, but callers still finish this activity.
     */
    public void goGameMainActivity(Context context) {
        // 跳转到游戏主界面
        Class<?> cls;
        try {
            cls = Class.forName(ConfigJsonCatchUtil.getGameMainClass(context));
            Intent intent = new Intent(SecretActivity.this, cls);
            SecretActivity.this.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps back through the WebView history when there is any, and closes the screen only when
     * there is none.
     */
    private void doFinish() {
        if ( progressWebView != null && progressWebView.canGoBack()) {
            progressWebView.goBack();
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending retry wait ends with the screen.
        if (reloadThread != null) {
            reloadThread.interrupt();
        }
        // The interface is removed, then the view is destroyed and set to null, so a reload
        // message that is already queued finds null and does nothing.
        if (null != progressWebView) {
            progressWebView.removeJavascriptInterface("QXYXSDK");
            progressWebView.destroy();
            progressWebView = null;
        }
        // After the user declines, the process is ended here as well in case the exit in the click
        // handler did not complete.
        if (isCloseAPP) {
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onResume() {
        // Lifecycle events are forwarded to the WebView only when it was built, which is only on
        // the not-yet-agreed path.
        if (null != progressWebView) {
            progressWebView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (null != progressWebView) {
            progressWebView.onPause();
        }
        super.onPause();
    }

    /**
     * Left empty to disable the back key, so the dialog closes only through agree or decline.
     */
    @Override
    public void onBackPressed() {
    }
}
