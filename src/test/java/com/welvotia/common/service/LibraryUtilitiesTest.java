package com.welvotia.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.welvotia.common.service.autotest.AutoTestCenter;
import com.welvotia.utils.ApkUtil;
import com.welvotia.utils.api.BaseApi;
import com.welvotia.utils.expand.PermissionUtil;
import com.welvotia.utils.expand.MathUtil;
import com.welvotia.utils.storage.FileUtil;
import com.welvotia.utils.time.TodayUtil;
import com.welvotia.utils.verify.VerifyEmailUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The utilities nothing in the app calls, each by the rule its name and comments give. */
@RunWith(RobolectricTestRunner.class)
public class LibraryUtilitiesTest {

    @Test
    public void utilitiesKeepTheirRules() throws Exception {
        // compareVersions: true only for a strictly newer version; extra zero parts are no change.
        assertTrue(MathUtil.compareVersions("1.0.1", "1.0.0"));
        assertFalse(MathUtil.compareVersions("1.0.0", "1.0.0"));
        assertFalse(MathUtil.compareVersions("1.9", "1.10"));
        assertFalse(MathUtil.compareVersions("3.1.2.0", "3.1.2"));
        assertTrue(MathUtil.compareVersions("2.1", "2"));
        assertFalse(MathUtil.compareVersions("2", "2.0.1"));

        // TodayUtil: "don't show again today" holds only on the day it was chosen.
        Context context = RuntimeEnvironment.getApplication();
        TodayUtil today = new TodayUtil();
        SharedPreferences sp = context.getSharedPreferences("now_date", Context.MODE_PRIVATE);
        sp.edit().putString("gift_tip_time", today.getTime()).putBoolean("ignore_gift_tip", true).commit();
        assertTrue(today.isGoMarketCommon(context));
        sp.edit().putString("gift_tip_time", "2000-01-01").commit();
        assertFalse(today.isGoMarketCommon(context));

        // FileUtil: write and read, copy a tree, delete it; the encrypted init data comes back.
        File root = new File(context.getCacheDir(), "fu");
        new File(root, "a/b").mkdirs();
        FileUtil.writeInFile(root + "/a/b/x.txt", "line one of the file");
        FileUtil.copyDir(root + "/a", root + "/copy");
        assertEquals("line one of the file", FileUtil.readInFile(root + "/copy/b/x.txt"));
        assertTrue(FileUtil.delete(root.getPath()));
        assertFalse(root.exists());
        assertEquals("game.apk", FileUtil.getFileName("http://127.0.0.1/d/game.apk"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtil.saveInitData(context, "{\"init\":1}");
        assertEquals("{\"init\":1}", FileUtil.getInitData(context));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.PERMISSION_WRITE_EXTERNAL_STORAGE);
        assertEquals("{\"init\":1}", FileUtil.getInitData(context));
        // the icon file lies in the cache folder that initDirector makes
        assertTrue(FileUtil.getIconSavedFile(7, "http://127.0.0.1/i/icon.png").getParentFile().isDirectory());

        // getSdkBaseParams adds the caller's JSON parameters to the base ones
        JSONObject params = (JSONObject) BaseApi.getInstance().getSdkBaseParams(context, "guopan", new JSONObject().put("order_id", "SO1"));
        assertEquals("SO1", params.getString("order_id"));
        assertEquals("guopan", params.getString("channel"));
        // openApk of a package that is not installed opens nothing
        ApkUtil.getInstance(context).openApk("com.example.absent");

        // VerifyEmailUtil: the middle of a long name is starred, a short one shown as it is.
        assertEquals("ab*****fg@qq.com", VerifyEmailUtil.getDisplayEmail("abcdefg@qq.com"));
        assertEquals("abc@qq.com", VerifyEmailUtil.getDisplayEmail("abc@qq.com"));
        // AutoTestCenter: with no auto-test module an event is dropped quietly.
        AutoTestCenter.autoTestEvent("pay_finish");
    }
}
