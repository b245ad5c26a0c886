// Stand-in for ByteDance AppLog's com.bytedance.applog.IEventObserver (ad attribution SDK, not on Maven Central).
package com.bytedance.applog;

import org.json.JSONObject;

public interface IEventObserver {
    void onEvent(String category, String tag, String label, long value, long extValue, String extJson);

    void onEventV3(String event, JSONObject params);
}
