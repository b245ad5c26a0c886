/*
 * Forwards each SDK call to a plugin that PluginManager loads at run time, and defers calls that
 * arrive before the plugin provides the method. Creating the singleton starts plugin loading on a
 * background thread. When a method is ready, the call goes straight to the plugin's API object.
 * Otherwise buy, exit, initSdk, login, reLogin, setSDKInnerEventObserver, queryCertInfo and
 * openCertWindow bump their slot in pendingCounts and start a thread that blocks on that type's
 * queue. Waiters wake only when releaseWaiters, or a finishing waiter of the same kind, adds a
 * token, so releaseWaiters has to run once the plugin is ready. Query methods return fixed
 * fallbacks instead of waiting.
 */
package com.veltevio.sdkf.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPDestroyAccountObsv;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.view.PluginActivity;
import com.veltevio.sdkf.storage.PluginBootstrap;
import com.veltevio.sdkf.core.SdkConfig;
import com.veltevio.sdkf.plugin.PluginManager;
import com.veltevio.sdkf.util.AppContext;
import com.veltevio.sdkf.util.ConfigStore;
import com.veltevio.sdkf.util.Logger;
import com.veltevio.sdkf.sysinfo.ProcessUtil;
import com.veltevio.sdkf.core.CrashReportUtil;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * Lazily created singleton implementing IGPApi. Each deferrable call type has one token queue, and
 * its slot in pendingCounts says how many callers of that type are still waiting.
 */
public class GPApiImpl implements IGPApi {

    private static final String TAG = "GPApi";
    /**
     * The queues carry only wake-up tokens, and the Integer value is never read. A token added
     * while no waiter is blocked stays queued, so the next waiter of that kind returns from take
     * at once and re-checks readiness.
     */
    private BlockingQueue<Integer> initQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<Integer> loginQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<Integer> reLoginQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<Integer> buyQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<Integer> exitQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<Integer> innerObserverQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<Integer> queryCertQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<Integer> openCertQueue = new LinkedBlockingQueue<>();
    /**
     * Written only inside the synchronized getInstance.
     */
    private static GPApiImpl instance = null;
    /**
     * Count of deferred calls per type, indexed buy 0, exit 1, initSdk 2, login 3, reLogin 4,
     * setSDKInnerEventObserver 5, queryCertInfo 6, openCertWindow 7. The counts are updated
     * atomically from the caller and waiter threads.
     */
    private final AtomicIntegerArray pendingCounts = new AtomicIntegerArray(8);

    private GPApiImpl() {
        // Plugin loading therefore begins on the first getInstance call.
        loadPlugin();
    }

    /**
     * Synchronized so that concurrent first calls build one instance and start plugin loading
     * once.
     */
    public synchronized static GPApiImpl getInstance() {
        if (instance == null) {
            instance = new GPApiImpl();
        }
        return instance;
    }

    @Override
    public void closeGameTool() {

    }

    @Override
    public void buy(final GPSDKGamePayment payment, final IGPPayObsv observer) {

        // Ready path: the call runs on the caller's thread with no loading screen.
        if (PluginManager.getInstance().isMethodReady("buy")) {
            PluginManager.getInstance().getApi("buy").buy(payment, observer);

        } else {
            // Shows the loading screen while the call waits for the plugin.
            startLoadingActivity();
            // The count is raised before the waiter thread starts, so the loop condition already
            // counts this call.
            pendingCounts.incrementAndGet(0);

            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // take blocks until a token arrives. An exception such as an interrupt is only
                    // printed, and the condition is tested again. The loop ends only when a call
                    // of this type is pending and the plugin reports buy ready. A token taken
                    // while not ready is used up, so another token is needed to wake this waiter
                    // again.
                    do {
                        Logger.debug(TAG, "buy while");
                        try {
                            Logger.debug(TAG, "wait block");
                            buyQueue.take();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (!(pendingCounts.get(0) > 0 && PluginManager.getInstance().isMethodReady("buy")));
                    // The loading screen is closed before the plugin is called, so any UI the
                    // plugin opens is not covered by it.
                    closePluginActivity();
                    Logger.debug(TAG, "isBuyReady");
                    // This passes the wake-up along. With two pending buys the count is 2: the
                    // first waiter drops it to 1 and re-adds a token for the second, and the
                    // second drops it to 0 and adds none.
                    if (pendingCounts.decrementAndGet(0) > 0) {
                        buyQueue.add(0);
                    }
                    // The deferred call runs on the waiter thread, with the arguments captured
                    // when buy was first called.
                    PluginManager.getInstance().getApi("buy").buy(payment, observer);
                }
            }.start();
        }
    }

