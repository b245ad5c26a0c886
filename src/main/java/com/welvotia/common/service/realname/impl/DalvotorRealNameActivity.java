/*
 * Collects a real name and an ID number, requires both to be non-empty, and submits them on a
 * background thread through ApiClient.realNameApply with mode "1". The outcome goes to the
 * callback that realNameRequest stores in a static field. That call must therefore come before the
 * activity starts, because the success path and the back key both use the callback. A failed
 * submission only shows the server message and leaves the form open.
 */
package com.welvotia.common.service.realname.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welvotia.common.JHExtend;
import com.welvotia.common.api.ApiClient;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DalvotorRealNameActivity extends Activity {

    private EditText realnameEdit;
    private EditText idnumEdit;
    private Button submitBtn;
    /**
     * Static so that realNameRequest, which has no instance, can pass the callback to the activity
     * it launches. Each new call replaces the previous callback.
     */
    private static JHExtend.ExtendCallBack commonSdkRealNameCallBack;
    /**
     * Created with no explicit looper, so it runs on the thread that builds the activity. Message
     * 0 starts a new thread so the network request does not run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            submitRealNameToDalvotor();
                        }
                    }).start();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view IDs are resolved by name at run time through getIdentifier rather than
        // through generated R constants.
        setContentView(getResources().getIdentifier("dalvotor_real_name_add","layout",getPackageName()));
        initView();
    }

    private void initView() {
        submitBtn = findViewById(getResources().getIdentifier("dalvotor_real_name_add_commit","id",getPackageName()));
        idnumEdit = findViewById(getResources().getIdentifier("dalvotor_real_name_add_id_number","id",getPackageName()));
        realnameEdit = findViewById(getResources().getIdentifier("dalvotor_real_name_add_name","id",getPackageName()));
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is checked before the ID number, so if both are empty only the name
                // message appears. The text is not trimmed, so whitespace counts as filled in.
                if (TextUtils.isEmpty(realnameEdit.getText().toString())) {
                    toastMessage("姓名不能为空");
                } else if (TextUtils.isEmpty(idnumEdit.getText().toString())) {
                    toastMessage("身份证号不能为空");
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    public static void realNameRequest(Activity activity, JHExtend.ExtendCallBack realNameCallBack) {
        commonSdkRealNameCallBack = realNameCallBack;
        Intent intent = new Intent(activity, DalvotorRealNameActivity.class);
        activity.startActivity(intent);
    }

    public void toastMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void submitRealNameToDalvotor() {

        HashMap<String, String> map = new HashMap<>();
        map.put("mode", "1");
        map.put("real_name", realnameEdit.getText().toString());
        map.put("id_number", idnumEdit.getText().toString());


        // Result code 0 counts as success: the callback gets code 1 with its own message, and the
        // activity closes. Any other code shows the server's msg as a toast, posted through
        // runOnUiThread, and keeps the form open for another try.
        ApiClient.getInstance(this).realNameApply(map, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                FLoggerUtil.d(resultInfo.toString());

                final String msg = resultInfo.msg;
                if (resultInfo.code == 0) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", 1);
                        json.put("msg", "已实名认证");
                        commonSdkRealNameCallBack.onSuccess(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    finish();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DalvotorRealNameActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key reports a cancellation with code -1 to the callback and closes the screen
        // directly instead of calling super.
        JSONObject json = new JSONObject();
        try {
            json.put("code", -1);
            json.put("msg", "取消实名认证");
            commonSdkRealNameCallBack.onFailed(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        finish();
    }

}
