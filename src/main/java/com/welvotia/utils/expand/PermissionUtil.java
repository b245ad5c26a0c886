/*
 * Checks and requests Android runtime permissions with no compile-time dependency on the support
 * or AndroidX libraries, finding ContextCompat or ActivityCompat by reflection. It can also send
 * the user to the app's system settings page. checkPermissionResult combines the per-permission
 * checkPermission results, and requestPermissions passes the request to the activity, whose
 * permission-result callback gets the outcome. If neither library is found or reflection fails,
 * checks report granted and requests do nothing.
 */
package com.welvotia.utils.expand;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;

import java.lang.reflect.Method;

public class PermissionUtil {
    private int REQUEST_READPHONE = 1;

    private Activity mActivity;
    private static int REQUEST_CODE_PERMISSION = 0x99;

    public static String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Builds a new array on each call, so callers may change it; it lists the phone-state and the
     * two external-storage permissions.
     */
    public static String[] getSdkDangerousPermissions(){
        return new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    /**
     * 弹出对话框，引导用户去应用设置页开启权限
     */
    public static void goToSetting(final Activity activity) {

        // The negative button finishes the activity outright; the positive one opens this
        // package's application details screen in system settings and dismisses the dialog.
        new AlertDialog.Builder(activity).setTitle("权限授权")
                .setMessage("为了更好的体验游戏，请点击\"权限\"，打开所必要的电话手机信息权限。感谢您的支持")

                .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        activity.finish();
                    }
                })

                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到应用详情设置页
                        Intent intent = new Intent(
                                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                        dialog.dismiss();
                    }
                }).show();
    }


    // 判断权限集合
    public static boolean checkPermissionResult(Context ctx,String[] permissions){
        boolean flag = true;
        LoggerUtil.d("检查所有权限");
        // Before API 23 permissions are granted at install time, so no check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Every permission is checked and logged even after a denial; flag stays true only if all
        // pass, and an empty array yields true.
        for (int i = 0; i < permissions.length; i++) {
            LoggerUtil.d("检查权限："+permissions[i]);
            if (checkPermission(ctx,permissions[i])) {
                flag &= true;
            } else {
                flag &= false;
            }

        }
        LoggerUtil.d("当前授权状态："+flag);
        return flag;
    }


    /**
     * True only when every result is PERMISSION_GRANTED; an empty array gives true.
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the same settings screen as the dialog's positive button, for the package of
     * mActivity.
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
        mActivity.startActivity(intent);
    }

    /**
     * 检查权限
     *
     * @param context    activity
     * @param permission 权限名称
     * @return 是否获得了权限
     */
    public static boolean checkPermission(Context context, String permission) {
        /**
         * android.support.v4.content.ContextCompat 和 androidx.core.content.ContextCompat 中查找
         */
        Class clazz = null;
        try {
            // The support library is tried first, then AndroidX; a missing class leaves clazz null
            // instead of failing.
            clazz = Class.forName("android.support.v4.content.ContextCompat");
        } catch (Exception e) {
        }
        if (null == clazz) {
            try {
                clazz = Class.forName("androidx.core.content.ContextCompat");
            } catch (Exception e) {
            }
        }
        if (null == clazz) {
            /**
             * 都找不到权限检查类就认为已经授权了
             */
            return true;
        }

        /**
         * 调用权限检查
         */
        try {
            Method checkPermissionMethod = clazz.getMethod("checkSelfPermission", new Class[]{Context.class, String.class});
            // The method is static, so the receiver is null; the boxed result is unboxed and
            // compared with PERMISSION_GRANTED.
            Integer result = (Integer) checkPermissionMethod.invoke(null, context, permission);
            return result == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            FLoggerUtil.d("Exception while check has permission " + permission + " Exception:" + e);
        }
        // A reflection failure is logged and counted as granted, like having neither library.
        return true;
    }

    /**
     * 动态申请权限的方法
     *
     * @param activity    activity
     * @param permissions 权限列表
     * @param requestCode 请求码
     */
    @TargetApi(value = Build.VERSION_CODES.M)
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        try {
            Class clazz = null;
            try {
                clazz = Class.forName("android.support.v4.app.ActivityCompat");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (null == clazz) {
                    clazz = Class.forName("androidx.core.app.ActivityCompat");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without either library the request is dropped, so no result callback follows.
            if (null == clazz) {
                return;
            }

            Method requestPermissionsMethod = clazz.getMethod("requestPermissions", new Class[]{Activity.class, String[].class, int.class});
            // Results come later to the activity's onRequestPermissionsResult with this
            // requestCode and are not returned here.
            requestPermissionsMethod.invoke(null, activity, permissions, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            FLoggerUtil.d(" Exception:" + e);
        }
    }


}
