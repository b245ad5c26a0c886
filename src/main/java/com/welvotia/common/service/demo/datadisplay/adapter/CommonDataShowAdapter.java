/*
 * Binds request records to list rows. Each record is a map whose key map pairs an interface type
 * with its URL and whose value map pairs upload parameters with the returned data. getView writes
 * these into four text views held by a ViewHolder that recycled rows reuse.
 */
package com.welvotia.common.service.demo.datadisplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvotia.utils.ui.FindResHelper;

import java.util.List;
import java.util.Map;

public class CommonDataShowAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * Each element is one row; only its entries are read, so an empty element leaves the row's
	 * texts unchanged.
	 */
	private List<Map<Map<String, String>, Map<String, String>>> mdata;
	/**
	 * Overwritten on every getView call, so it holds the holder of the row bound most recently,
	 * not of a row the user touched.
	 */
	public ViewHolder viewHolder;


	public CommonDataShowAdapter(Context mContext,List<Map<Map<String, String>, Map<String, String>>> mdata) {
		this.mContext = mContext;
		this.mdata = mdata;
	}

	@Override
	public int getCount() {
		return mdata.size();
	}

	@Override
	public Object getItem(int position) {
		return mdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder = null;
		Map<Map<String, String>, Map<String, String>> map = mdata.get(position);
		if(convertView == null) {

			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(FindResHelper.RLayout("gowancommon_request_data_item"), null);

			viewHolder.type = convertView.findViewById(FindResHelper.RId("dalvotor_common_request_type"));
			viewHolder.url= convertView.findViewById(FindResHelper.RId("dalvotor_common_request_url"));
			viewHolder.params= convertView.findViewById(FindResHelper.RId("dalvotor_common_request_params"));
			viewHolder.result= convertView.findViewById(FindResHelper.RId("dalvotor_common_request_result"));
			// The tag lets a recycled view skip the lookups and lets click handlers get the row's
			// text views back from the view.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		for(Map.Entry<Map<String, String>, Map<String, String>> m : map.entrySet()){

			Map<String, String> key = m.getKey();
			Map<String, String> value = m.getValue();
			// Each entry overwrites the same two texts, so if a map holds several entries only the
			// one iterated last is shown.
			for (Map.Entry<String, String> entry : key.entrySet()) {
				 viewHolder.type.setText("请求接口："+entry.getKey());
				viewHolder.url.setText("请求链接："+entry.getValue());
			}
			for (Map.Entry<String, String> entry : value.entrySet()) {
				viewHolder.params.setText("请求参数："+entry.getKey());
				viewHolder.result.setText("返回参数："+entry.getValue());
			}
		}

		return convertView;
	}
	public class ViewHolder{
		public TextView type,url,params,result;
	}
}
