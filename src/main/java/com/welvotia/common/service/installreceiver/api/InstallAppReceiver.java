/*
 * Offers a static registration hook whose body is empty, so calls do nothing.
 */
package com.welvotia.common.service.installreceiver.api;

import android.content.Context;

public class InstallAppReceiver {

    public static void registerInstallAppBroadcastReceiver(Context activity) {
    }
}
