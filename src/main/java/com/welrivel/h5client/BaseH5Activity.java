/*
 * Hosts an H5 game in a full-screen WebView and connects it to the JHSDK singleton for init,
 * login, payment, role reporting and exit. onCreate builds the view stack, wires the JavaScript
 * bridge, then starts SDK init; the init-success callback loads the game URL through the presenter
 * and starts login. Page script calls StandJsBridge.callNativeMethod with a method id, which is
 * routed to SDK actions on the UI thread. Results go back to the page through clientToJs, which
 * evaluates a jsBridge(...) call. A successful login reaches the page through EventHandler after a
 * one-second delay.
 */
package com.welrivel.h5client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvotia.common.JHSDK;
import com.welvotia.common.model.JHInitParams;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.JHRoleData;
import com.welvotia.common.model.User;
import com.welvotia.common.qxad.QxAdManager;
import com.welvotia.common.qxad.impl.AdShowCallBack;
import com.welvotia.utils.ManifestUtil;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.device.PhoneInfoManager;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.ui.DialogUtil;
import com.welvotia.utils.ui.FindResHelper;
import com.welrivel.h5client.view.GameDialog;
import com.welrivel.h5client.view.GameWebView;
import com.welrivel.h5client.web.GameWebViewClient;
import com.welrivel.h5client.web.WebContract;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view: the presenter calls setGameUrlToView when it has a URL to show,
 * and the SDK listener and bridge share the fields below.
 */
public class BaseH5Activity extends Activity implements WebContract.View {

    /**
     * Same object as this; the inner bridge uses it as the Activity argument for role reports and
     * for exit().
     */
    private Activity mActivity;
    public GameWebView mWebView;
    public Dialog progressDialog;
    public StandJsBridge jsBridge;

    /**
     * Created in onCreate before sdk.init, so it already exists when onLoginSuccess posts to it.
     */
    EventHandler eventHandler;

    /**
     * Set only by exitGame and read in onDestroy, which then ends the whole process instead of
     * leaving it cached.
     */
    boolean isCloseAPP = false;
    private WebContract.Presenter mPresenter;
    private JHSDK sdk;

    /**
     * 是否已经初始化
     */
    private boolean isInit = false;
    /**
     * 登录失败后显示的透明遮罩，点击重新登录
     */
    private View reLoginTouchView;
    private RelativeLayout rootLayout;

