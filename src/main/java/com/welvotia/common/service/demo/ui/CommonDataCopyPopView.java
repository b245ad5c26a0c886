/*
 * Builds the content view of a small copy menu whose four buttons share one click handler. The
 * handler copies the URL, parameters, result or all four texts from a row's ViewHolder to the
 * clipboard. The holder is captured at construction and read at click time, so the copied text is
 * whatever its views show when a button is pressed.
 */
package com.welvotia.common.service.demo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.welvotia.common.service.demo.datadisplay.adapter.CommonDataShowAdapter;
import com.welvotia.utils.expand.CopyUtil;
import com.welvotia.utils.ui.FindResHelper;

public class CommonDataCopyPopView implements View.OnClickListener {
	private Button  copy_url,copy_params,copy_result,copy_all;
	public View mContentView;
	private CopyUtil copyButtonLibrary;
	private CommonDataShowAdapter.ViewHolder mviewHolder;


	public CommonDataCopyPopView(Context context, CommonDataShowAdapter.ViewHolder viewHolder) {
		mviewHolder = viewHolder;
		copyButtonLibrary = new CopyUtil(context);
		initView(context);
	}

	private void initView(Context context) {
		mContentView = LayoutInflater.from(context).inflate(FindResHelper.RLayout("gowancommon_data_copy_pop"), null);
		copy_url = mContentView.findViewById(FindResHelper.RId("dalvotor_common_request_copy_url"));
		copy_params = mContentView.findViewById(FindResHelper.RId("dalvotor_common_request_copy_params"));
		copy_result = mContentView.findViewById(FindResHelper.RId("dalvotor_common_request_copy_result"));
		copy_all = mContentView.findViewById(FindResHelper.RId("dalvotor_common_request_copy_all"));

		// These tags select the branches in onClick, so a tag and its case must change together.
		copy_url.setTag(0);
		copy_params.setTag(1);
		copy_result.setTag(2);
		copy_all.setTag(3);

		copy_url.setOnClickListener(this);
		copy_params.setOnClickListener(this);
		copy_result.setOnClickListener(this);
		copy_all.setOnClickListener(this);


	}

	@Override
	public void onClick(View v) {
		int tag = (int) v.getTag();
		switch (tag) {
			case 0:
				// Prefixing an empty string turns the view's CharSequence into a String for copy.
				copyButtonLibrary.copy(""+mviewHolder.url.getText());
				break;
			case 1:
				copyButtonLibrary.copy(""+mviewHolder.params.getText());
				break;
			case 2:
				copyButtonLibrary.copy(""+mviewHolder.result.getText());
				break;
			case 3:
				// Copies type, URL, parameters and result in that order, one per line.
				copyButtonLibrary.copy(""+mviewHolder.type.getText()+"\n"+mviewHolder.url.getText()+"\n"+mviewHolder.params.getText()+"\n"+mviewHolder.result.getText());
				break;
			default:
				break;
		}
	}
}
