/*
 * Sends a periodic heartbeat carrying the signed-in user's ids and login time, and the server
 * chooses the period. addictionHeartBeat builds the payload, caches it in static fields along with
 * the activity, and uploads it once. Each upload response with a nonzero interval arms a one-shot
 * Timer. That Timer posts to mHandler, which uploads the cached payload again and so re-arms the
 * chain. onDestroy cancels the timer and drops it, so the next schedule creates a fresh Timer.
 */
package com.welvotia.common.service.heartbeat;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welvotia.common.api.ApiClient;
import com.welvotia.common.model.User;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatApi {
    public static String serverId = "";
    public static String realPi = "";
    public static boolean openHeartbeat;
    private static Timer timer;
    private static Activity mActivity;
    private static HashMap<String, String> mDataMap;
    /**
     * A no-argument Handler binds to the Looper of the thread that initializes this class.
     * Timer-driven uploads therefore run on that thread, not on the Timer thread, and that thread
     * must have a Looper.
     */
    private static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            uploadApi(mActivity, mDataMap);
        }
    };

    /**
     * 上传心跳
     */
    public static void addictionHeartBeat(Activity context) {
        if (!openHeartbeat) {
            return;
        }
        if (TextUtils.isEmpty(User.getInstance().userId)) {
            return;
        }
        if (TextUtils.isEmpty(serverId)) {
            return;
        }
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("user_id", User.getInstance().userId + "");
        dataMap.put("guid", User.getInstance().userId);//guid
        dataMap.put("server_id", serverId);
        if(!TextUtils.isEmpty(realPi)){
            dataMap.put("real_pi", realPi + "");

        }
        dataMap.put("login_time", User.getInstance().timestamp);

        // The timer path resends exactly this cached map, so login_time and the other values stay
        // as they were when addictionHeartBeat last ran.
        mDataMap = dataMap;
        mActivity = context;

        uploadApi(context, dataMap);
    }

    private static void startHeartBeat(int time) {
        if (timer == null) {
            timer = new Timer();

        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                FLoggerUtil.d( "正在上传心跳");
                mHandler.sendEmptyMessage(1000);
            }
        }, time * 60 * 1000);
    }

    private static void uploadApi(Activity context, HashMap<String, String> dataMap) {
        ApiClient.getInstance(context).httpAddictionLoginOut(dataMap, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo result) {
                if (TextUtils.isEmpty(result.data)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result.data);
                    int time = jsonObject.optInt("interval");
                    // A missing, non-numeric or zero interval reads as 0, which ends the chain
                    // after this beat.
                    if (time != 0) {
                        startHeartBeat(time);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void onDestroy(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }
}
