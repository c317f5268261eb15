/*
 * Connects Adjust attribution, purchase and ad-revenue reporting to AdjustServe, and reports
 * results to Unity. Init stores the activity and starts Adjust, which first restores the persisted
 * non-organic flag. It then registers an attribution listener and, if still organic, may run a
 * network query. Both paths end in OnAdjustStatus_Non_organic, which persists the flag and updates
 * the shared AppState.IsNonOrganicUser. Once AppState.IsGameMain is true, it sends OnNoWithTheWind
 * to Unity once. Every public reporting method returns immediately when Adjust_is_use is false.
 */
package com.cydavo.logic.amodule;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.AdjustAttribution;
import com.applovin.mediation.MaxAd;
import com.cydavo.logic.aconst.PDataConst;
import com.cydavo.logic.astate.AppState;
import com.cydavo.logic.pserve.AdjustServe;
import com.cydavo.logic.pserve.AdjustServe_ChangedListener;
import com.cydavo.logic.pserve.AdjustServe_IdQueryListener;
import com.cydavo.logic.setting.SdkAdjustSetting;
import com.cydavo.logic.setting.SdkAppSetting;
import com.cydavo.logic.setting.SdkCurrSetting;
import com.cydavo.logic.setting.SdkLogSetting;
import com.cydavo.logic.tool.PreferencesTool;
import com.unity3d.player.UnityPlayer;

public class GoopSAM_Adjust {

    /**
     * Init sets all three of these to the same activity; they stay null when Adjust is disabled.
     */
    private Activity unityPlayer;
    private Activity currActivity;
    private Context currAtivityContext;

    /**
     * Both switches are copied from the settings once, when the object is constructed.
     */
    private boolean KZ_isLog = SdkLogSetting.UseAdjustLog;
    private String Adjust_LOG_TAG = "NSDK_Adjust_LOG_TAG";
    private boolean Adjust_is_use = SdkAdjustSetting.Adjust_Is_Use;

    /**
     * Divides revenue given in micros, e.g. 1990000 / 1e6 = 1.99.
     */
    private final double microUnitConversion = 1e6;

    /**
     * Mirrors AppState.IsNonOrganicUser; the code here only ever sets it to true, never back to
     * false.
     */
    public boolean Adjust_isNon_organic = false;

    public GoopSAM_Adjust() {

    }

    public void Init(Activity pact) {
        if (!Adjust_is_use) {
            return;
        }
        currActivity = pact;
        currAtivityContext = pact;
        unityPlayer = pact;
        Adjust_Start();
    }




    private void Adjust_Start() {
        if (!Adjust_is_use) {
            return;
        }
        // Restoring the saved flag first means an already non-organic user skips the network query
        // below. It also sends the attribution callback into its else branch.
        this.Adjust_isNon_organic = PreferencesTool.ReadBool(PDataConst.Adjust_isNon_organic);
        AppState.IsNonOrganicUser = Adjust_isNon_organic;

        AdjustServe.getInstance().InitAdjustSdkOnApplication(currActivity, currAtivityContext, SdkAdjustSetting.Adjust_AppToken, false, false, new AdjustServe_ChangedListener() {
            @Override
            public void attributionChangedSucceeded(AdjustAttribution attribution) {
                // Example: a network of "Organic" lowercases to "organic" and changes nothing,
                // while "SomeNetwork" marks the user non-organic.
                if (!GoopSAM_Adjust.this.Adjust_isNon_organic) {
                    GoopSAM_Adjust.this.KZLog(Adjust_LOG_TAG, "Attribution: " + attribution.toString());
                    if (!TextUtils.isEmpty(attribution.network)) {
                        KZLog(Adjust_LOG_TAG, "adjust_onAttributionChanged: " + attribution.network);
                        String networkLowercase = attribution.network.toLowerCase();
                        if (!TextUtils.isEmpty(networkLowercase) && !TextUtils.equals(networkLowercase, "organic")) {//不是自然用户
                            OnAdjustStatus_Non_organic();
                        }
                    }
                } else {
                    // Repeats the announcement; the IsYjOnNoWithTheWind guard keeps Unity from
                    // receiving it twice.
                    OnAdjustStatus_Non_organic();
                }
                // Runs on every attribution callback, whichever branch was taken.
                OnInstallAttributionEnd();
            }
        });

        if (!this.Adjust_isNon_organic) {
            // Success marks the user non-organic; failure leaves every flag unchanged.
            if (SdkCurrSetting.IsUse) {//联网请求是否为非自然用户
                AdjustServe.getInstance().StartAdjustQuery(SdkCurrSetting.app_id,SdkCurrSetting.package_name,SdkCurrSetting.app_sercret, new AdjustServe_IdQueryListener() {
                    @Override
                    public void onSuccess() {
                        OnAdjustStatus_Non_organic();
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        }
    }

    /**
     * Adjust 安装归因回调后
     */
    private void OnInstallAttributionEnd() {
        //1.unity c#
        UnitySendMessage("OnInstallAttributionEnd", "");
    }

    /**
     * Posts to the UI thread of UnityPlayer.currentActivity, targeting the Unity object named
     * "[Channel]"; it needs currentActivity to be set.
     */
    public static void UnitySendMessage(final String inFunName, final String inStrMsgPara) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                UnityPlayer.UnitySendMessage("[Channel]", inFunName, inStrMsgPara);
            }
        });
    }

