package com.welrivel.h5client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPUserObsv;
import com.welvotia.common.JHSDK;
import com.welvotia.common.service.SDKManager;
import com.welvotia.testsupport.Await;
import com.welvotia.testsupport.Fields;
import com.welvotia.testsupport.TestServer;
import com.welvotia.utils.ui.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import sdkserver.SdkServer;

/**
 * The game shell under test: a fresh SDK (its singletons outlive a test), the SDK server stand-in,
 * and BaseH5Activity started as the launcher starts it. {@link #recordGp} puts a recorder in place
 * of the GP SDK API that the channel holds (its plugin can't run on the JVM).
 */
final class Shell {
    final SdkServer server = TestServer.get();
    BaseH5Activity game;
    /** Arguments of the last call of each GP SDK API method. */
    final Map<String, Object[]> gp = new ConcurrentHashMap<>();

    Shell() {
        TestServer.reset();
        Fields.set(SDKManager.class, "instance", null);
        Fields.set(SDKManager.class, "isban", "");
        Fields.set(JHSDK.class, "instance", null);
        Fields.set(DialogUtil.class, "exitDialog", null);
    }

    Shell start() {
        game = Robolectric.buildActivity(BaseH5Activity.class).setup().get();
        return this;
    }

    ShadowWebView web() {
        return shadowOf(game.mWebView);
    }

    BaseH5Activity.StandJsBridge bridge() {
        return (BaseH5Activity.StandJsBridge) web().getJavascriptInterface("MicroBridge");
    }

    Shell awaitGame() {
        Await.until("game URL loaded", () -> web().getLastLoadedUrl() != null);
        return this;
    }

    Shell recordGp() {
        Object channel = Fields.get(SDKManager.getInstance(), "mImpl");
        IGPApi api = (IGPApi) Proxy.newProxyInstance(IGPApi.class.getClassLoader(), new Class[]{IGPApi.class},
                (proxy, method, args) -> {
                    gp.put(method.getName(), args == null ? new Object[0] : args);
                    switch (method.getName()) {
                        case "getLoginUin": return "gp42";
                        case "getAccountName": return "player42";
                        case "getLoginToken": return "tok42";
                        case "isLogin": return false;
                        default: return null;
                    }
                });
        Fields.set(channel, "mIGPApi", api);
        Fields.set(channel, "inited", true);
        return this;
    }

    /** Logs in through the GP SDK and waits until the login has reached the page. */
    Shell signIn() {
        JHSDK.getInstance().login(game);
        return signedIn();
    }

    /** The GP SDK signs the last login request in; waits until a new page call carries the login. */
    Shell signedIn() {
        String before = web().getLastEvaluatedJavascript();
        gpLogin(0);
        Await.until("login sent to the page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return !Objects.equals(before, web().getLastEvaluatedJavascript());
        });
        return this;
    }

    /** The GP SDK answers the last login request: 0 signed in (as gp42), 1 failed. */
    void gpLogin(int code) {
        GPUserResult result = new GPUserResult();
        result.mErrCode = code;
        ((IGPUserObsv) gp.remove("login")[1]).onFinish(result);
    }

    /** The argument of the last {@code javascript:jsBridge({...})} call to the page. */
    JSONObject pageCall() throws JSONException {
        String js = web().getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:jsBridge({") && js.endsWith("})"));
        return new JSONObject(js.substring("javascript:jsBridge(".length(), js.length() - 1));
    }
}
