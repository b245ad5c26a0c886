/*
 * Shows the web page named by the gm_url intent extra in a WebView with its own title bar, back
 * button and close button. Back steps through the page history before finishing, while close
 * always finishes. Link handling sends tel: links to another app and leaves most http and https
 * navigation to the WebView. Page file inputs open a system image picker, and the chosen image
 * goes back to the page through the callback saved at launch, matched by request code in
 * onActivityResult.
 */
package com.welvotia.common.service.gm.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.utils.futils.LoggerUtil;

public class GmPageActivity extends Activity {

    private TextView titleView;
    private WebView gmWebView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("gm_url");
        LoggerUtil.d(url);
        // This has to come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消标题
        // Layouts and view ids are looked up by name at runtime, so the layout must define
        // zjwl_webview_back, zjwl_webview_title, zjwl_close and webview.
        setContentView(getResources().getIdentifier("zjwl_common_webview_page", "layout", getPackageName()));
        // 设置返回按钮
        Button backButton = findViewById(getResources().getIdentifier("zjwl_webview_back", "id", getPackageName()));
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doFinish();
            }
        });
        titleView = findViewById(getResources().getIdentifier("zjwl_webview_title", "id", getPackageName()));
        ImageView closeButton = findViewById(getResources().getIdentifier("zjwl_close", "id", getPackageName()));
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        initGMWebView(this);
    }

    private void initGMWebView(Context context) {
        gmWebView = findViewById(getResources().getIdentifier("webview", "id", getPackageName()));
        gmWebView.setVisibility(View.VISIBLE);
        gmWebView.getSettings().setJavaScriptEnabled(true);  //支持js
        gmWebView.getSettings().setDomStorageEnabled(true);
        gmWebView.setVerticalScrollBarEnabled(true);
        gmWebView.getSettings().setSupportZoom(true);
        gmWebView.getSettings().setSaveFormData(true); //保存表单数据
        gmWebView.getSettings().setSavePassword(true); //保存密码

        gmWebView.getSettings().setJavaScriptEnabled(true);
        gmWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        gmWebView.getSettings().setDomStorageEnabled(true);
        gmWebView.getSettings().setDatabaseEnabled(true);
        String dir = context.getCacheDir().getAbsolutePath();
        gmWebView.getSettings().setDatabasePath(dir);
        // On API levels above 21, HTTP subresources are blocked on HTTPS pages.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            gmWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        gmWebView.loadUrl(url);
        gmWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LoggerUtil.d("onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoggerUtil.d("onPageFinished");
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                LoggerUtil.d("hitTestResult = "+hitTestResult);
                LoggerUtil.d("url = "+url);
                // tel: links go to an external app through ACTION_VIEW and are not loaded in the
                // page.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if(url.startsWith("http:") || url.startsWith("https:")) {
                    // With no history yet or no hit-test result, the WebView loads the URL itself.
                    // Otherwise an UNKNOWN_TYPE hit, or a hit whose extra contains
                    // gm.support.example, also falls through to the WebView. Any other link is
                    // loaded explicitly with loadUrl.
                    if (webView.canGoBack() && hitTestResult != null) {
                        int type = hitTestResult.getType();
                        if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                            return false;
                        } else if (hitTestResult.getExtra() != null && hitTestResult.getExtra().contains("gm.support.example")) {
                            return false;
                        } else {
                            webView.loadUrl(url);
                        }
                    } else {
                        LoggerUtil.d("!view.canGoBack()");
                        return false;
                    }
                }
                // This is reached for tel: links, for links loaded explicitly above, and for every
                // scheme other than tel, http and https, which the WebView therefore does not
                // load.
                return true;
            }

        });

        gmWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(final WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // These three openFileChooser overloads carry no @Override and ignore the accept type
            // and capture hints. Each one saves the single-Uri callback and opens an image picker.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                openFileChooserImpl(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                openFileChooserImpl(valueCallback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                openFileChooserImplForAndroid5(filePathCallback);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LoggerUtil.d("webview title:" + view.getTitle());
                // When offline, the title bar shows a network-error text instead of the page
                // title.
                if(!isNetworkConnected(view.getContext())) {
                    titleView.setText("网络异常");
                }else {
                    if(titleView != null && !TextUtils.isEmpty(view.getTitle())) {
                        String pageTitle = view.getTitle();
                        // Titles longer than 10 characters are cut to the first 10 plus "...", so
                        // a 14-character title shows as 13 characters.
                        if(pageTitle.length() > 10){
                            pageTitle = pageTitle.substring(0,10) + "...";
                        }
                        titleView.setText(pageTitle);
                    }
                }
            }
        });
    }

    /**
     * The callback is kept so onActivityResult can answer it under request code 1, and a later
     * call replaces any callback still pending.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    /**
     * These hold pending callbacks from the page; each is set when a picker starts and cleared
     * once answered. The request codes below decide which one onActivityResult answers.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;
    private final static int FILECHOOSER_RESULTCODE = 1;
    private final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoggerUtil.d("webview onActivityResult");
        if(gmWebView != null){
            if (requestCode == FILECHOOSER_RESULTCODE) {
                LoggerUtil.d("onActivityResult FILECHOOSER_RESULTCODE" );
                if (null == mUploadMessage) return;
                // A cancelled pick or missing data is reported to the page as null.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;

            } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
                LoggerUtil.d("onActivityResult FILECHOOSER_RESULTCODE_FOR_ANDROID_5" );
                if (null == mUploadMessageForAndroid5) return;
                // On this path a cancel is reported as an empty array rather than null. The
                // callback is cleared either way, so a stale one is never answered twice.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (result != null) {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
                } else {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                }
                mUploadMessageForAndroid5 = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        doFinish();
    }

    /**
     * This is shared by the back button and the system back key.
     */
    private void doFinish() {
        if (gmWebView != null && gmWebView.canGoBack()) {
            gmWebView.goBack();
        } else {
            finish();
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = manager.getActiveNetworkInfo();
        if(info != null) {
            // This returns true while the network is still connecting as well as once it is
            // connected, and false when there is no active network.
            return info.isConnectedOrConnecting();
        }
        return false;
    }
}
