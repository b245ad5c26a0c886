/*
 * Shows the request record held by the CommonDataShowInfo singleton in a dialog fragment. initView
 * builds a one-row list from that record's type, URL, upload parameters and result and binds it
 * through CommonDataShowAdapter. Tapping the row copies all four texts. The copy button builds a
 * new copy popup on each press, and the close button dismisses the dialog. The record is read only
 * when the view is created, so later changes appear only in a new view.
 */
package com.welvotia.common.service.demo.ui;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvotia.common.service.demo.datadisplay.adapter.CommonDataShowAdapter;
import com.welvotia.common.service.demo.datadisplay.model.CommonDataShowInfo;
import com.welvotia.utils.expand.CopyUtil;
import com.welvotia.utils.ui.FindResHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonDataShowDialog extends DialogFragment implements View.OnClickListener {

    private Context mContext;
    private View contentView;
    private ListView listView;
    /**
     * 复制按钮
     */
    private Button copy;
    /**
     * 关闭对话框
     */
    private Button close;

    private CommonDataShowAdapter dataShowAdapter;
    /**
     * Holds a single element, listMap, whose only key typeToUrl maps to parametersToResult; these
     * four fields are rebuilt in initData.
     */
    private List<Map<Map<String, String>, Map<String, String>>> listData;
    private Map<Map<String, String>, Map<String, String>> listMap;
    private Map<String, String> typeToUrl;
    private Map<String, String> parametersToResult;

    private CommonDataShowInfo commonDataShowInfo;
    private PopupWindow popupWindow;
    private CommonDataCopyPopView copyPopView;

    /**
     * Called before the dialog is shown, because onCreateView inflates with this context rather
     * than the supplied inflater; a dialog that the system recreates uses its activity instead.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style applies before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the attached activity when setContext was not called, for example after
        // the system recreates the fragment.
        if (mContext == null) {
            mContext = getActivity();
        }
        initView(this.mContext);
        return contentView;
    }

    private void initView(Context context) {
        commonDataShowInfo = CommonDataShowInfo.getInstance();
        contentView = LayoutInflater.from(context).inflate(FindResHelper.RLayout("gowancommon_request_data_show"), null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        contentView.setLayoutParams(lp);
        listView = contentView.findViewById(FindResHelper.RId("dalvotor_common_request_list"));
        copy = contentView.findViewById(FindResHelper.RId("dalvotor_common_request_copy"));
        // Tag 0 and tag 1 choose the copy and close branches of onClick.
        copy.setTag(0);
        copy.setOnClickListener(this);
        close = contentView.findViewById(FindResHelper.RId("dalvotor_common_request_clsoe"));
        close.setTag(1);
        close.setOnClickListener(this);

        initData(context);
        listView.setAdapter(dataShowAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the ViewHolder the adapter stored on the row view.
                CommonDataShowAdapter.ViewHolder viewHolder = (CommonDataShowAdapter.ViewHolder) view.getTag();
                // 点击item复制到剪贴板
                CopyUtil copyButtonLibrary =new CopyUtil(mContext);
                copyButtonLibrary.copy(viewHolder.type.getText() + "\n" + viewHolder.url.getText()+"\n"+viewHolder.params.getText()+"\n"+viewHolder.result.getText());

            }
        });
    }

    private void initPopWindow() {
        // Uses the holder from the adapter's most recent getView call; with a single row this is
        // that row's holder.
        copyPopView = new CommonDataCopyPopView(mContext, dataShowAdapter.viewHolder);
        popupWindow = new PopupWindow(copyPopView.mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with outside touch and focus, lets a touch outside the
        // popup close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    private void initData(Context context) {
        listData = new ArrayList<>();
        listMap = new HashMap<>();
        typeToUrl = new HashMap<>();
        parametersToResult = new HashMap<>();

        // getType returns null when the URL is empty or has no "ct=...&p" part. The HashMap
        // accepts that null key, and the adapter then shows "null" after the interface label.
        typeToUrl.put(commonDataShowInfo.getType(),commonDataShowInfo.getUrl());
        parametersToResult.put(commonDataShowInfo.getUploadParameter(),commonDataShowInfo.getResultParameter());
        listMap.put(typeToUrl,parametersToResult);
        listData.add(listMap);
        dataShowAdapter = new CommonDataShowAdapter(context, listData);
    }

    @Override
    public void onClick(View v) {
        int tag = (int) v.getTag();
        switch (tag) {
            case 0:
                initPopWindow();
                // Places the popup one button width to the right and four button heights up. For a
                // 100×40 button the offsets are x = 100 and y = -160.
                popupWindow.showAsDropDown(copy, copy.getWidth(), -4 * copy.getHeight());
                break;
            case 1:
                CommonDataShowDialog.this.dismiss();
                break;
        }
    }



}
