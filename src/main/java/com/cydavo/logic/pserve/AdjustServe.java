/*
 * Wraps the Adjust SDK for a Unity activity: InitAdjustSdkOnApplication builds the config with
 * callbacks, starts the SDK and forwards activity resume and pause, while the track methods report
 * purchases, subscriptions, ad revenue and plain events. StartAdjustQuery stores app credentials
 * and a listener, then schedules timeoutTask on the shared Timer to run every minute after a
 * one-minute delay. Each run signs a GET with the Adjust device id and reports the server's answer
 * through the listener. A status 1 answer cancels the task and sets isOpenOnlineEarning, after
 * which queries succeed at once without network calls. getGoogleId caches the Google advertising
 * id after its first asynchronous read.
 */
package com.cydavo.logic.pserve;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustPlayStoreSubscription;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnDeviceIdsRead;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.applovin.mediation.MaxAd;
import com.clicktycoon.click.center.UnityPlayerActivity;
import com.cydavo.logic.setting.SdkCurrSetting;
import com.cydavo.logic.tool.OkHttpTool;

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

public class AdjustServe {

    private static AdjustServe mAdjustServe;
    private Activity         mActivity;
    private Context mContext;
    private final String Tag = "AdjustSdk";

    /**
     * Creates the shared instance on first call; later calls return the same object, so
     * credentials, listeners and timer state set through one caller are seen by all.
     */
    public static AdjustServe getInstance(){
        if(mAdjustServe == null){
            mAdjustServe = new AdjustServe();
        }
        return mAdjustServe;
    }

