/*
 * The loading screen shown while GP SDK calls wait for the plugin; GPApiImpl finishes it through
 * the static instance once the waiting call goes ahead.
 */
package com.veltevio.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PluginActivity extends Activity {
    public static PluginActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        FrameLayout layout = new FrameLayout(this);
        layout.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        setContentView(layout);
    }
}
