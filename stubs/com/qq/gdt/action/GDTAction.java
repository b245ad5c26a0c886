// Stand-in for Tencent GDT action SDK's com.qq.gdt.action.GDTAction (ad attribution SDK, not on Maven Central): keeps actions in memory.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Records init, user id and actions in memory instead of sending them to Tencent. Actions logged
 * before init are dropped, as the SDK has nowhere to send them.
 */
public class GDTAction {
    private static PrivateController privateController;
    private static String userActionSetId;
    private static String channelId;
    private static String userUniqueId;
    private static final List<String> actions = new ArrayList<>();

    public static synchronized void setPrivateController(PrivateController controller) {
        privateController = controller;
    }

    public static synchronized void init(Context context, String actionSetId, String secretKey, ChannelType type, String channel) {
        userActionSetId = actionSetId;
        channelId = channel;
    }

    public static synchronized void setUserUniqueId(String id) {
        userUniqueId = id;
    }

    public static void logAction(String action) {
        logAction(action, null);
    }

    public static synchronized void logAction(String action, JSONObject params) {
        if (userActionSetId == null) {
            return;
        }
        actions.add(params == null ? action : action + " " + params);
    }

    public static synchronized List<String> getActions() {
        return new ArrayList<>(actions);
    }

    public static synchronized String getUserUniqueId() {
        return userUniqueId;
    }
}
