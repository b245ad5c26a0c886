/*
 * Sets up a horizontal, determinate progress dialog for a download, with a maximum of 100, once at
 * construction.
 */
package com.welvotia.common.service.update.view;

import android.app.Activity;
import android.app.ProgressDialog;

public class DownloadProgressDialog extends ProgressDialog {
	
	private Activity mActivity;
	

	public DownloadProgressDialog(Activity activity) {
		super(activity);
		this.mActivity = activity;
		initView();
	}
	
	public void initView(){
		setTitle("下载提示");
		setCancelable(true);
		setProgressStyle(STYLE_HORIZONTAL);
		// ProgressDialog fills both numbers from progress and max, so the dialog first reads 10 Mb
		// /100 Mb.
		setProgressNumberFormat("%1d Mb /%2d Mb");
		setIndeterminate(false);
		setMax(100);
		setProgress(10);
		setCanceledOnTouchOutside(false);
	}
}
