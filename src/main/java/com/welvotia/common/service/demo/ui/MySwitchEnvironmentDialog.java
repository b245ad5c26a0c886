/*
 * Lets a tester change the channel ID and choose the test or official environment in the
 * CommonSdkClientConfigInfo singleton. onCreateView fills the fields from the current config and
 * the demo channel ID. Confirm writes the channel ID and environment flag back, shows a toast that
 * the change applies after the app restarts, and closes the dialog. Cancel only closes it.
 */
package com.welvotia.common.service.demo.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.welvotia.common.model.CommonSdkClientConfigInfo;
import com.welvotia.common.util.CommonUtil;
import com.welvotia.utils.ui.FindResHelper;

public class MySwitchEnvironmentDialog extends DialogFragment {
    private CommonSdkClientConfigInfo mCommonSdkClientConfigInfo;
    private Activity mActivity;
    private Button mBtConfirm;
    private EditText mEvChannelId;
    private Button mBtCancel;
    private RadioButton mRbTestEnv, mRbOfficialEnv;
    private EditText mEvGameId;

    /**
     * Set before showing, since inflation and the toast both use this activity; a dialog that the
     * system recreates uses the activity it is attached to.
     */
    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched in onCreate, which runs before onCreateView reads it.
        mCommonSdkClientConfigInfo = CommonSdkClientConfigInfo.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog's content view is set, which DialogFragment does after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (mActivity == null) {
            mActivity = getActivity();
        }
        // The layout is resolved by name in the activity's package, while the views inside it are
        // found through FindResHelper.
        View view = View.inflate(mActivity, mActivity.getResources().getIdentifier("gowancommon_dialog_switch_environment", "layout", mActivity.getPackageName()), null);
        mEvChannelId = view.findViewById(FindResHelper.RId("dalvotor_editview_input_channelId"));
        mEvGameId = view.findViewById(FindResHelper.RId("dalvotor_editview_input_gameId"));
        mRbTestEnv = view.findViewById(FindResHelper.RId("dalvotor_rb_environment_test"));
        mRbOfficialEnv = view.findViewById(FindResHelper.RId("dalvotor_rb_environment_official"));
        mBtConfirm = view.findViewById(FindResHelper.RId("dalvotor_btn_confirm"));
        mBtCancel = view.findViewById(FindResHelper.RId("dalvotor_btn_cancel"));
        mEvChannelId.setText(CommonUtil.getDemoShowFromId(mActivity));
        mEvGameId.setText(mCommonSdkClientConfigInfo.getGameId());
        // Exactly one of the two buttons is checked, to match the current flag.
        if (mCommonSdkClientConfigInfo.isTestEnvironment()) {
            mRbTestEnv.setChecked(true);
        } else {
            mRbOfficialEnv.setChecked(true);
        }

        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommonSdkClientConfigInfo.setChannelId(mEvChannelId.getText().toString());
                // Any state other than the test button being checked stores the official
                // environment.
                if (mRbTestEnv.isChecked()) {
                    mCommonSdkClientConfigInfo.setTestEnvironment(true);
                } else {
                    mCommonSdkClientConfigInfo.setTestEnvironment(false);
                }
                // The click already runs on the UI thread, where runOnUiThread runs the task at
                // once, so the toast and dismiss follow the writes directly.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "已更改参数，重新打开程序生效", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                });
            }
        });
        return view;
    }
}
