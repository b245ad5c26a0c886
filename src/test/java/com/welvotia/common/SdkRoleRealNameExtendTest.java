/*
 * Checks role reports, the heartbeat, real-name verification and JHExtend functions, each test
 * starting from the base class's reset and most of them from its login. Tests call SDK entry
 * points, then read the recorded server requests, started intents, toasts and the answers list
 * that callBack fills.
 */
package com.welvotia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.welrivel.h5client.BaseH5Activity;
import com.welvotia.common.model.JHRoleData;
import com.welvotia.common.service.SDKManager;
import com.welvotia.common.service.heartbeat.HeartbeatApi;
import com.welvotia.common.service.realname.impl.DalvotorRealNameActivity;
import com.welvotia.common.service.secret.SecretActivity;
import com.welvotia.testsupport.Await;
import com.welvotia.testsupport.Fields;
import com.welvotia.utils.storage.SpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdkserver.SdkServer;

/** Role reports and heartbeat, real name, extend functions. */
@RunWith(RobolectricTestRunner.class)
public class SdkRoleRealNameExtendTest extends SdkCallsTestBase {
    /**
     * Filled by callBack; real-name answers arrive as "success " plus a JSON text that the test
     * parses.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private final JHExtend.ExtendCallBack callBack = new JHExtend.ExtendCallBack() {
        public void onFailed(Object... infos) { answers.add("failed " + infos[0]); }
        // With no infos the entry is just "success", which is what the user agreement's second
        // call records.
        public void onSuccess(Object... infos) { answers.add(infos.length == 0 ? "success" : "success " + infos[0]); }
    };

    /**
     * Looks views up by resource name, since the tests use only the layouts' id names.
     */
    private int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    // Role login, create and level-up reach their server calls with the role's fields;
    // role login starts the heartbeat, whose answer schedules the next tick.
    @Test
    public void roleCallsReachServerAndStartHeartbeat() throws Exception {
        login("gp42");
        JHSDK.getInstance().roleLogin(activity, role("100"));
        // Both requests are awaited because role login is what starts the heartbeat.
        Await.until("role login and heartbeat", () -> server.last("role/login") != null && server.last("addiction/heartbeat") != null);
        SdkServer.Request roleLogin = server.last("role/login");
        assertEquals("R7", roleLogin.param("role_id"));
        assertEquals("s1", roleLogin.param("server_id"));
        assertEquals("3", roleLogin.param("vip_level"));
        assertEquals("100", roleLogin.param("balance"));
        assertEquals("s1", server.last("addiction/heartbeat").param("server_id"));
        // A non-null timer shows the heartbeat answer scheduled the next tick.
        Await.until("next heartbeat scheduled", () -> Fields.get(HeartbeatApi.class, "timer") != null);

        JHSDK.getInstance().roleCreate(activity, role("100"));
        // Creating a role sends role/add and then another role login, so role/login goes from 1
        // request to 2.
        Await.until("role add, then role login", () -> server.requests("role/add").size() == 1 && server.requests("role/login").size() == 2);
        JHRoleData up = role("100");
        up.setRoleLevel("13");
        JHSDK.getInstance().roleLevelUp(activity, up);
        Await.until("role level", () -> server.last("role/level") != null);
        assertEquals("13", server.last("role/level").param("role_level"));
        // Waits until no thread runs code of SDKManager's nested classes, so the level-up work
        // ends before the next test resets state.
        Await.until("level-up thread ended", () -> Thread.getAllStackTraces().values().stream().noneMatch(stack ->
                Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith(SDKManager.class.getName() + "$"))));
    }

    // Money and VIP level are required: without them role login only toasts.
    @Test
    public void roleLoginWithoutMoneyOnlyToasts() throws Exception {
        login("gp42");
        // role("") has an empty balance; the check stops the call before any request.
        JHSDK.getInstance().roleLogin(activity, role(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("缺少用户余额或者，vip等级的数据上报", ShadowToast.getTextOfLatestToast());
        JHSDK.getInstance().roleLogin(activity, role("5"));
        Await.until("role login", () -> server.last("role/login") != null);
        // One request only, the second call's, shows the empty-balance call sent nothing.
        assertEquals(1, server.requests("role/login").size());
        assertEquals("5", server.last("role/login").param("balance"));
    }

    // An unverified user gets the form, whose submission the server verifies; then the
    // verified user gets success with code 0 at once.
    @Test
    public void realNameFormVerifiesThenSucceedsAtOnce() throws Exception {
        login("gp42");
        SDKManager.getInstance().showRealNameActivity(activity, callBack);
        // An array lets the lambda keep the intent it polled; each poll also removes a queued
        // intent.
        Intent[] opened = new Intent[1];
        Await.until("real-name form", () -> (opened[0] = nextStarted()) != null);
        assertEquals(DalvotorRealNameActivity.class.getName(), opened[0].getComponent().getClassName());
        DalvotorRealNameActivity form = Robolectric.buildActivity(DalvotorRealNameActivity.class, opened[0]).setup().get();
        ((EditText) form.findViewById(id(form, "dalvotor_real_name_add_name"))).setText("张三");
        ((EditText) form.findViewById(id(form, "dalvotor_real_name_add_id_number"))).setText("110105199003071239");
        form.findViewById(id(form, "dalvotor_real_name_add_commit")).performClick();
        Await.until("verified", () -> answers.size() == 1);
        // substring(8) drops the 8-character "success " prefix; the first verification answers
        // code 1, the second answers code 0.
        assertEquals(1, new JSONObject(answers.get(0).substring(8)).getInt("code"));
        SdkServer.Request submit = server.last("ct=user&ac=real_name");
        assertEquals("1", submit.param("mode"));
        assertEquals("张三", submit.param("real_name"));
        // Submitting the form also finishes it.
        assertTrue(form.isFinishing());

        // The user is now verified, so no form opens and the answer arrives without one.
        SDKManager.getInstance().showRealNameActivity(activity, callBack);
        Await.until("second answer", () -> answers.size() == 2);
        assertEquals(0, new JSONObject(answers.get(1).substring(8)).getInt("code"));
    }

    // Environment switch shows production in a build never switched, also in an app
    // without meta-data, and saves what is typed; user agreement opens SecretActivity (which
    // starts the game, SDK_MY=0) until consent is stored, then answers at once; customer service
    // opens the browser with ApiClient's link once a role is reported; other types fail.
    @Test
    public void extendFunctions() throws Exception {
        JHExtend ext = JHExtend.getInstance();
        ApplicationInfo appInfo = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        Bundle metaData = appInfo.metaData;
        // metaData is removed only for this call, to cover an app without meta-data, and restored
        // after the looper has run it.
        appInfo.metaData = null;
        ext.callFunctionWithParamsCallBack(activity, ext.SWITCH_PARAMS_DEBUG, callBack);
        shadowOf(Looper.getMainLooper()).idle();
        appInfo.metaData = metaData;
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("switchEnvironment");
        // The production option is checked in a build whose environment was never switched.
        assertTrue(((RadioButton) dialog.getDialog().findViewById(id(activity, "dalvotor_rb_environment_official"))).isChecked());
        ((EditText) dialog.getDialog().findViewById(id(activity, "dalvotor_editview_input_channelId"))).setText("ch-9");
        dialog.getDialog().findViewById(id(activity, "dalvotor_btn_confirm")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ch-9", SpUtils.getStringValue(app, "key_channelid"));
        assertEquals("已更改参数，重新打开程序生效", ShadowToast.getTextOfLatestToast());
        // Built as a controller so the test can recreate the activity.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        ext.callFunctionWithParamsCallBack(screen.get(), ext.SWITCH_PARAMS_DEBUG, callBack);
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();   // the screen turns: the system brings the dialog back by itself
        // After recreate the dialog is looked up in the new activity's fragment manager, where the
        // system restored it.
        dialog = (DialogFragment) screen.get().getFragmentManager().findFragmentByTag("switchEnvironment");
        ((EditText) dialog.getDialog().findViewById(id(activity, "dalvotor_editview_input_channelId"))).setText("ch-10");
        dialog.getDialog().findViewById(id(activity, "dalvotor_btn_confirm")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The restored dialog saves what is typed, just as the first one did.
        assertEquals("ch-10", SpUtils.getStringValue(app, "key_channelid"));

        // No consent is stored yet, so SecretActivity opens and callBack gets no answer.
        ext.callFunctionWithParamsCallBack(activity, ext.USER_AGREEMENT, callBack);
        Intent secret = nextStarted();
        assertEquals(SecretActivity.class.getName(), secret.getComponent().getClassName());
        SecretActivity page = Robolectric.buildActivity(SecretActivity.class, secret).setup().get();
        // Tapping the action starts the game's BaseH5Activity and stores consent.
        page.findViewById(id(page, "qxyx_dialog_action")).performClick();
        assertEquals(BaseH5Activity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(answers.isEmpty());
        // With consent stored the answer is recorded at once, so the assertion needs no await.
        ext.callFunctionWithParamsCallBack(activity, ext.USER_AGREEMENT, callBack);
        assertEquals(List.of("success"), answers);

        // Customer service needs a reported role, hence login and role login first.
        login("gp42");
        JHSDK.getInstance().roleLogin(activity, role("100"));
        ext.callFunctionWithParamsCallBack(activity, ext.OpenCustomerServiceMiniProgram, callBack);
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser link must carry a "p" query parameter.
        assertNotNull(browser.getData().getQueryParameter("p"));

        // A function type this channel lacks answers onFailed with the channel's message.
        ext.callFunctionWithParamsCallBack(activity, ext.ENTER_BBS, callBack);
        assertEquals("failed 此渠道不支持功能", answers.get(answers.size() - 1));
    }
}