    /**
     * Returns the lowercase hex MD5 of msg's bytes in the platform default charset, 32 characters
     * long; null or empty input, or a missing MD5 provider, yields an empty string.
     */
    public static String md5(String msg){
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
                // Masking turns a negative byte such as -1 into 255, so toHexString gives "ff"
                // instead of a sign-extended "ffffffff"; single digits are then padded, e.g. 0x0a
                // becomes "0a".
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

    private AdjustServe_ChangedListener mAdjustServeChangedListener;
    private AdjustServe_IdQueryListener mAdjustServeIdQueryListener;
    /**
     * Cache for the Adjust device id; while it stays empty, adjustGetAdId asks the SDK again on
     * every call.
     */
    private String adjust_id          = "";
    private String      mGoogleAdId;
    /**
     * One timer thread for the query task; isTaskRun keeps StartAdjustQuery from scheduling the
     * same TimerTask twice, which Timer would reject with IllegalStateException.
     */
    Timer        timer    = new Timer();
    /**
     * Periodic query body, run on the timer thread: it skips when the activity's Adjust helper
     * already marks the install non-organic, fails fast without a device id or credentials,
     * answers success once confirmed, and otherwise asks the server.
     */
    private TimerTask timeoutTask = new TimerTask() {
        @Override
        public void run() {
            // This early return calls neither listener method, so a waiting caller hears nothing
            // on this run.
            if(UnityPlayerActivity.SUPActivity.goAdjustSDK.Adjust_isNon_organic)
                return;
            String id_init = adjustGetAdId();
            if(TextUtils.isEmpty(id_init) || TextUtils.isEmpty(mApp_id) || TextUtils.isEmpty(mApp_sercret)|| TextUtils.isEmpty(mPackage_)){
                if(mAdjustServeIdQueryListener!=null){
                    mAdjustServeIdQueryListener.onFail();
                }
                return;
            }
            if(isOpenOnlineEarning){
                Log.d(Tag,"da kai wan zhuan");
                if(mAdjustServeIdQueryListener!=null){
                    mAdjustServeIdQueryListener.onSuccess();
                }
                return;
            }
            // The signature hashes the lowercased query with app_secret appended, while the URL
            // carries only the sign, e.g. "adjust_id=A&app_id=B&package=C&app_secret=D" lowercased
            // and hashed gives the 32-character sign value.
            String md5 = md5(("adjust_id="+id_init+"&app_id="+mApp_id+"&package="+ mPackage_ + "&app_secret=" + mApp_sercret).toLowerCase());
            String s = SdkCurrSetting.Adjust_Check_Url + "?adjust_id="+id_init+"&app_id=" + mApp_id + "&package=" + mPackage_ + "&sign=" + md5;

            OkHttpTool.nonSyncGet(s, new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    Log.d(Tag,""+e.getMessage());
                    if(mAdjustServeIdQueryListener!=null){
                        mAdjustServeIdQueryListener.onFail();
                    }
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    try {
                        // A missing err_code reads as 0 through optInt and counts as success; a
                        // nonzero err_code calls neither listener method, and a missing result
                        // object throws JSONException, which reports onFail.
                        JSONObject obj = new JSONObject(response.body().string());
                        if (obj.optInt("err_code") == 0) {
                            if (obj.getJSONObject("result").optInt("status") == 1) {
                                // 可以走网赚
                                Log.d(Tag,"da kai wan zhuan");
                                if(mAdjustServeIdQueryListener!=null){
                                    mAdjustServeIdQueryListener.onSuccess();
                                }
                                // Cancelling stops later periodic runs; the flag then makes
                                // StartAdjustQuery and later runs answer onSuccess without a
                                // request.
                                taskCancel();
                                isOpenOnlineEarning = true;

                            } else {
                                Log.d(Tag,"onFail");
                                if(mAdjustServeIdQueryListener!=null){
                                    mAdjustServeIdQueryListener.onFail();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(mAdjustServeIdQueryListener!=null){
                            mAdjustServeIdQueryListener.onFail();
                        }
                    }
                }
            });
        }
    };
    /**
     * First query one minute after scheduling, then one per minute until a status 1 answer cancels
     * the task.
     */
    private static final long TIMEOUT_MILLS = 60 * 1000;
    private static final long PEROID_MILLS  = 60 * 1000;
    String mApp_id = "";
    String mApp_sercret = "";
    String mPackage_ = "";
    /**
     * Set on the first successful schedule and never cleared, so later StartAdjustQuery calls with
     * valid credentials get onFail unless the server has already confirmed.
     */
    private boolean isTaskRun = false;
    private boolean isOpenOnlineEarning = false; // 服务端确认后置为 true，之后不再查询
    /**
     * Cancelling the TimerTask removes its future runs but leaves the Timer thread alive.
     */
    private void taskCancel(){
        if(timeoutTask!=null){
            timeoutTask.cancel();
        }
    }

    /**
     * 初始化 Adjust SDK，并注册 Activity 生命周期回调
     */
    public void InitAdjustSdkOnApplication(Activity activity, Context context, final String appToken, boolean isSandBox, boolean isLog, AdjustServe_ChangedListener changedListener){
        mActivity = activity;
        mContext = context;
        mAdjustServeChangedListener = changedListener;
        // isSandBox selects Adjust's sandbox environment; otherwise events go to production.
        String environment = isSandBox?AdjustConfig.ENVIRONMENT_SANDBOX:AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(context,appToken,environment);
        config.setSendInBackground(true);
        if(isLog){
            config.setLogLevel(LogLevel.VERBOSE);
        }
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                if(mAdjustServeChangedListener!=null){
                    mAdjustServeChangedListener.attributionChangedSucceeded(attribution);
                }
            }
        });
        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {
                Log.d(Tag, "Event success callback called!");
                Log.d(Tag, "Event success data: " + eventSuccessResponseData.toString());
            }
        });
        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData) {
                Log.d(Tag, "Event failure callback called!");
                Log.d(Tag, "Event failure data: " + eventFailureResponseData.toString());
            }
        });
        config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            @Override
            public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData) {
                Log.d(Tag, "Session success callback called!");
                Log.d(Tag, "Session success data: " + sessionSuccessResponseData.toString());
            }
        });
        config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            @Override
            public void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData) {
                Log.d(Tag, "Session failure callback called!");
                Log.d(Tag, "Session failure data: " + sessionFailureResponseData.toString());
            }
        });
        config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {

            @Override
            public boolean launchReceivedDeeplink(Uri deeplink) {
                Log.d(Tag, "Deferred deep link callback called!");
                Log.d(Tag, "Deep link URL: " + deeplink);
                // Returning true lets the SDK open the received deferred deep link itself.
                return true;
            }
        });

        // Starts the SDK with this config; the tracking methods and id reads below depend on it
        // having run.
        Adjust.onCreate(config);
        // Resume and pause of every activity in the application are forwarded to Adjust for
        // session tracking; each call of this method registers another set, so calling it twice
        // forwards each event twice.
        mActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

                Adjust.onResume();
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                Adjust.onPause();
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    /**
     * Replaces the stored credentials and listener, which the already scheduled task then reads;
     * results arrive later on the timer or OkHttp thread, not the caller's, except for the
     * immediate answers below.
     */
    public void StartAdjustQuery(String app_id, String package_, String app_secret, AdjustServe_IdQueryListener listener){
        mApp_id = app_id;
        mApp_sercret = app_secret;
        mPackage_ = package_;
        mAdjustServeIdQueryListener = listener;
        if(TextUtils.isEmpty(mApp_id)  || TextUtils.isEmpty(mApp_sercret) || TextUtils.isEmpty(mPackage_)){
            if(listener!=null)
                listener.onFail();
            return;
        }
        if(isOpenOnlineEarning){
            Log.d(Tag,"da kai wan zhuan");
            if(listener!=null){
                listener.onSuccess();
            }
            return;
        }
        if(isTaskRun){
            if(listener!=null)listener.onFail();
            return;
        }
        isTaskRun = true;
        timer.schedule(timeoutTask, TIMEOUT_MILLS, PEROID_MILLS);
    }

    public String adjustGetAdId(){
        if(TextUtils.isEmpty(adjust_id)){
            // May still be null or empty before Adjust has an id, in which case the next call asks
            // again.
            adjust_id = Adjust.getAdid();
        }
        return adjust_id;
    }

    /**
     * 付费事件
     */
    public void adjustInappPayEvent(String eventToken,double revenue,String currency,String oderId,String packageName){

        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        // A null or empty currency falls back to "USD".
        adjustEvent.setRevenue(revenue, TextUtils.isEmpty(currency)?"USD":currency);
        adjustEvent.setOrderId(oderId);
        // The order id is set as the event's own order id and also sent as callback parameter
        // game_orderid, with the package name as gamepackname.
        adjustEvent.addCallbackParameter("game_orderid", oderId);
        adjustEvent.addCallbackParameter("gamepackname", packageName);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * 订阅
     * @param currency 例如："USD"
     * @param sku 产品id
     */
    public void adjustSubsPayTracking(long price,String currency,String sku,String order_id,String signature,String purchaseToken,long purchaseTime){
        // Arguments are passed in the order the Adjust constructor takes them; the purchase time
        // is applied separately before tracking.
        AdjustPlayStoreSubscription subscription = new AdjustPlayStoreSubscription(
                price,
                currency,
                sku,
                order_id,
                signature,
                purchaseToken);

        // set purchase time, as a millisecond time stamp
        subscription.setPurchaseTime(purchaseTime);
        Adjust.trackPlayStoreSubscription(subscription);
    }

    /**
     * Reports MAX ad revenue under source "applovin_max_sdk", always in USD, tagged with network,
     * ad unit and placement, then logs the same four values.
     */
    public void adjustTrackMax(MaxAd ad){
        AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
        adRevenue.setRevenue(ad.getRevenue(), "USD");
        adRevenue.setAdRevenueNetwork(ad.getNetworkName());
        adRevenue.setAdRevenueUnit(ad.getAdUnitId());
        adRevenue.setAdRevenuePlacement(ad.getPlacement());
        Adjust.trackAdRevenue(adRevenue);

        Log.d(Tag,""+ad.getRevenue());
        Log.d(Tag,ad.getNetworkName());
        Log.d(Tag,ad.getAdUnitId());
        Log.d(Tag,""+ad.getPlacement());
    }

    /**
     * 统计用户行为事件
     */
    public void adjustUserEvent(String eventToken){
        // Event with only its token: no revenue, order id or callback parameters.
        AdjustEvent event = new AdjustEvent(eventToken);
        Adjust.trackEvent(event);
    }

    public interface GoogleIdListenter{
        void GoogleAdIdRead(String googleAdId);
    }

    /**
     * Answers from cache once an id was read; otherwise, without a context from
     * InitAdjustSdkOnApplication it answers at once with the empty cached value, and with one it
     * asks Adjust asynchronously and caches the reply; two calls before the first reply each start
     * a read.
     */
    public void getGoogleId(GoogleIdListenter googleIdListenter){
        if(TextUtils.isEmpty(mGoogleAdId)){
            if(mContext == null){
                if(googleIdListenter!=null){
                    // mGoogleAdId is null or empty here, and the listener receives that value.
                    googleIdListenter.GoogleAdIdRead(mGoogleAdId);
                }
                return;
            }
            Adjust.getGoogleAdId(mContext, new OnDeviceIdsRead() {
                @Override
                public void onGoogleAdIdRead(String googleAdId) {
                   mGoogleAdId = googleAdId;
                   Log.d(Tag,""+googleAdId);
                   if(googleIdListenter!=null){
                       googleIdListenter.GoogleAdIdRead(googleAdId);
                   }
                }
            });
        }else{
            if(googleIdListenter!=null){
                googleIdListenter.GoogleAdIdRead(mGoogleAdId);
            }
        }
    }
}
