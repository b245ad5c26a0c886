/*
 * Keeps a horizontal ProgressBar as a child of the WebView, pinned to its top edge, and drives it
 * from the WebChromeClient installed in the constructor; setting another WebChromeClient later
 * stops those updates.
 */
package com.welvotia.common.service.secret.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin loading bar along its top edge. The bar follows the page's progress
 * (through the WebChromeClient set here) and hides at 100; setProgressBarVisible(false) keeps it
 * hidden.
 */
public class ProgressWebView extends WebView {
    private final ProgressBar progressBar;
    private boolean progressBarVisible = true;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // 3 dp in pixels, truncated: density 2.0 gives 6 px, 1.5 gives 4 px.
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        // Absolute layout params at x 0, y 0 pin the bar to the top edge across the full width.
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        addView(progressBar);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public void setProgressBarVisible(boolean visible) {
        progressBarVisible = visible;
        // Showing again takes effect only while the page is below 100, so a finished page keeps
        // the bar hidden.
        progressBar.setVisibility(visible && progressBar.getProgress() < 100 ? View.VISIBLE : View.GONE);
    }

    private void setProgress(int progress) {
        progressBar.setProgress(progress);
        // Visible only while the flag is set and progress is under 100; reaching 100 hides it.
        progressBar.setVisibility(progressBarVisible && progress < 100 ? View.VISIBLE : View.GONE);
    }
}
