/*
 * Wraps the AppsFlyer SDK for a Unity game: Init records a start baseline, then AF_Start restores
 * a saved non-organic flag, registers a conversion listener and starts tracking. When attribution
 * reports a non-organic install, or the flag was already saved, OnAFStatus_Non_organic persists
 * the flag and mirrors it into AppState. SendAFStatus_Non_organic then tells Unity and logs a
 * timed event, but only once the game main state is set and only once per AppState flag. Every
 * public entry point returns early when SdkAfSetting.AF_Is_Use is false.
 */
package com.cydavo.logic.amodule;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.cydavo.logic.aconst.PDataConst;
import com.cydavo.logic.astate.AppState;
import com.cydavo.logic.pserve.AfServe;
import com.cydavo.logic.setting.SdkAfSetting;
import com.cydavo.logic.setting.SdkCurrSetting;
import com.cydavo.logic.setting.SdkLogSetting;
import com.cydavo.logic.tool.PreferencesTool;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class GoopSAM_Af
{

    private Activity currActivity;
    private Activity unityPlayer;
    private Context currAtivityContext;

    /**
     * Read once when the object is built, so later changes to SdkLogSetting.UseAFLog do not affect
     * this instance.
     */
    private boolean KZ_isLog = SdkLogSetting.UseAFLog;
    private String  AF_LOG_TAG = "NSDK_AppsFlyer_LOG_TAG";

    private Long appStartupTime;

    /**
     * Also captured at construction; each guard below checks this copy, not the setting.
     */
    private boolean AF_is_use = SdkAfSetting.AF_Is_Use;

    /**
     * Kept in step with AppState.IsNonOrganicUser and the saved preference by AF_Start and
     * OnAFStatus_Non_organic.
     */
    public boolean AF_isNon_organic = false;

    //region  AF Init-----------Start
    public String AF_GetCurrTime()
    {
        if(!AF_is_use)
        {
            return "";
        }

        // Both terms are milliseconds times 1000, so the result is elapsed milliseconds times
        // 1000: after 2.5 seconds it returns "2500000". Needs Init to have set appStartupTime
        // first.
        return Long.toString(System.currentTimeMillis() * 1000 - appStartupTime);
    }



    private void  AF_Start()
    {
        if(!AF_is_use)
        {
            return;
        }

        // Restores a result saved in an earlier run, so a user already marked non-organic stays so
        // without waiting for attribution.
        AF_isNon_organic=PreferencesTool.ReadBool(PDataConst.AF_isNon_organic);

        AppState.IsNonOrganicUser=AF_isNon_organic;



        // AppsFlyer Dev Key
        String afDevKey = SdkAfSetting.AF_Dev_Key;

        //conversion listener
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public  void  onAppOpenAttribution(Map<String, String> attributionData)
            {
                for (String attrName : attributionData.keySet()) {
                    KZLog(AF_LOG_TAG,"attribute: " + attrName + " = " + attributionData.get(attrName));
                }
            }

            @Override
            public  void  onAttributionFailure(String errorMessage)
            {
                KZLog(AF_LOG_TAG,"error " + "onAttributionFailure : " + errorMessage);
            }

            @Override
            public void onConversionDataFail(String errorMessage) {

                KZLog(AF_LOG_TAG,"error getting conversion data: " + errorMessage);
            }


            /**
             * Called only when the data successfully receive from the server
             * @param conversionData When calling getConversionData to receive data, AppsFlyer returns a hash map conversion data,
             *                       which includes all the parameters which gave rise to this install.
             */
            @Override
            public void  onConversionDataSuccess(Map<String, Object> conversionData)
            {
                // Only parses the data when no flag was saved; if one was, the else branch re-runs
                // the non-organic path so a pending Unity message can still be sent.
                if(!AF_isNon_organic)
                {
                    for (String attrName : conversionData.keySet()) {
                        KZLog(AF_LOG_TAG,"attribute: " + attrName + " = " + conversionData.get(attrName));

                        if(attrName.equals("af_status"))
                        {
                            // Matches the value exactly; any other af_status, or a map without
                            // that key, leaves the user organic.
                            if (conversionData.get(attrName).equals("Non-organic"))
                            {
                                OnAFStatus_Non_organic();
                            }
                        }
                    }
                }
                else
                {
                    OnAFStatus_Non_organic();
                }
            }
        };



        // init registers the listener and must come before start, which begins sending and
        // delivering conversion data.
        AppsFlyerLib.getInstance().init(afDevKey, conversionListener, currActivity);




        AppsFlyerLib.getInstance().start(currActivity, afDevKey, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {

            }
            @Override
            public void onError(int i, @NonNull String s) {

            }
        });

        // Publishes the device's AppsFlyer ID through the shared settings for other code to read.
        SdkAfSetting.AF_UId = AppsFlyerLib.getInstance().getAppsFlyerUID(currActivity);
    }
    //endregion  AF Init-----------End


    //region  AF Base Api-----------Start

    public void AF_TrackEvent(final String eventId)
    {
        if(!AF_is_use)
        {
            return;
        }

        // Sends the event with no values; the listener only logs the outcome.
        AppsFlyerLib.getInstance().logEvent(currActivity, eventId, null, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                KZLog(AF_LOG_TAG,"AF_TrackEvent" +
                        " onSuccess" +
                        ":logEvent:" +
                        eventId);
            }
            @Override
            public void onError(int i, String s) {
                KZLog(AF_LOG_TAG," AF_TrackEvent" +
                        " onError" +
                        ":logEvent:" +
                        eventId +
                        " : " +
                        s);
            }
        });


    }

    public void AF_TrackTimeEvent(final String eventId)
    {
        if(!AF_is_use)
        {
            return;
        }

        // Computed once so the value sent and the value logged are the same.
        final String time=AF_GetCurrTime();

    Map<String, Object> eventValue = new HashMap<String, Object>();
    eventValue.put("pass_time", time);
    AppsFlyerLib.getInstance().logEvent(currActivity, eventId, eventValue, new AppsFlyerRequestListener() {
        @Override
        public void onSuccess() {
            KZLog(AF_LOG_TAG,"AF_TrackEvent" +
                    " onSuccess" +
                    ":logEvent:" +
                    eventId +
                    " " +
                    "pass_time" +
                    " " +
                    time
                    );
        }
        @Override
        public void onError(int i, String s) {
            KZLog(AF_LOG_TAG," AF_TrackEvent" +
                    " onError" +
                    ":logEvent:" +
                    eventId +
                    " " +
                    "pass_time" +
                    " " +
                    time +
                            " :" +
                    s);
        }
    });

    }

    public void AF_IAPTrackEvent()
    {
        if(!AF_is_use)
        {
            return;
        }

        Map<String, Object> eventValue = new HashMap<String, Object>();
        // These values are fixed and do not depend on any real purchase; no listener is passed, so
        // the result is not logged.
        eventValue.put( "af_rating_value", 123);
        eventValue.put("af_content_type","Shirt");
        eventValue.put("af_content_id","123456");
        eventValue.put( "af_currency", "USD");

        AppsFlyerLib.getInstance().logEvent(currActivity, "af_purchase", eventValue);

    }
    //endregion  AF Base Api-----------End



    //region  On
    public void  Init(Activity currActivity)
    {
        if(!AF_is_use)
        {
            return;
        }

        // Same millisecond-times-1000 scale that AF_GetCurrTime subtracts from.
        appStartupTime = System.currentTimeMillis() * 1000;

        this.currActivity=currActivity;
        currAtivityContext = currActivity;
        unityPlayer = currActivity;

        // Runs after the fields are set because AF_Start passes currActivity to the SDK.
        AF_Start();

        if(SdkCurrSetting.IsUse)
        {
            // The extra AfServe setup happens only when SdkCurrSetting.IsUse is set.
            new AfServe().Init(currActivity);
        }

    }


    //endregion  On-----------End


    //region  Private-----------Start



    public void  KZLog(String tag,String s)
    {
        if(KZ_isLog)
        {
            Log.d(tag, s);
        }
    }


    //endregion  Private-----------End





    //region  On
    public void OnAFStatus_Non_organic()
    {
        if(!AF_is_use)
        {
            return;
        }

        // Sets the flag in memory, in shared state and in preferences before sending, so the send
        // check and later runs all see it.
        AF_isNon_organic=true;
        AppState.IsNonOrganicUser=true;
        PreferencesTool.WriteBool(PDataConst.AF_isNon_organic,true);
        SendAFStatus_Non_organic();
    }

    public void SendAFStatus_Non_organic()
    {
        if(!AF_is_use)
        {
            return;
        }

        // Before the game main state is reached nothing is sent; centeru3d_GameMain calls this
        // again once it is, so whichever of attribution and game start comes second delivers the
        // message.
        if(!AppState.IsGameMain)
        {
            return;
        }


        // Set below after a send, so repeated attribution callbacks or calls do not notify Unity
        // twice.
        if(AppState.IsYjOnNoWithTheWind)
        {
            return;
        }

        if(AF_isNon_organic)
        {
            UnitySendMessage("OnNoWithTheWind", "");

            AF_TrackTimeEvent("af_online_open_paypal");
            AppState.IsYjOnNoWithTheWind=true;
        }
    }
    //endregion  On-----------End




    //region Other
    public static void UnitySendMessage(final String fun, final String param)
    {
        // Posts to the UI thread of UnityPlayer.currentActivity, which must exist, then delivers
        // fun with param to the Unity object named "[Channel]".
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage("[Channel]", fun, param);
            }
        });
    }
    //endregion
}
