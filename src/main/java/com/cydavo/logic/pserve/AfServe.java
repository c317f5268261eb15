/*
 * Schedules AppsFlyer-based server checks when SdkAfSetting.AF_Is_Use is on: Init stores the
 * activity and calls AF_Check_Start, which calls ScheduleTimeout. The one-shot wrapper task then
 * runs timeoutTask's body on the timer thread, reading the credentials and AppsFlyer id from the
 * settings classes. A status 1 reply notifies goAfSDK and calls Cancel, which ends the timer; any
 * other status schedules the next check. timeTaskRun keeps at most one check waiting at a time.
 */
package com.cydavo.logic.pserve;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.clicktycoon.click.center.UnityPlayerActivity;
import com.cydavo.logic.setting.SdkAfSetting;
import com.cydavo.logic.setting.SdkCurrSetting;
import com.cydavo.logic.tool.OkHttpTool;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a server check with the AppsFlyer id one minute after Init, again a minute after each
 * answer other than status 1, and passes a positive answer to goAfSDK.
 */
public class AfServe {
    private Long appStartupTime;
    private Activity currActivity;
    private Context currAtivityContext;
    private Activity unityPlayer;

    private boolean  KZ_isLog           = false;
    private boolean  timeTaskRun        = false;

    /**
     * Read once when the object is built, so later changes to SdkAfSetting.AF_Is_Use do not affect
     * this instance.
     */
    private boolean                            AF_is_use          = SdkAfSetting.AF_Is_Use;
    private static final long TIMEOUT_MILLS = 60 * 1000;
    private Timer timer   = new Timer();
    private TimerTask scheduledTask;
    /**
     * The check. ScheduleTimeout runs it in a new one-shot task, 60 s after it is scheduled.
     */
    private TimerTask timeoutTask = new TimerTask() {
        @Override
        public void run() {
            // Returning here schedules nothing, so checks end once goAfSDK records a non-organic
            // install.
            if(UnityPlayerActivity.SUPActivity.goAfSDK.AF_isNon_organic)
                return;
            String package_name = SdkCurrSetting.package_name;
            String app_id = SdkCurrSetting.app_id;
            String app_secret = SdkCurrSetting.app_sercret;
            String appsflyer_id_init = SdkAfSetting.AF_UId;
           // The query is lowercased before hashing and app_secret is hashed but not sent; the hex
           // digest becomes the sign parameter.
           String md5 = Md5(("app_id="+app_id+"&appsflyer_id="+appsflyer_id_init+"&package="+ package_name + "&app_secret=" + app_secret).toLowerCase());
           String s = SdkCurrSetting.AF_Check_Url + "?app_id=" + app_id + "&appsflyer_id=" + appsflyer_id_init + "&package=" + package_name + "&sign=" + md5;

            OkHttpTool.nonSyncGet(s, new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    // A network failure only logs; nothing reschedules, so the checks stop after a
                    // failed request.
                    Log.d("jj",""+e.getMessage());
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    try {
                        JSONObject obj = new JSONObject(response.body().string());
                        // A nonzero err_code or a JSONException likewise ends the checks without
                        // scheduling another one.
                        if (obj.optInt("err_code") == 0) {
                            if (obj.getJSONObject("result").optInt("status") == 1) {
                                // 打开网赚
                                UnityPlayerActivity.SUPActivity.goAfSDK.OnAFStatus_Non_organic();
                                // Runs on the OkHttp thread; timeTaskRun was already cleared by
                                // the wrapper, so Cancel here only stops the timer.
                                Cancel();
                                Log.d("jj","打开网赚");
                            } else {
                                // Possible because the wrapper cleared timeTaskRun before this
                                // check ran.
                                ScheduleTimeout();
                                Log.d("jj","忽略");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    private void AF_Check_Start(){
        if(AF_is_use != true) {
            return;
        }
        ScheduleTimeout();
    }

    /**
     * Posts to the UI thread, then calls method fun with param on the Unity object named
     * "[Channel]".
     */
    public static void UnitySendMessage( final String fun, final String param) {
        // 在 UI 线程向 Unity 发送消息
        UnityPlayer.currentActivity.runOnUiThread(
                new Runnable() {public void run() {UnityPlayer.UnitySendMessage("[Channel]", fun, param);}}
        );
    }

    /**
     * Same hex MD5 as AdjustServe.md5: empty string for null or empty input or a missing provider.
     */
    public static String Md5(String msg){
        String mdStr = "";
        if(TextUtils.isEmpty(msg)){
            return mdStr;
        }
        StringBuilder buf = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] b = md5.digest(msg.getBytes());
            buf = new StringBuilder();
            for (int i = 0; i < b.length; i++) {
                int tempInt = b[i] & 0x00ff;
                String hexString = Integer.toHexString(tempInt);
                if(hexString.length()==1){
                    hexString = "0" + hexString;
                }
                buf.append(hexString);
            }
            mdStr = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return mdStr;
    }

    public void Init(Activity activity) {

        if(AF_is_use != true) {
            return;
        }

        // Milliseconds times 1000, so the stored value is in microseconds since the epoch.
        appStartupTime = System.currentTimeMillis() *1000;
        currActivity = activity;
        currAtivityContext = activity;
        unityPlayer = activity;
        AF_Check_Start();
    }

    /**
     * timeTaskRun is set while a check waits to run. Timer rejects a task that has run, so each
     * check gets a new one.
     */
    public void ScheduleTimeout() {
        if(!timeTaskRun){
            scheduledTask = new TimerTask() {
                @Override
                public void run() {
                    // Cleared before the check so its reply handler can schedule the next one.
                    timeTaskRun = false;
                    timeoutTask.run();
                }
            };
            timer.schedule(scheduledTask, TIMEOUT_MILLS);
            timeTaskRun = true;
        }
    }

    /**
     * Stops a waiting check and the timer's thread; nothing can be scheduled after it.
     */
    public void Cancel(){
        if(timeTaskRun){
            scheduledTask.cancel();
            timeTaskRun = false;
        }
        // Runs even when nothing waits; after it, ScheduleTimeout's timer.schedule throws
        // IllegalStateException.
        timer.cancel();
    }

    public void KZLog(String tag, String message) {
        if(KZ_isLog) {
            Log.d(tag, message);
        }
    }
}
