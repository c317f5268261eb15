/*
 * Forwards the game's statistics calls to UMeng's MobclickAgent, logging each one first. Init must
 * run before the senders. It sets up UMeng and stores the activity that most of them pass as
 * context.
 */
package com.cydavo.logic.amodule;

import android.app.Activity;
import android.util.Log;

import com.cydavo.logic.setting.SdkUMengSetting;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

public class GoopSAM_JtUMeng
{
    private Activity currActivity;

    private boolean KZ_isLog = true;
    private String  UMeng_LOG_TAG = "NSDK_UMeng_LOG_TAG";

    //region  On
    public void Init(Activity currActivity)
    {
        this.currActivity = currActivity;
        // preInit comes before init, with the same key and channel, and the phone device type is
        // given to init.
        UMConfigure.preInit(currActivity, SdkUMengSetting.UMeng_AppKey, SdkUMengSetting.UMeng_Channel);
        UMConfigure.init(currActivity, SdkUMengSetting.UMeng_AppKey, SdkUMengSetting.UMeng_Channel, UMConfigure.DEVICE_TYPE_PHONE, "");
    }
    //endregion  On-----------End

    //region  Stat
    public void SendProfileSignIn(String profileString)
    {
        KZLog(UMeng_LOG_TAG, "onProfileSignIn: " + profileString);
        // This is the only sender that passes no context.
        MobclickAgent.onProfileSignIn(profileString);
    }

    public void SendEvent(String eventName)
    {
        KZLog(UMeng_LOG_TAG, "onEvent: " + eventName);
        MobclickAgent.onEvent(currActivity, eventName);
    }

    public void SendEventValue(String eventName, int evValue)
    {
        KZLog(UMeng_LOG_TAG, "onEventValue: " + eventName + " " + evValue);
        // An empty attribute map is sent, so SendEventValue("level", 5) records only the name
        // "level" and the value 5.
        MobclickAgent.onEventValue(currActivity, eventName, new HashMap<String, String>(), evValue);
    }

    public void SendEventParam(String eventName, String param)
    {
        KZLog(UMeng_LOG_TAG, "onEvent: " + eventName + " " + param);
        // The param is passed as the event's single label string.
        MobclickAgent.onEvent(currActivity, eventName, param);
    }

    public void SendReportError(String error_info)
    {
        KZLog(UMeng_LOG_TAG, "reportError: " + error_info);
        MobclickAgent.reportError(currActivity, error_info);
    }
    //endregion  Stat-----------End

    public void KZLog(String tag, String s)
    {
        if (KZ_isLog)
        {
            Log.d(tag, s);
        }
    }
}