    /**
     * Setup order matters: the window flags come before setContentView (called inside initView),
     * initWeb needs the WebView that initView creates, and SDK init comes last because its
     * callbacks use the presenter, the views and eventHandler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.mActivity = this;

        mPresenter = new WebContract.Presenter(this, this);
        mPresenter.attachView(this);

        FindResHelper.init(this);

        //隐藏状态栏、隐藏虚拟按钮、隐藏导航栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getActionBar() != null) {
            getActionBar().hide();
        }
        // Fullscreen plus immersive-sticky flags hide the status and navigation bars, and bars
        // swiped in hide again on their own; the no-title request above has to precede
        // setContentView or the framework rejects it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        /*
         * android P支持刘海屏全面屏全屏
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // SHORT_EDGES lets the layout extend into a display cutout on the screen's short
            // edges, on API 28 and above.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        initView();
        initWeb();

        sdk = JHSDK.getInstance();

        eventHandler = new EventHandler(this);

        // Portrait is requested from the SDK; results come back through sdkCallBack.
        JHInitParams params = new JHInitParams();
        params.setLandScape(false);
        sdk.init(BaseH5Activity.this, params, sdkCallBack);

    }


    @Override
    public void setGameUrlToView(String url) {
        // mWebView is null after exitGame, so a late URL from the presenter is dropped rather than
        // loaded.
        LoggerUtil.d("打开链接" + url);
        if (null != mWebView) {
            mWebView.loadUrl(url);
        }
    }


    /**
     * Builds a three-layer stack in one RelativeLayout, from bottom to top: the background image,
     * the WebView (hidden until loading or login reveals it) and the re-login overlay.
     */
    private void initView() {

        // Full-screen invisible overlay: onLoginFailed shows it, and a tap anywhere starts a new
        // SDK login and hides it again.
        reLoginTouchView = new View(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        reLoginTouchView.setLayoutParams(layoutParams);
        reLoginTouchView.setVisibility(View.GONE);
        reLoginTouchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JHSDK.getInstance().login(BaseH5Activity.this);
                reLoginTouchView.setVisibility(View.GONE);
            }
        });

        rootLayout = new RelativeLayout(this);
        rootLayout.setFitsSystemWindows(false);

        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        View backgroundView = new View(this);
        // The drawable is named by the manifest meta-data key backgroundScreen and looked up by
        // name in this package's drawable resources.
        backgroundView.setBackgroundResource(getResources().getIdentifier(ManifestUtil.getMetaMsg(this, "backgroundScreen"), "drawable", getPackageName()));
        /*
         * 初始化dialog界面
         */
        progressDialog = GameDialog.showProgress(BaseH5Activity.this, "加载中", false);
        // Both the background and the WebView get the same MATCH_PARENT params, so the transparent
        // WebView sits exactly over the image.
        rootLayout.addView(backgroundView, rootParams);
        mWebView = new GameWebView(this);
        rootLayout.addView(mWebView, rootParams);



        mWebView.setVisibility(View.GONE);
        backgroundView.setFitsSystemWindows(false);
        mWebView.setFitsSystemWindows(false);
        setContentView(rootLayout);
        // Added after setContentView and last of all, so it is drawn above the WebView and catches
        // taps across the whole screen.
        rootLayout.addView(reLoginTouchView,rootParams);

    }


    private void initWeb() {
        jsBridge = new StandJsBridge();
        // Page script reaches the bridge as window.MicroBridge.
        mWebView.addJavascriptInterface(jsBridge, "MicroBridge");
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

//        加载透明背景
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        mWebView.setWebViewClient(new GameWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
//                懒加载控制 进度低于10的时候，不开始显示网页
                LoggerUtil.d("进度.." + newProgress);
                // Reveals the page the first time progress passes 10: a report of 10 keeps the
                // spinner, 11 shows the WebView and closes the dialog; later reports skip this
                // because the view is already visible.
                if (mWebView.getVisibility() != View.VISIBLE && newProgress > 10) {
                    mWebView.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

        });
    }


    /**
     * Walks back through the WebView history first and only leaves the activity when there is no
     * page to return to.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Consumes every back key press: the SDK exit screen is used when the SDK has one, otherwise a
     * confirm dialog, and only a true answer from it exits.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (sdk.hasExitView()) {
                sdk.showExitView(this);
            } else {
                DialogUtil.showExitView(this, new Callback1<Boolean>() {
                    @Override
                    public void onCallBack(Boolean value) {
                        if (value) {
                            // Must run before exitGame, which nulls jsBridge; with nativeId "1"
                            // this call only schedules the login guard reset, and because "1"
                            // matches no token, nothing is sent to the page.
                            jsBridge.clientToJs("1", "1", "1");
                            exitGame();
                        }
                    }
                });
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Teardown order: the bridge reference is dropped, the progress dialog is closed, the WebView
     * destroyed and the SDK notified, and then isCloseAPP is set so that onDestroy kills the
     * process after finish().
     */
    protected void exitGame() {
        jsBridge = null;
        progressDialog.dismiss();
        progressDialog.cancel();
        progressDialog = null;
        if (null != mWebView) {
            mWebView.destroy();
            mWebView = null;
        }

        JHSDK.getInstance().onDestroy(this);

        isCloseAPP = true;
        finish();
    }


    /**
     * SDK listener passed to sdk.init; its callbacks drive the page: init loads the URL and starts
     * login, login success sends user data to the page, logout hides the page and logs in again.
     */
    public JHSDK.onSDKListener sdkCallBack = new JHSDK.onSDKListener() {
        @Override
        public void onInitFailed(int code, String msg) {
            isInit = false;
        }

        @Override
        public void onInitSuccess() {
            // The bridge's login retry loop keeps polling until this flag becomes true.
            isInit = true;
            mPresenter.loadGameUrl();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clears the stored uid before each login; the same pair appears in every
                    // login path in this file.
                    mPresenter.setUid("");
                    sdk.login(BaseH5Activity.this);
                }
            });
        }

        @Override
        public void onLoginFailed(int errorType, String errorMsg) {
            LoggerUtil.d("正在准备重新登录");
            // Only shows the overlay; nothing retries on its own, so a fresh login starts when the
            // user taps the screen.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reLoginTouchView.setVisibility(View.VISIBLE);
                    reLoginTouchView.bringToFront();
                }
            });
        }

        // Reveals the page at once on the UI thread, records the uid and clears the relogin state,
        // then packs the user fields into JSON for the page.
        @Override
        public void onLoginSuccess(User loginData) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView.getVisibility() != View.VISIBLE) {
                        mWebView.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                    }
                }
            });
            mPresenter.setUid(loginData.userId);
            mPresenter.setReloginState(false);
            // forum is always sent as "0"; a JSONException here leaves any fields already put in
            // place.
            JSONObject datas = new JSONObject();
            try {
                datas.put("user_id", loginData.userId);
                datas.put("sign", loginData.sign);
                datas.put("timestamp", loginData.timestamp);
                datas.put("platformChanleId", loginData.platformChanleId);
                datas.put("forum", "0");
                datas.put("cp_ext", loginData.cp_ext);
                datas.put("user_name", loginData.userName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent to EventHandler one second later as LOGIN_SUCCESS; the handler turns this
            // string through presenter.convertLoginData and passes the result to clientToJs.
            Message msg = new Message();
            msg.obj = datas.toString();
            msg.what = EventHandler.LOGIN_SUCCESS;
            eventHandler.sendMessageDelayed(msg, 1000);
        }

        // Hides the game and marks the presenter for relogin before asking the SDK for a new
        // login.
        @Override
        public void onLogout() {
            mWebView.setVisibility(View.GONE);
            mPresenter.setReloginState(true);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPresenter.setUid("");
                    sdk.login(BaseH5Activity.this);
                }
            });

        }

        @Override
        public void onPayFailed(int errorType, String errorMsg) {
        }

        @Override
        public void onPaySuccess(JHOrder jhOrder) {
        }

        @Override
        public void onExitSuccess() {
            // Same order as the back-key path: the bridge call comes first, because exitGame
            // clears jsBridge.
            jsBridge.clientToJs("1", "1", "1");
            exitGame();
        }
    };


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JHSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        JHSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JHSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JHSDK.getInstance().onResume(this);
        if (null != mWebView) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The SDK pause hook is skipped when the activity is finishing; the WebView is paused
        // either way.
        if (!isFinishing()) {
            JHSDK.getInstance().onPause(this);
        }
        if (null != mWebView) {
            LoggerUtil.d("mWebView onPause");
            mWebView.onPause();

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        JHSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JHSDK.getInstance().onDestroy(this);
        // Only an exit through exitGame sets the flag; System.exit(0) ends the process, and
        // killProcess follows it.
        if (isCloseAPP) {
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JHSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JHSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JHSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    /**
     * Receives calls from page script through callNativeMethod and getPhoneParam, and sends
     * results back with clientToJs; the isLogining flag and the saved tokens are shared between
     * the incoming and outgoing calls.
     */
    public class StandJsBridge {
        private final String TAG = StandJsBridge.class.getSimpleName();
        /**
         * Besides naming the login call, this value is the token that every callback JSON carries.
         */
        public static final String LOGIN = "login";
        public static final String PAY = "recharge";
        /**
         * Role-report id; it maps to state 0 in submitGameData, which parses the data but reports
         * nothing to the SDK.
         */
        public static final String SUBMIT_DATA = "2";
        /**
         * 新增开放接口 创建角色
         */
        public static final String SUBMIT_DATA_CR = "createRole";
        /**
         * 新增开放接口 升级
         */
        public static final String SUBMIT_DATA_UR = "upgradeRole";
        /**
         * 新增开放接口 {@link BaseH5Activity} 角色登陆
         */
        public static final String SUBMIT_DATA_LR = "loginRole";
        /**
         * 登出
         */
        public static final String LOGOUT = "4";
        public static final String EXIT = "exitGame";
        public static final String BE_REPLACED = "repeatLogin";
        /**
         * 点击实名认证
         */
        public static final String REAL_NAME = "6";
        public static final String FORUM = "5";
        public static final String EXTRA = "10";


        /**
         * Shows an ad and forwards each adShowMsg to the page as jsBridge({callback:"11",
         * token:"login", param:{code,status}}).
         */
        public static final String AD_SERVICE = "11";
        /**
         * 防止重复请求登录接口
         */
        private boolean isLogining = false;
        /**
         * Each token is set to "login" when its request arrives; clientToJs sends the logout and
         * charge tokens back as the token field and skips the callback while a token is empty.
         */
        private String loginToken;
        private String logoutToken;
        private String chargeToken;
        private String chargeInfo;
        /**
         * Created lazily for the login retry and reused by every later retry.
         */
        Handler mHandler;

        public StandJsBridge() {
            isLogining = false;
        }

        /**
         * Entry point for page script, which calls it on a WebView thread; because of this, most
         * branches hop to the UI thread before touching the SDK or the views.
         */
        @JavascriptInterface
        public void callNativeMethod(final String nativeMethodId, final String nativeMethodData) {
            Log.d(TAG, "nativeMethodId:" + nativeMethodId + " nativeMethodData:" + nativeMethodData + " token:" + LOGIN);

            // Id "1" only runs the guard and retry below; it matches no switch label, so it ends
            // in default.
            if (nativeMethodId.equals("1")) {
                if (isLogining) {
                    return;
                }
                isLogining = true;

                //游戏启动过快js提前调用导至sdk的setting等初始化不成功，这里回调js一段时间，保证程序顺利进行
                if (!isInit) {
                    // While the SDK is not initialised, the same call is repeated every 500 ms;
                    // for example, a call arriving 1.2 s before init succeeds runs three times,
                    // and only the last one passes isInit.
                    if (mHandler == null) {
                        //如果启动游戏时登陆过快，这里初始化handler
                        mHandler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                // The retry is the same call, so it passes the guard it set.
                                isLogining = false;
                                callNativeMethod(nativeMethodId, nativeMethodData);
                            }
                        };
                    }
                    // When isInit is already true, nothing is scheduled and the guard stays set
                    // until clientToJs is called with nativeId "1", which clears it one second
                    // later.
                    mHandler.sendEmptyMessageDelayed(0, 500);
                }
            }
            switch (nativeMethodId) {
                case LOGIN:
                    loginToken = "login";

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            mPresenter.setUid("");
                            sdk.login(BaseH5Activity.this);

                        }
                    });
                    break;
                case PAY:
                    // The order JSON is stored so that a later clientToJs(PAY, …) sends this same
                    // JSON back as data, in place of whatever data the caller passes.
                    chargeToken = "login";
                    chargeInfo = nativeMethodData;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sdk.pay(BaseH5Activity.this, createPayParam(nativeMethodData));
                        }
                    });

                    break;
                case LOGOUT:
                    logoutToken = "login";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.setUid("");
                            sdk.logout(BaseH5Activity.this);
                        }
                    });
                    break;
                case SUBMIT_DATA:
                    //角色上报
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            submitGameData(0, nativeMethodData);
                        }
                    });

                    break;
                // upgradeRole, createRole and loginRole map to submitGameData states 4, 2 and 3,
                // which call roleLevelUp, roleCreate and roleLogin.
                case SUBMIT_DATA_UR:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            submitGameData(4, nativeMethodData);
                        }
                    });

                    break;
                case SUBMIT_DATA_CR:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            submitGameData(2, nativeMethodData);
                        }
                    });

                    break;
                case SUBMIT_DATA_LR:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            submitGameData(3, nativeMethodData);
                        }
                    });
                    break;
                // Sends the page a callback with id "10"; nativeId "10" matches no saved token, so
                // clientToJs logs and returns without sending anything.
                case EXTRA:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            clientToJs(EXTRA, EXTRA, null);

                        }
                    });

                    break;
                case AD_SERVICE:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            QxAdManager.getInstance().showAd(new AdShowCallBack() {
                                @Override
                                public void adShowSuccess(int code, String msg) {

                                }

                                @Override
                                public void adShowFailed(int code, String msg) {

                                }

                                // Of the three ad callbacks, only this one forwards anything to
                                // the page; success and failure are left empty.
                                @Override
                                public void adShowMsg(int code, String msg) {
                                    JSONObject callbackJson = new JSONObject();
                                    JSONObject data = new JSONObject();
                                    try {
                                        callbackJson.put("callback", nativeMethodId);
                                        callbackJson.put("token", LOGIN);
                                        data.put("code", code);
                                        data.put("status", msg);
                                        callbackJson.put("param", data);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String callBackString = callbackJson.toString();
                                    Log.d(TAG, "callBackString:" + callBackString);
                                    // The JSON object is spliced into the script as a JavaScript
                                    // object literal, so the page must define a global jsBridge
                                    // function.
                                    mWebView.evaluateJavascript("javascript:jsBridge(" + callBackString + ")", new ValueCallback() {
                                        @Override
                                        public void onReceiveValue(Object value) {

                                        }
                                    });


                                }
                            });
                        }
                    });

                    break;
                // After the user presses the confirm button, the stored uid is cleared and the SDK
                // login starts again.
                case BE_REPLACED:
                    DialogUtil.showDialogView(BaseH5Activity.this, "该账号已在其他地方登录", "确定", null, new Callback1<String>() {
                        @Override
                        public void onCallBack(String value) {
                            if (value.equals("确定")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPresenter.setUid("");
                                        sdk.login(BaseH5Activity.this);
                                    }
                                });
                            }
                        }
                    });
                    break;
                // Uses the SDK exit screen when there is one; otherwise exit() finishes the
                // activity and ends the process at once, without the teardown in exitGame.
                case EXIT:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sdk.hasExitView()) {
                                sdk.showExitView(BaseH5Activity.this);
                            } else {
                                exit();
                            }
                        }
                    });
                    break;
                // Opens the public ICP filing lookup page outside the app; NEW_TASK starts the
                // viewer in its own task.
                case "call:icpbeian":
                    //打开ICP备案查询页面
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://beian.miit.gov.cn/#/Integrated/index"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                    break;

                default:
                    break;
            }

        }

        /**
         * State picks the SDK report: 2 create, 3 role login, 4 level up; 0, 1 and any other value
         * only build the data. If the JSON cannot be parsed, it logs and returns without
         * reporting.
         */
        public void submitGameData(int state, String dataStr) {
            //角色上报
            JHRoleData roleData = new JHRoleData();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(dataStr);
            } catch (Exception e) {
                LoggerUtil.d(TAG, e.toString());
                return;
            }
            roleData.setRoleId(jsonObject.optString("roleId", "RoleId"));
            roleData.setRoleName(jsonObject.optString("roleName", "角色"));
            roleData.setRoleLevel(jsonObject.optString("roleLevel", "1"));
            roleData.setServceId(jsonObject.optString("serverId", "1"));
            roleData.setServceName(jsonObject.optString("serverName", "服务器名称"));
            roleData.setVipLevel(jsonObject.optString("vipLevel", "1"));
            roleData.setUserMoney(jsonObject.optString("balance"));
            // An explicit empty roleCTime is replaced too: 12345678 ms since the epoch gives
            // "12345", the whole seconds.
            String roleCTime = jsonObject.optString("roleCTime", System.currentTimeMillis() / 1000 + "");
            roleData.setRoleCTime(TextUtils.isEmpty(roleCTime) ? System.currentTimeMillis() / 1000 + "" : roleCTime);
            roleData.setGender(jsonObject.optString("gender", "男"));
            roleData.setProfessionid(jsonObject.optInt("professionId", 0));
            roleData.setProfession(jsonObject.optString("profession", ""));
            roleData.setPower(jsonObject.optInt("power", 0));
            roleData.setPartyid(jsonObject.optInt("partyid", 0));
            roleData.setPartyname(jsonObject.optString("partyname", ""));
            roleData.setPartyroleid(jsonObject.optInt("partyroleid", 0));
            roleData.setPartyrolename(jsonObject.optString("partyrolename", ""));
            roleData.setPay_total(jsonObject.optString("payTotal"));
            roleData.setRoleLevelMTime(jsonObject.optString("roleLevelUpTime", System.currentTimeMillis() / 1000 + ""));
            //key='task_id'对应的值为task_id
            roleData.setTask_id(jsonObject.optString("task_id"));
            //key='task_name' 对应的值为task_name
            roleData.setTask_name(jsonObject.optString("task_name"));
            //key='task_status' 对应的值为task_status
            roleData.setStatus(jsonObject.optString("task_status", "1"));
            //key='honor_id' 对应的值为honor_id
            roleData.setHonor_id(jsonObject.optString("honor_id"));
            //key='honor_name' 对应的值为honor_name
            roleData.setHonor_name(jsonObject.optString("honor_name"));
            //key='balance' 和提交角色信息无关时可传默认值
            roleData.setUserMoney(jsonObject.optString("balance", "1"));
            // setUserMoney runs twice above; the later call wins, so a missing balance is reported
            // as "1".
            switch (state) {
                case 1:
                    break;
                case 2:
                    JHSDK.getInstance().roleCreate(mActivity, roleData);
                    break;
                case 3:
                    JHSDK.getInstance().roleLogin(mActivity, roleData);

                    break;
                case 4:
                    JHSDK.getInstance().roleLevelUp(mActivity, roleData);
                    break;
                default:
                    break;
            }
        }

        /**
         * Ends the process directly with System.exit after finish().
         */
        private void exit() {
            mActivity.finish();
            System.exit(0);
        }


        /**
         * Sends {code:0, data, token, callback} to the page's jsBridge. nativeId picks the token,
         * and for PAY also replaces data with the stored order JSON; when no token is found,
         * nothing is sent.
         */
        public void clientToJs(String nativeId, String jsMethodId, String jsMethodData) {
            Log.d(TAG, " jsMethodId:" + jsMethodId + " jsMethodData:" + jsMethodData);
            // A Handler is created on each call and clears the login guard after 1000 ms, so
            // repeated "1" calls within that second are dropped.
            if (nativeId.equals("1")) {
                Handler handle = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        isLogining = false;
                    }
                };
                handle.sendEmptyMessageDelayed(0, 1000);
            }
            // Checked after the guard reset is scheduled, so the guard still clears after exitGame
            // has destroyed the WebView.
            if (mWebView == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            String oldToken = null;
            // Login always has a token, from the LOGIN constant; logout and pay depend on their
            // saved tokens, which are empty until the page has made that request.
            if (nativeId == LOGIN) {
                oldToken = LOGIN;
            } else if (nativeId == LOGOUT) {
                oldToken = logoutToken;
            } else if (nativeId == PAY) {
                oldToken = chargeToken;
                jsMethodData = chargeInfo;
            }
            if (TextUtils.isEmpty(oldToken)) {
                LoggerUtil.d(TAG, "无token,不回调js");
                return;
            }
            try {
                jsonObject.put("code", 0);
                jsonObject.put("data", jsMethodData);
                jsonObject.put("token", oldToken);
                jsonObject.put("callback", jsMethodId);
            } catch (JSONException e) {
                e.printStackTrace();

            }
            String callBackString = jsonObject.toString();
            Log.d(TAG, "callBackString:" + callBackString);
            mWebView.evaluateJavascript("javascript:jsBridge(" + callBackString + ")", new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    return;
                }
            });


        }


        /**
         * 返回手机信息的json字符串
         */
        @JavascriptInterface
        public String getPhoneParam() {
            LoggerUtil.d(TAG, "js调用了收集手机信息");
            String params = prepareParam();
            LoggerUtil.d(TAG, "手机信息为:" + params);
            return params;
        }


        /**
         * Collects device identifiers, screen size, brand, model and OS version into one JSON
         * string; os is fixed at "1". On a JSONException, the fields put so far are returned.
         */
        private String prepareParam() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("imei", PhoneInfoManager.getImeiFirstCode(BaseH5Activity.this));
                jsonObject.put("mac", PhoneInfoManager.getMacAddress(BaseH5Activity.this));
                jsonObject.put("deviceId", PhoneInfoManager.getDeviceInfo());
                jsonObject.put("utma", PhoneInfoManager.getGenerateUtma());
                jsonObject.put("screen", PhoneInfoManager.getResolution(BaseH5Activity.this));
                jsonObject.put("brand", PhoneInfoManager.brand);
                jsonObject.put("model", PhoneInfoManager.model);
                jsonObject.put("os", "1");
                jsonObject.put("os_version", PhoneInfoManager.androidVersion);
                jsonObject.put("android_id", PhoneInfoManager.getAndroidId(BaseH5Activity.this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        /**
         * Maps the page's order JSON to a JHOrder. amount fills both amount and sale amount,
         * buyNum defaults to 1, and an empty lastMoney becomes "1". orderId is used when it is
         * non-empty, otherwise order_id is used.
         */
        private JHOrder createPayParam(String result) {
            JHOrder pay = new JHOrder();
            try {
                JSONObject resultData = new JSONObject(result);
//                金额
                pay.setAmount(resultData.optInt("amount"));
//                通常和amount一致
                pay.setSaleAmount(resultData.optInt("amount"));
//                在我方注册生成的商品ID
                pay.setProductId(resultData.optString("cpProductId"));
//                商品名称
                pay.setProductName(resultData.optString("productName"));
//                游戏回调地址；游戏接收我方服务器回调的地址
                pay.setCallbackURL(resultData.optString("notifyUrl"));
//                扩展信息
                pay.setCallBackInfo(resultData.optString("extra"));
//                交易的描述或者备注
                pay.setDes(resultData.optString("chargeDesc"));
//                区服ID
                pay.setServerId(resultData.optString("serverId"));

                //        区服名称
                pay.setServerName(resultData.optString("serverName"));
//                角色名称
                pay.setRoleName(resultData.optString("roleName"));
//                角色ID
                pay.setRoleId(resultData.optString("roleId"));
//                钻石-金额比例
                pay.setRate(resultData.optInt("rate"));
//                角色等级
                pay.setRoleLevel(resultData.optString("roleLevel"));
//                社团
                pay.setSociaty(resultData.optString("sociaty"));
//                剩余的元宝,仙玉,金币等,不是现金
                pay.setLastMoney(!TextUtils.isEmpty(resultData.optString("lastMoney")) ? resultData.optString("lastMoney") : "1");
//                VIP信息
                pay.setVipLevel(resultData.optString("vipLevel"));
//                购买数量，默认为1
                pay.setChargeMount(resultData.optInt("buyNum", 1));
//                游戏订单号
                pay.setCpOrderId(resultData.optString("cpOrderId"));
//                我方订单号,优先取orderId,否则取order_id
                pay.setOrderId(TextUtils.isEmpty(resultData.optString("orderId")) ? resultData.optString("order_id") : resultData.optString("orderId"));
//                订单生成的时间戳
                pay.setTime(resultData.optString("time"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If the string is not valid JSON, the exception is only printed, and an order with no
            // fields set is returned and paid.
            return pay;
        }


    }


    /**
     * Handler for delayed events; it holds the activity weakly, so pending messages do not keep it
     * alive and are ignored once it has been collected.
     */
    static class EventHandler extends Handler {

        private WeakReference<BaseH5Activity> mWeakReference;
        /**
         * Message codes for msg.what; LOGIN_SUCCESS is the one posted in this file, by
         * onLoginSuccess with the user JSON string in msg.obj.
         */
        public static final int CHARGE_SUCCESS = 1;
        public static final int LOGIN_SUCCESS = 0;
        public static final int LOGIN_FAILED = 1000;
        public static final int LOAD_GAME_URL = 2;

        public EventHandler(BaseH5Activity activity) {
            mWeakReference = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(final Message msg) {
            final BaseH5Activity host = mWeakReference.get();
            if (host != null) {
                switch (msg.what) {
                    case LOGIN_SUCCESS:
                        host.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (host.mWebView.getVisibility() != View.VISIBLE) {
                                    host.mWebView.setVisibility(View.VISIBLE);
                                    host.progressDialog.dismiss();
                                }
                                // The data sent to the page is the presenter's conversion of the
                                // login JSON, and it goes out with callback id "1".
                                host.jsBridge.clientToJs(StandJsBridge.LOGIN, "1", host.mPresenter.convertLoginData((String) msg.obj));
                            }
                        });

                        break;
                    case CHARGE_SUCCESS:
                        host.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Sends callback "3" with the stored order JSON as data, when a
                                // charge token is present.
                                host.jsBridge.clientToJs(StandJsBridge.PAY, "3", null);
                            }
                        });
                        break;
                    // Closes the spinner, and reloads the URL only while the page has not been
                    // shown yet.
                    case LOAD_GAME_URL:
                        host.progressDialog.dismiss();
                        if (host.mWebView.getVisibility() == View.GONE) {
                            //webview仍处于隐藏状态时重新加载URL
                            host.mPresenter.loadGameUrl();

                        }
                        break;

                    // Puts the presenter back into relogin state and loads the game URL again.
                    case LOGIN_FAILED:
                        host.mPresenter.setReloginState(true);
                        host.mPresenter.loadGameUrl();
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
