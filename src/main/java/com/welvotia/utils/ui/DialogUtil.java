/*
 * Shows modal alert dialogs on an activity and reports the pressed button through a callback. Both
 * methods share the one static exitDialog slot. While a dialog from either method is open on a
 * live activity, further calls return without showing anything, and each button handler clears the
 * slot after calling back.
 */
package com.welvotia.utils.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import com.welvotia.utils.callback.Callback1;

public class DialogUtil {
    private static AlertDialog exitDialog;

    public static void showExitView(final Activity activity,final Callback1<Boolean> callback1){
        // a dialog whose activity was destroyed without a button pressed no longer counts
        if(exitDialog!=null && !exitDialog.getOwnerActivity().isDestroyed()) return ;
        AlertDialog.Builder build;
        // Lollipop and later use the Material light alert theme, and older devices use the Holo
        // light theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            build = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            build = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        }
        build.setMessage("确定退出游戏?");
        // Back and outside taps cannot close it, so only a button press or the owner activity
        // being destroyed frees the slot.
        build.setCancelable(false);
        build.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // false means keep playing, and true, from the neutral button, means exit.
                callback1.onCallBack(false);
                exitDialog=null;
            }
        });

        build.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                callback1.onCallBack(true);
                exitDialog=null;
            }
        });
        exitDialog = build.create();
        // Records the activity so the guard at the top can test whether it has been destroyed.
        exitDialog.setOwnerActivity(activity);
        exitDialog.show();
    }

    public static void showDialogView(final Activity activity, String titleName, final String positiveStr, final String neutralStr, final Callback1<String> callback1){
        // a dialog whose activity was destroyed without a button pressed no longer counts
        if(exitDialog!=null && !exitDialog.getOwnerActivity().isDestroyed()) return ;
        AlertDialog.Builder build;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            build = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            build = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        }
        build.setMessage(titleName);
        build.setCancelable(false);
        // A null or empty label leaves that button out. With both labels empty the dialog has no
        // button, so the slot stays filled until the activity is destroyed.
        if(!TextUtils.isEmpty(positiveStr)) {
            build.setPositiveButton(positiveStr, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The callback receives the pressed button's label, so callers tell the
                    // buttons apart by their text.
                    callback1.onCallBack(positiveStr);
                    exitDialog = null;
                }
            });
        }

        if(!TextUtils.isEmpty(neutralStr)) {
            build.setNeutralButton(neutralStr, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    callback1.onCallBack(neutralStr);
                    exitDialog = null;
                }
            });
        }
        exitDialog = build.create();
        exitDialog.setOwnerActivity(activity);
        exitDialog.show();
    }
}