    public void KZLog(String pTag, String pMsg) {
        if (KZ_isLog) {
            Log.d(pTag, pMsg);
        }
    }

    /**
     * Adjust 收益接口
     *
     * @param revenue
     * @param currency
     * @param orderId
     */
    public void AdjustInAppPayEvent(double revenue, String currency, String orderId) {
        if (!Adjust_is_use) {
            return;
        }

        // Only order ids starting with "GPA" are reported, and other ids are dropped silently. A
        // null orderId throws a NullPointerException. Revenue is converted from micros before
        // sending.
        if (orderId.startsWith("GPA")) {
            AdjustServe.getInstance().adjustInappPayEvent
                    (SdkAdjustSetting.Adjust_IAPToken,
                            revenue / microUnitConversion,
                            currency,
                            orderId,
                            SdkAppSetting.PackageName);
        }
    }

    /**
     * 订阅支付上报接口
     *
     * @param priceAmountMicros 元毫单位
     * @param priceCurrencyCode
     * @param sku
     * @param orderId
     * @param signature
     * @param purchaseToken
     */
    public void AdjustSubsPayTracking(long priceAmountMicros, String priceCurrencyCode, String sku, String orderId, String signature, String purchaseToken, long purchaseTime) {
        if (!Adjust_is_use) {
            return;
        }
        // Uses the same "GPA" filter, but passes the micros amount through unconverted.
        if (orderId.startsWith("GPA")) {
            AdjustServe.getInstance().adjustSubsPayTracking
                    (priceAmountMicros,
                            priceCurrencyCode, sku, orderId, signature, purchaseToken, purchaseTime);
        }
    }

    /**
     * MAX广告回调
     *
     * @param maxAd
     */
    public void AdjustTrackMaxEvent(MaxAd maxAd) {
        if (!Adjust_is_use) {
            return;
        }
        AdjustServe.getInstance().adjustTrackMax(maxAd);
    }

    /**
     * 需要统计的Adjust自定义事件
     * 自定义event token，做唯一标志使用
     */
    public void AdjustUserEvent(String token) {
        if (!Adjust_is_use) {
            return;
        }
        AdjustServe.getInstance().adjustUserEvent(token);
    }

    /**
     * 非自然用户确认
     */
    public void OnAdjustStatus_Non_organic() {
        if (!Adjust_is_use) {
            return;
        }
        // The flag is saved before sending, so the next launch's Adjust_Start begins as
        // non-organic even if the send is skipped now.
        Adjust_isNon_organic = true;
        AppState.IsNonOrganicUser = true;
        PreferencesTool.WriteBool(PDataConst.Adjust_isNon_organic, true);
        SendAdjustStatus_Non_organic();
    }

    /**
     * 发送非自然用户状态
     */
    public void SendAdjustStatus_Non_organic() {
        if (!Adjust_is_use) {
            return;
        }

        // Before the main scene, nothing is sent; a later call after AppState.IsGameMain becomes
        // true can still deliver it.
        if (!AppState.IsGameMain) {//确定进入主场景
            return;
        }
        //防止重复
        if (AppState.IsYjOnNoWithTheWind) {
            return;
        }

        //发送到c#
        if (Adjust_isNon_organic) {
            UnitySendMessage("OnNoWithTheWind", "");
            AppState.IsYjOnNoWithTheWind = true;
        }
    }
}
