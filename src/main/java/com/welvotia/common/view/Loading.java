/*
 * Modal loading dialog that neither the back key nor an outside touch can dismiss; it shows a
 * spinner and a fixed message from an inflated layout, with nothing dimmed behind it.
 */
package com.welvotia.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvotia.utils.ui.FindResHelper;

/**
 * 加载dialog
 */
public class Loading extends Dialog {

    ProgressBar progressBar;
    TextView loadingMessage;

    public Loading(Context context) {
        super(context);
        // The transparent ColorDrawable lets only the inflated layout show;
        // clearing FLAG_DIM_BEHIND leaves the screen beneath undarkened.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(context).inflate(FindResHelper.RLayout("qxyx_loading"), null);
        progressBar = (ProgressBar) v.findViewById(FindResHelper.RId("progress_bar"));
        loadingMessage = (TextView) v.findViewById(FindResHelper.RId("loading_message"));
        loadingMessage.setText("审核中");
        setContentView(v);
    }
}
