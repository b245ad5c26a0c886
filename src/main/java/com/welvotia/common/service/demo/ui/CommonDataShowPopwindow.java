package com.welvotia.common.service.demo.ui;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvotia.common.service.demo.datadisplay.model.CommonDataShowInfo;
import com.welvotia.utils.expand.CopyUtil;
import com.welvotia.utils.ui.FindResHelper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deprecated popup showing the stored request URL on one line and, below it, the upload parameters
 * or the result, chosen by a radio group. getColoredJson rebuilds the JSON with each leaf key and
 * value wrapped in font tags, recursing into nested objects. getLineBreak adds a break tag after
 * every comma, and Html.fromHtml renders the string. Tapping either text copies it.
 * showPopupWindow toggles the popup below a view.
 */
@Deprecated
public class CommonDataShowPopwindow extends PopupWindow implements RadioGroup.OnCheckedChangeListener {
    public View contentView;
    private Activity mContext;

    RadioButton rb_show_upload,rb_show_result;

   TextView tv_showurl;
   TextView tv_showdata;

    public CommonDataShowPopwindow(final Activity context) {
        super(context);
        this.mContext = context;

        contentView = LayoutInflater.from(context).inflate(FindResHelper.RLayout("gowancommon_data_show_popwindow"), null);
         tv_showurl = contentView.findViewById(FindResHelper.RId("tv_dalvotor_common_show_url"));
         tv_showdata = contentView.findViewById(FindResHelper.RId("tv_dalvotor_common_show_data"));
        // Read once here, so a URL stored later is not shown until a new popup is built.
        tv_showurl.setText(CommonDataShowInfo.getInstance().getUrl());
        /**
         *  需要单行显示
          */
        tv_showurl.setSingleLine();
        tv_showurl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the application context so the copy helper does not keep a reference to the
                // activity.
                new CopyUtil(context.getApplicationContext(), tv_showurl).copyText();
            }
        });
        tv_showdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CopyUtil(context.getApplicationContext(), tv_showdata).copyText();
            }
        });

        RadioGroup rgShow = contentView.findViewById(FindResHelper.RId("rg_dalvotor_common"));
         rb_show_upload = contentView.findViewById(FindResHelper.RId("rb_dalvotor_common_uploaddata_show"));
         rb_show_result = contentView.findViewById(FindResHelper.RId("rb_dalvotor_common_resultdata_show"));
         // The first text depends on which radio button the layout starts checked; later switches
         // go through onCheckedChanged.
         if(rb_show_upload.isChecked()){
             JSONObject uploadDataJson = getColoredJson(CommonDataShowInfo.getInstance().getUploadParameter());
             tv_showdata.setText(Html.fromHtml(getLineBreak(uploadDataJson)));
         }else{
             JSONObject resultDataJson = getColoredJson(CommonDataShowInfo.getInstance().getResultParameter());
             tv_showdata.setText(Html.fromHtml(getLineBreak(resultDataJson)));
        }
        rgShow.setOnCheckedChangeListener(this);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Screen size is read from the default display when the popup is built.
        mScreenWidth = windowManager.getDefaultDisplay().getWidth();
        mScreenHeight = windowManager.getDefaultDisplay().getHeight();

        this.setOutsideTouchable(true);
        this.update();
        this.setContentView(contentView);


    }


    /**
     * Every comma, including commas inside values, is followed by a line break tag, since
     * Html.fromHtml renders a plain line separator as a space.
     */
    private String getLineBreak(JSONObject json){
        // 转为字符串后在每个逗号后加换行符
        return json.toString().replace(",",",<br>");
    }

    /**
     * Returns a new object and leaves the source unchanged. Unparsable or empty input logs the
     * exception and returns the entries built so far, for an empty string none. Non-object values,
     * arrays included, are turned to strings whole.
     */
    private JSONObject getColoredJson(String str){
        JSONObject recordResultJson =new JSONObject();
        try {
            JSONObject sourceJson = new JSONObject(str);
            Iterator iterator = sourceJson.keys();
            while (iterator.hasNext()){
                String key = iterator.next().toString();

                if(sourceJson.get(key) instanceof JSONObject){
                    // A nested object keeps its plain key; only its own leaf keys and values get
                    // colored.
                    recordResultJson.put(key,getColoredJson(((JSONObject) sourceJson.get(key)).toString()));
                }else{
                    // For {"a":1} this yields one entry whose key is "a" and whose value is "1",
                    // each wrapped in its own font tag.
                    recordResultJson.put("<font color='#51f9d3'>"+key+"</font>", "<font color='#f9c451'>"+sourceJson.get(key)+"</font>");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return recordResultJson;
    }

    private int mFloatShowViewWidth;
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Shows the popup below parent when hidden and dismisses it when visible, so repeated calls
     * alternate.
     */
    public void showPopupWindow(View parent) {
        if (!isShowing()) {
            this.showAsDropDown(parent);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids are compared with those FindResHelper resolves by name; any other checked id leaves
        // the text as it is.
        if(checkedId == FindResHelper.RId("rb_dalvotor_common_uploaddata_show")){
            JSONObject uploadDataJson = getColoredJson(CommonDataShowInfo.getInstance().getUploadParameter());
            tv_showdata.setText(Html.fromHtml(getLineBreak(uploadDataJson)));
        }
        if(checkedId == FindResHelper.RId("rb_dalvotor_common_resultdata_show")){
            JSONObject resultDataJson = getColoredJson(CommonDataShowInfo.getInstance().getResultParameter());
            tv_showdata.setText(Html.fromHtml(getLineBreak(resultDataJson)));
        }
    }
}
