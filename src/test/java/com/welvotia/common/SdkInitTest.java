package com.welvotia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.welrivel.h5client.BaseH5Activity;
import com.welvotia.common.api.ImageCache;
import com.welvotia.common.model.JHInitParams;
import com.welvotia.common.service.SDKManager;
import com.welvotia.common.service.gm.impl.GmPageActivity;
import com.welvotia.common.service.heartbeat.HeartbeatApi;
import com.welvotia.common.view.NoticeAdDialog;
import com.welvotia.common.view.NoticeDialog;
import com.welvotia.common.view.NoticeDialogView;
import com.welvotia.testsupport.Await;
import com.welvotia.testsupport.Fields;
import com.welvotia.utils.threadpool.ThreadManager;
import com.welvotia.utils.storage.SpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import sdkserver.SdkServer;

/** SDK init against the server stand-in, and the init notices. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest extends SdkCallsTestBase {

    /** init.json with init_notice set to one of its notice_examples (null: none). */
    private JSONObject initData(String notice) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(SdkServer.DEFAULT_INIT_FILE.toPath()), "UTF-8"));
        data.put("init_notice", notice == null ? new JSONObject() : data.getJSONObject("notice_examples").getJSONObject(notice));
        return data;
    }

    // Activation once, init retried every 2 s until it answers, heartbeat switch from the
    // answer, channel init once.
    @Test
    public void initActivatesOnceRetriesAndStartsChannelOnce() throws Exception {
        server.failNextInits(1);
        JHSDK.getInstance().init(activity, new JHInitParams(), listener);
        Await.until("failed init answered", () -> server.requests("ct=init").size() == 1 && SpUtils.getStringValue(activity, "activate").equals("true"));
        assertTrue(events.isEmpty());
        Await.until("init retried", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return events.contains("initSuccess");
        });
        assertEquals(2, server.requests("ct=init").size());
        assertTrue(HeartbeatApi.openHeartbeat);

        server.setInitData(initData(null).put("open_heartbeat", 0));
        JHSDK.getInstance().init(activity, new JHInitParams(), listener);
        Await.until("second init", () -> server.requests("ct=init").size() == 3 && !HeartbeatApi.openHeartbeat);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.requests("log/active").size());
        assertEquals(List.of("initSuccess"), events);
    }

    // A login before init answers adds no init requests of its own: one request at a time,
    // retried every 2 s. An activation the server refuses is reported again on the retry.
    @Test
    public void loginBeforeInitKeepsOneInitChainAndRetriesRefusedActivation() throws Exception {
        SdkServer.Endpoint active = server.route("log/active", p -> SdkServer.fail(1, "busy"));
        ThreadPoolExecutor requests = (ThreadPoolExecutor) Fields.get(ThreadManager.getInstance(), "executor");
        server.failNextInits(1);
        JHSDK.getInstance().init(activity, new JHInitParams(), listener);
        JHSDK.getInstance().login(activity);
        Await.until("refused activation answered", () -> server.requests("log/active").size() == 1 && requests.getActiveCount() == 0);
        server.route("log/active", active);
        Await.until("init retried", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return events.contains("initSuccess");
        });
        Await.until("activation reported again", () -> server.requests("log/active").size() == 2);
        Await.gpPluginLoadIfStarted();
        assertEquals(2, server.requests("ct=init").size());
    }

    // Without a channel init ends in onInitFailed(-1) and asks the server nothing (init loads
    // the channel again each time, so this runs the manager's steps with none loaded).
    @Test
    public void initWithoutChannelFails() {
        SDKManager sdk = SDKManager.getInstance();
        sdk.mQxsdkListener = listener;
        sdk.initBeforeSDK(activity, o -> sdk.componentInit(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("initFailed -1"), events);
        assertEquals(0, server.requests("ct=init").size());
    }

    // The game shell's init gets an image notice, whose link opens GmPageActivity, and
    // the micro game URL, which reaches the H5 module and is loaded in the game's WebView.
    @Test
    public void imageNoticeAndMicroGameUrlFromInit() throws Exception {
        server.setInitData(initData("image"));
        BaseH5Activity game = Robolectric.buildActivity(BaseH5Activity.class).setup().get();
        String gameUrl = server.baseUrl() + "/game.html";
        Await.until("game url loaded", () -> gameUrl.equals(shadowOf((WebView) game.mWebView).getLastLoadedUrl()));
        Await.until("notice image fetched", () -> server.last("notice.png") != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NoticeAdDialog);
        assertTrue(notice.isShowing());
        notice.findViewById(game.getResources().getIdentifier("dalvotor_commonsdk_notice_ad_img", "id", game.getPackageName())).performClick();
        assertFalse(notice.isShowing());
        Intent gm = shadowOf(game).getNextStartedActivity();
        assertEquals(GmPageActivity.class.getName(), gm.getComponent().getClassName());
        GmPageActivity page = Robolectric.buildActivity(GmPageActivity.class, gm).setup().get();
        WebView web = page.findViewById(page.getResources().getIdentifier("webview", "id", page.getPackageName()));
        assertEquals(server.baseUrl() + "/secret.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // A link tapped after going on from the first page, where the tap gives no extra.
        shadowOf(web).setCanGoBack(true);
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, null));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/faq.html"));
        assertEquals(server.baseUrl() + "/faq.html", shadowOf(web).getLastLoadedUrl());
        // The image download's pool thread is free again.
        Await.until("download thread ends", () -> Thread.getAllStackTraces().values().stream()
                .noneMatch(stack -> Arrays.toString(stack).contains(ImageCache.class.getName())));
    }

    // A text notice shows NoticeDialog and init goes on; a ban notice shows the ban dialog and
    // stops init, and a login then only asks for init again.
    @Test
    public void textNoticeGoesOnBanStopsInitAndLogin() throws Exception {
        server.setInitData(initData("text"));
        init();
        Dialog text = ShadowDialog.getLatestDialog();
        assertTrue(text instanceof NoticeDialog);
        assertTrue(text.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        TextView action = ((NoticeDialogView) Fields.get(NoticeDialog.class, "noticeDialogView")).tv_action;
        View scroll = ((ViewGroup) action.getParent()).getChildAt(0);
        assertTrue(scroll.getBottom() > 0 && scroll.getBottom() <= action.getTop());   // the text ends above the button

        resetSdk();
        events.clear();
        server.setInitData(initData("ban"));
        JHSDK.getInstance().init(activity, new JHInitParams(), listener);
        Await.until("ban dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ban = ShadowAlertDialog.getLatestAlertDialog();
        TextView title = ban.findViewById(activity.getResources().getIdentifier("tv_title", "id", activity.getPackageName()));
        assertEquals("停服公告", title.getText().toString());
        JHSDK.getInstance().login(activity);
        Await.until("init asked again", () -> server.requests("ct=init").size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
        assertEquals(0, server.requests("partner/login").size());
    }
}