    @Override
    public void configure(int gameId) {


    }

    @Override
    public void createPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv observer) {

    }

    @Override
    public void destroyAccount(IGPDestroyAccountObsv destroyAccountObserver) {

    }

    @Override
    public void exit(final IGPExitObsv exitObserver) {

        // Same deferral as buy, using slot 1 and exitQueue.
        if (PluginManager.getInstance().isMethodReady("exit")) {
            PluginManager.getInstance().getApi("exit").exit(exitObserver);
        } else {
            startLoadingActivity();
            pendingCounts.incrementAndGet(1);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    do {
                        Logger.debug(TAG, "exit while");
                        try {
                            Logger.debug(TAG, "wait block");
                            exitQueue.take();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (!(pendingCounts.get(1) > 0 && PluginManager.getInstance().isMethodReady("exit")));
                    closePluginActivity();
                    Logger.debug(TAG, "isExitReady");
                    if (pendingCounts.decrementAndGet(1) > 0) {
                        exitQueue.add(0);
                    }

                    PluginManager.getInstance().getApi("exit").exit(exitObserver);
                }
            }.start();
        }
    }

    @Override
    public String getAccountName() {

        if (PluginManager.getInstance().isMethodReady("getAccountName")) {
            return PluginManager.getInstance().getApi("getAccountName").getAccountName();
        }
        // Before the plugin is ready no account is known, so callers must handle null.
        return null;
    }

    @Override
    public String getChannelName() {

        if (PluginManager.getInstance().isMethodReady("getChannelName")) {
            return PluginManager.getInstance().getApi("getChannelName").getChannelName();
        }
        // Fallback channel name until the plugin is ready.
        return "none";
    }

    @Override
    public String getLoginToken() {

        if (PluginManager.getInstance().isMethodReady("getLoginToken")) {
            return PluginManager.getInstance().getApi("getLoginToken").getLoginToken();
        }
        return null;
    }

    @Override
    public String getLoginUin() {

        if (PluginManager.getInstance().isMethodReady("getLoginUin")) {
            return PluginManager.getInstance().getApi("getLoginUin").getLoginUin();
        }
        return null;
    }

    @Override
    public String getVersion() {

        // Version source order: the plugin if ready, then the stored current plugin version, then
        // the version read from assets.
        if (PluginManager.getInstance().isMethodReady("getVersion")) {
            String version = PluginManager.getInstance().getApi("getVersion").getVersion();
            Logger.debug(TAG, "getVersion by plugin: " + version);
            return version;
        } else {
            // An empty or missing stored value falls through to the asset version.
            String ver = ConfigStore.getString("PLUGIN_INFO_CUR_VERSION");
            if (TextUtils.isEmpty(ver)) {
                return PluginLocator.readAssetVersion();
            } else {
                return ver;
            }
        }
    }

    @Override
    public void initSdk(final Context context, final String appId, final String appKey, final IGPSDKInitObsv initObserver) {

        // Crash reporting setup is wrapped in a catch of Throwable, so a failure there never stops
        // SDK initialization.
        try {
            CrashReportUtil.init(context, "YOUR_CRASHEYE_APP_KEY");
            CrashReportUtil.setUserIdentifier("sdkType" + SdkConfig.getInstance().getSdkType());
            // Before the plugin is ready, getVersion supplies the stored or asset version here.
            CrashReportUtil.setAppVersion(getVersion());
            Log.i(TAG, "Crasheye.getCrasheyeUUID():" + CrashReportUtil.getUuid());
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        if (PluginManager.getInstance().isMethodReady("initSdk")) {
            PluginManager.getInstance().getApi("initSdk").initSdk(context, appId, appKey, initObserver);
        } else {
            // Unlike most deferred calls, initSdk shows no loading screen while it waits. It uses
            // slot 2 and initQueue.
            pendingCounts.incrementAndGet(2);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    do {
                        Logger.debug(TAG, "init while");
                        try {
                            Logger.debug(TAG, "wait block");
                            initQueue.take();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (!(pendingCounts.get(2) > 0 && PluginManager.getInstance().isMethodReady("initSdk")));
                    Logger.debug(TAG, "isInitReady");
                    if (pendingCounts.decrementAndGet(2) > 0) {
                        initQueue.add(0);
                    }

                    PluginManager.getInstance().getApi("initSdk").initSdk(context, appId, appKey, initObserver);

                }
            }.start();
        }
    }

    @Override
    public boolean isLogin() {

        if (PluginManager.getInstance().isMethodReady("isLogin")) {
            return PluginManager.getInstance().getApi("isLogin").isLogin();
        }
        // Reports logged out until the plugin is ready.
        return false;
    }

    @Override
    public void login(final Activity activity, final IGPUserObsv observer) {
        // Cast to Context so both overloads share one deferral path.
        login((Context) activity, observer);
    }

    @Override
    public void login(final Context context, final IGPUserObsv observer) {

        if (PluginManager.getInstance().isMethodReady("login")) {
            PluginManager.getInstance().getApi("login").login(context, observer);
        } else {
            startLoadingActivity();
            // Slot 3. Here the loading screen is closed after the readiness log line, which has no
            // other effect on order.
            pendingCounts.incrementAndGet(3);

            new Thread() {
                @Override
                public void run() {
                    super.run();
                    do {
                        Logger.debug(TAG, "login while");
                        try {
                            Logger.debug(TAG, "wait block");
                            loginQueue.take();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (!(pendingCounts.get(3) > 0 && PluginManager.getInstance().isMethodReady("login")));
                    Logger.debug(TAG, "isLoginReady");
                    closePluginActivity();

                    if (pendingCounts.decrementAndGet(3) > 0) {
                        loginQueue.add(0);
                    }
                    PluginManager.getInstance().getApi("login").login(context, observer);
                }
            }.start();
        }
    }

    @Override
    public void logout() {

        // A logout before the plugin is ready is not deferred; the call does nothing.
        if (PluginManager.getInstance().isMethodReady("logout")) {
            PluginManager.getInstance().getApi("logout").logout();
        }
    }

    @Override
    public void openCertWindow(final IGPOpenCertWindowObsv openCertWindowObserver) {

        if (PluginManager.getInstance().isMethodReady("openCertWindow")) {
            PluginManager.getInstance().getApi("openCertWindow").openCertWindow(openCertWindowObserver);
        } else {
            startLoadingActivity();
            // Slot 7 with openCertQueue, same deferral as buy.
            pendingCounts.incrementAndGet(7);

            new Thread() {
                @Override
                public void run() {
                    super.run();
                    do {
                        Logger.debug(TAG, "openCertWindow while");
                        try {
                            Logger.debug(TAG, "wait block");
                            openCertQueue.take();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (!(pendingCounts.get(7) > 0 && PluginManager.getInstance().isMethodReady("openCertWindow")));
                    closePluginActivity();
                    Logger.debug(TAG, "isOpenCertWindowReady");
                    if (pendingCounts.decrementAndGet(7) > 0) {
                        openCertQueue.add(0);
                    }
                    PluginManager.getInstance().getApi("openCertWindow").openCertWindow(openCertWindowObserver);
                }
            }.start();
        }
    }

    @Override
    public void queryCertInfo(final IGPQueryCertInfoObsv queryCertInfoObserver) {

        if (PluginManager.getInstance().isMethodReady("queryCertInfo")) {
            PluginManager.getInstance().getApi("queryCertInfo").queryCertInfo(queryCertInfoObserver);
        } else {
            startLoadingActivity();
            // Slot 6 with queryCertQueue, same deferral as buy.
            pendingCounts.incrementAndGet(6);

            new Thread() {
                @Override
                public void run() {
                    super.run();
                    do {
                        Logger.debug(TAG, "queryCertInfo while");
                        try {
                            Logger.debug(TAG, "wait block");
                            queryCertQueue.take();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (!(pendingCounts.get(6) > 0 && PluginManager.getInstance().isMethodReady("queryCertInfo")));
                    closePluginActivity();
                    Logger.debug(TAG, "isQueryCertInfoReady");
                    if (pendingCounts.decrementAndGet(6) > 0) {
                        queryCertQueue.add(0);
                    }
                    PluginManager.getInstance().getApi("queryCertInfo").queryCertInfo(queryCertInfoObserver);
                }
            }.start();
        }
    }

    @Override
    public void reLogin(final Context context, final IGPUserObsv loginObserver) {

        if (PluginManager.getInstance().isMethodReady("reLogin")) {
            PluginManager.getInstance().getApi("reLogin").reLogin(context, loginObserver);
        } else {
            startLoadingActivity();
            // Slot 4 with reLoginQueue, same deferral as login.
            pendingCounts.incrementAndGet(4);

            new Thread() {
                @Override
                public void run() {
                    super.run();
                    do {
                        Logger.debug(TAG, "relogin while");
                        try {
                            Logger.debug(TAG, "wait block");
                            reLoginQueue.take();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (!(pendingCounts.get(4) > 0 && PluginManager.getInstance().isMethodReady("reLogin")));
                    Logger.debug(TAG, "isreLoginReady");
                    closePluginActivity();
                    if (pendingCounts.decrementAndGet(4) > 0) {
                        reLoginQueue.add(0);
                    }
                    PluginManager.getInstance().getApi("reLogin").reLogin(context, loginObserver);
                }
            }.start();
        }
    }

    @Override
    public void setLogOpen(boolean isOpen) {

        Logger.setDebugEnabled(false);
        Logger.setLogEnabled(false);

    }

    @Override
    public void setSDKInnerEventObserver(final IGPSDKInnerEventObserver observer) {

        if (PluginManager.getInstance().isMethodReady("setSDKInnerEventObserver")) {
            PluginManager.getInstance().getApi("setSDKInnerEventObserver").setSDKInnerEventObserver(observer);
        } else {

            // Slot 5. Like initSdk, no loading screen is shown for this deferred call.
            pendingCounts.incrementAndGet(5);

            new Thread() {
                @Override
                public void run() {
                    super.run();
                    do {
                        Logger.debug(TAG, "setSDKInnerEventObserver while");
                        try {
                            Logger.debug(TAG, "wait block");
                            innerObserverQueue.take();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (!(pendingCounts.get(5) > 0 && PluginManager.getInstance().isMethodReady("setSDKInnerEventObserver")));
                    Logger.debug(TAG, "setSDKInnerEventObserver ready");
                    if (pendingCounts.decrementAndGet(5) > 0) {
                        innerObserverQueue.add(0);
                    }
                    PluginManager.getInstance().getApi("setSDKInnerEventObserver").setSDKInnerEventObserver(observer);
                }
            }.start();
        }
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv observer) {

        // Player info uploads are never deferred.
        if (PluginManager.getInstance().isMethodReady("uploadPlayerInfo")) {
            Log.i(TAG, playerInfo.toString());
            PluginManager.getInstance().getApi("uploadPlayerInfo").uploadPlayerInfo(playerInfo, observer);
        } else {
            // Without the plugin, the observer gets a result with code 1, synchronously on the
            // caller's thread.
            GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
            result.mResultCode = 1;
            observer.onUploadFinish(result);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }


    private void closePluginActivity() {
        // PluginActivity.instance is a static reference to the open loading screen; null means
        // none is showing.
        PluginActivity act = PluginActivity.instance;
        if (act != null) {
            act.finish();
            // Cleared so that a later waiter does not finish the same activity again.
            PluginActivity.instance = null;
        }

    }


    private void loadPlugin() {
        // Bootstrap runs in every process, but the plugin itself is loaded only in the main
        // process.
        PluginBootstrap.init(AppContext.get());
        if (ProcessUtil.isMainProcess()) {
            Log.i(TAG, "loadPlugin inMainProcess");
            PluginManager.init(AppContext.get());
            // Locating and loading the plugin APK runs off the calling thread, because the
            // constructor is reached from getInstance.
            new Thread() {
                @Override
                public void run() {
                    long checkStartTime = System.currentTimeMillis();
                    // PluginLocator supplies the APK path, and the log line gives the time spent
                    // locating it in milliseconds.
                    String apk = new PluginLocator().loadPlugin();
                    Log.i(TAG, "check plugin: " + (System.currentTimeMillis() - checkStartTime));
                    PluginManager.getInstance().loadPlugin(new File(apk));
                }
            }.start();
        } else {
            Log.i(TAG, "loadPlugin is not inMainProcess");
        }
    }

    private void startLoadingActivity() {
        Intent intent = new Intent(AppContext.get(), PluginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Marks the launch as the SDK loading screen for PluginActivity.
        intent.putExtra("GP_SDK_LOADINGACTIVITY", true);
        AppContext.get().startActivity(intent);
    }

    /**
     * Puts one token on every queue, waking one waiter of each kind so it re-checks readiness;
     * each waiter that finds its method still not ready goes back to waiting, and one that goes on
     * passes a token to the next waiter of its kind while calls of that kind are still pending.
     */
    public void releaseWaiters() {
        initQueue.add(0);
        buyQueue.add(0);
        loginQueue.add(0);
        exitQueue.add(0);
        reLoginQueue.add(0);
        innerObserverQueue.add(0);
        queryCertQueue.add(0);
        openCertQueue.add(0);
    }
}
