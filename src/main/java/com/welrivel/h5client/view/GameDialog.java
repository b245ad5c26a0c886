/*
 * Builds and shows the H5 game shell's loading dialog, a translucent full-window dialog with a
 * message and a possibly animated image, and returns it so the caller can dismiss it.
 */
package com.welrivel.h5client.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrivel.h5client.R;

/**
 * 游戏壳的加载框
 */
public class GameDialog {

    /**
     * 显示加载框：转动的加载图和提示文字
     */
    public static Dialog showProgress(Activity activity, String message, boolean cancelable) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.qxyx_h5_loading_layout);
        // Decides whether the back key can dismiss the dialog.
        dialog.setCancelable(cancelable);
        ((TextView) dialog.findViewById(R.id.dalvotor_loading_message)).setText(message);
        // The image animates only when its drawable is an AnimationDrawable; any other drawable
        // stays still.
        Drawable loading = ((ImageView) dialog.findViewById(R.id.dalvotor_loading_img)).getDrawable();
        if (loading instanceof AnimationDrawable) {
            ((AnimationDrawable) loading).start();
        }
        dialog.show();
        return dialog;
    }
}
