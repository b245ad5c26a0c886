/*
 * Lets a channel receive permission-request results with the same arguments as
 * Activity.onRequestPermissionsResult.
 */
package com.welvotia.common.service.distribute;

/**
 * 某些CP权限处理，向所有渠道进行权限处理广播
 */
public interface IPermission extends IChannel {

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
