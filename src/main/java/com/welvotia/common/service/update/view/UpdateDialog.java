/*
 * Shows an untitled update prompt with "later" and "now" buttons whose ids FindResHelper resolves
 * by name, and forced mode hides the later button. Callers set one shared click listener and tell
 * the buttons apart by their integer tags, 0 for later and 1 for now.
 */
package com.welvotia.common.service.update.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welvotia.utils.ui.FindResHelper;

public class UpdateDialog extends Dialog {
	
	boolean mForce = false;
	Context mContext;
	
	TextView updateInfo;
	TextView cancel;
	TextView update;
	
	
	public UpdateDialog(Context context,boolean updateForce) {
		super(context);
		this.mContext = context;
		this.setCanceledOnTouchOutside(false);
		// Window features must be requested before setContentView adds content, so this call comes
		// before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		setContentView(FindResHelper.RLayout("update_dialog"));
		
		updateInfo = findViewById(FindResHelper.RId("update_content_lb"));
		cancel = findViewById(FindResHelper.RId("btnUpdateLater"));
		if(updateForce){
			mForce = true;
			cancel.setVisibility(View.GONE);
		}
		update = findViewById(FindResHelper.RId("btnUpdateNow"));
		
		//0:user cancel update. 1:user click update.
		cancel.setTag(0);
		update.setTag(1);
	}

	public void setOnClickListener(View.OnClickListener listener){
		cancel.setOnClickListener(listener);
		update.setOnClickListener(listener);
	}
	
	public void setUpdateInfo(String info){
		updateInfo.setText(info);
	}
}
