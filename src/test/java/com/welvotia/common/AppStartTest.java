package com.welvotia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welvotia.channel.api.ActivityAdapter;
import com.welvotia.common.service.advert.AdvertSdkObserverImpl;
import com.welvotia.common.service.advert.impl.TouTiaoAdvertApi;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.testsupport.Fields;
import com.welvotia.utils.device.DeviceUtils;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.storage.SpUtils;
import com.welvotia.utils.ui.FindResHelper;
import com.welvotia.utils.ui.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

/** The manifest's Application runs the SDK's start hooks; and the log switch's rule. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("qxyx_common")) {
            if (item.msg.equals(text)) return true;
        }
        return false;
    }

    @Test
    public void applicationRunsSdkStartHooks() throws Exception {
        JHApplication app = (JHApplication) RuntimeEnvironment.getApplication();
        // attachBaseContext handed the base context on
        assertSame(app.getBaseContext(), ActivityAdapter.mContext);

        // a later process start resets the cached OAID
        SpUtils.setStringValue(app, SpUtils.KEY_OAID, "stale-oaid");
        assertEquals("stale-oaid", DeviceUtils.getOaidCode(app));
        app.onCreate();
        assertEquals("", DeviceUtils.getOaidCode(app));

        // resources by name, with the committed ids
        assertEquals(R.layout.qxyx_dialog_secret, FindResHelper.RLayout("qxyx_dialog_secret"));
        assertEquals(R.id.qxyx_dialog_content, FindResHelper.RId("qxyx_dialog_content"));

        // toasts, also from a background thread
        Thread t = new Thread(() -> ToastUtil.getToastUtil().showToast("from a worker"));
        t.start();
        t.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("from a worker", ShadowToast.getTextOfLatestToast());

        // SDK_LOG_SWITCH=true in jhsdkconf.ini: the SDK log is on
        FLoggerUtil.d("log check");
        assertTrue(logged("log check"));

        // TOUTIAO_APPID is set: the TouTiao observer is registered and got APPLICATION_INIT
        // with the application (it starts AppLog only at SDK_INIT)
        Set<?> observers = (Set<?>) Fields.get(AdvertSdkObserverImpl.getInstance(app), "mSetAdvert");
        assertTrue(observers.contains(TouTiaoAdvertApi.getInstance()));
        assertSame(app, Fields.get(TouTiaoAdvertApi.getInstance(), "mContext"));
    }

    @Test
    public void logSwitchOnlyForOneOrLowerCaseTrue() {
        JHApplication app = (JHApplication) RuntimeEnvironment.getApplication();
        String saved = ConfigJsonCatchUtil.isDebugStr;
        try {
            String[][] cases = {{"1", "on"}, {"true", "on"}, {"TRUE", "off"}, {"0", "off"}};
            for (String[] c : cases) {
                ConfigJsonCatchUtil.isDebugStr = c[0];
                app.onCreate();
                FLoggerUtil.w("switch " + c[0]);
                assertEquals(c[0], c[1].equals("on"), logged("switch " + c[0]));
            }
        } finally {
            ConfigJsonCatchUtil.isDebugStr = saved;
            app.onCreate();
        }
    }
}
