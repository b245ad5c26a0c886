// Stand-in for Tencent GDT action SDK's com.qq.gdt.action.GDTAction (ad attribution SDK, not on Maven Central): sends nothing.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

/**
 * Takes init, user id and actions and sends nothing to Tencent.
 */
public class GDTAction {
    public static void setPrivateController(PrivateController controller) {
    }

    public static void init(Context context, String actionSetId, String secretKey, ChannelType type, String channel) {
    }

    public static void setUserUniqueId(String id) {
    }

    public static void logAction(String action) {
    }

    public static void logAction(String action, JSONObject params) {
    }
}
