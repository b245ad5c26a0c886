/*
 * Checks that a page call of native method "11" through the bridge gets its answer back in the
 * page once the main looper has run: callback "11", the ad module's no-ad code and its status
 * text.
 */
package com.welrivel.h5client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welvotia.ad.QxAdApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page's ad call "11" goes to the ad module that SDK init started. */
@RunWith(RobolectricTestRunner.class)
public class AdServiceBridgeTest {

    @Test
    public void adCallAnswersThePageWithTheModulesCodeAndStatus() throws Exception {
        Shell s = new Shell().start().awaitGame();
        s.bridge().callNativeMethod("11", "{}");
        // Runs the main looper's queued work so the ad answer has reached the page before pageCall
        // reads the last evaluated script.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject answer = s.pageCall();
        assertEquals("11", answer.getString("callback"));
        assertEquals(QxAdApi.CODE_NO_AD, answer.getJSONObject("param").getInt("code"));
        assertEquals("no ad to show", answer.getJSONObject("param").getString("status"));
    }
}
