package com.cydavo.logic.amodule;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.cydavo.logic.astate.AppState;
import com.cydavo.logic.setting.SdkLogSetting;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class GoopSAM_Game
{

    private Activity currActivity;
    private Activity unityPlayer;
    private Context currAtivityContext;
    private GoopSAM_JtUMeng goStatUMengSDK;
    private GoopSAM_JtTapDB goStatTapDBSDK;
    private GoopSAM_Adjust goAdjustSDK;
    private GoopSAM_Af goAfSDK;
    private GoopSAM_Ads goAdsSDK;
    private GoopSAM_ReviewApi goReviewApiSDK;

    public static GoopSAM_Game Instance;

    private boolean KZ_isLog = SdkLogSetting.UseUnityLog;
    private String  U3D_Unity_LOG_TAG = "NSDK_U3D_Unity_LOG_TAG";

    private Long appStartupTime;
    public void init(){}

    //region On
    public void  Init(Activity currActivity,
                      GoopSAM_JtUMeng goStatUMengSDK,
                      GoopSAM_JtTapDB goStatTapDBSDK,
                      GoopSAM_Adjust goAdjustSDK,
                      GoopSAM_Af goAfSDK,
                      GoopSAM_Ads goAdsSDK,
                      GoopSAM_ReviewApi goReviewApiSDK
                      )
    {
        appStartupTime = System.currentTimeMillis() * 1000;


        this.currActivity=currActivity;

        this.goStatUMengSDK=goStatUMengSDK;
        this.goStatTapDBSDK=goStatTapDBSDK;
        this.goAdjustSDK=goAdjustSDK;
        this.goAfSDK=goAfSDK;
        this.goAdsSDK=goAdsSDK;
        this.goReviewApiSDK=goReviewApiSDK;
        Instance=this;


        currAtivityContext = currActivity;
        unityPlayer = currActivity;

        GetFetchGoogleAdid();

        AppState.IsDebugMode=false;
        AppState.IsGameMain=false;

    }
    //endregion  On-----------End

    //region Private
    public void  KZLog(String tag,String s)
    {
        if(KZ_isLog)
        {
            Log.d(tag, s);
        }
    }


    //endregion  Private-----------End

    //region  Game
    public String centeru3d_dev_model()
    {
        goAfSDK.AF_TrackTimeEvent("af_online_login");
        Log.d("pen_", "pen_");

        String str = android.os.Build.MODEL;
        if(TextUtils.isEmpty(str))
        {
            return "";
        }
        else
        {
            String s= str.replaceAll("[^\\u0000-\\u007F]", " ");
            KZLog(U3D_Unity_LOG_TAG,"dev_model: "+s);
            return s.trim();
        }
    }

    public String centeru3d_dev_fac()
    {
        String str = Build.MANUFACTURER;
        if(TextUtils.isEmpty(str))
        {
            return "";
        }
        else
        {
            String s= str.replaceAll("[^\\u0000-\\u007F]", " ");
            KZLog(U3D_Unity_LOG_TAG,"dev_fac: "+s);
            return s.trim();
        }
    }


    public String centeru3d_ver()
    {
        String s= "1.0.3";

        KZLog(U3D_Unity_LOG_TAG,"ver: "+s);
        return s;
    }

    public int centeru3d_ver_code()
    {
        int s= 4;

        KZLog(U3D_Unity_LOG_TAG,"ver_code: "+s);
        return s;
    }

    public String centeru3d_aid()
    {
        String s= "aid";
        KZLog(U3D_Unity_LOG_TAG,"aid: "+s);
        return s;
    }

    public String centeru3d_os_ver()
    {
        String s= "";
        KZLog(U3D_Unity_LOG_TAG,"os_ver: "+s);
        return s;
    }

    public int centeru3d_sdk_int()
    {
        int s= Build.VERSION.SDK_INT;
        KZLog(U3D_Unity_LOG_TAG,"sdk_int: "+s);
        return s;
    }

    public String centeru3d_pg()
    {
        String s= "com.clicktycoon.click.center";
        KZLog(U3D_Unity_LOG_TAG,"getPackage: "+s);
        return s;
    }

    public String centeru3d_imsi()
    {
        String s= "";
        KZLog(U3D_Unity_LOG_TAG,"imsi: "+s);
        return s;
    }


    public String centeru3d_umid()
    {
        String s= "";
        KZLog(U3D_Unity_LOG_TAG,"umid: "+s);
        return s;
    }
    public boolean centeru3d_isVPN()
    {
        boolean s= false;
        KZLog(U3D_Unity_LOG_TAG,"isVPN: "+s);
        return s;
    }

    public boolean centeru3d_isProxy()
    {
        boolean s= false;
        KZLog(U3D_Unity_LOG_TAG,"isProxy: "+s);
        return s;
    }

    public String centeru3d_channel()
    {
        String s= "";
        KZLog(U3D_Unity_LOG_TAG,"channel: "+s);
        return s;
    }

    public boolean centeru3d_isRoot()
    {
        boolean s= false;
        KZLog(U3D_Unity_LOG_TAG,"isRoot: "+s);
        return s;
    }

    private String googleAdId;
    private void GetFetchGoogleAdid(){
        Thread thread = new Thread(){
            @Override
            public void run(){

                try {
                    googleAdId = AdvertisingIdClient.getAdvertisingIdInfo(currAtivityContext).getId();
                } catch (Exception e) {
                }
            }
        };
        thread.start();
    }
    public String centeru3d_idfa()
    {
        return googleAdId;
    }


    public void centeru3d_copy(final String content,final String copySuccessHintStr)
    {
        currActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipManager = (ClipboardManager) currActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", content);
                if (clipManager != null) {
                    clipManager.setPrimaryClip(clipData);
                    if(!TextUtils.isEmpty(copySuccessHintStr)) {
                        Toast.makeText(currActivity, copySuccessHintStr, Toast.LENGTH_SHORT).show();
                    }
                }
                KZLog(U3D_Unity_LOG_TAG,"copy: value:"+currActivity+",tip:"+copySuccessHintStr);

            }
        });
    }



    public void centeru3d_openAppInGooglePlayByWeb(final String pg)
    {
        currActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    currActivity.startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id="
                                            + pg)));
                } catch(Exception e) {
                }


            }
        });
    }


    public void centeru3d_openAppInGooglePlayByPg(final String pg)
    {
        currActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    currActivity.startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id="
                                            + pg)));
                } catch(Exception e) {
                }
            }
        });
    }





    public String centeru3d_getCountry()
    {

        String language = Locale.getDefault().getCountry();
        KZLog(U3D_Unity_LOG_TAG,"getCountry:" + language);
        return language;
    }
    public String centeru3d_lang()
    {
        //zh_CN
        String lang = currActivity.getResources().getConfiguration().locale.toString();
        KZLog(U3D_Unity_LOG_TAG,"lang:" + lang);
        return lang;
    }

    public void centeru3d_toast(final String content)
    {
        currActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(currActivity, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void centeru3d_rate()
    {
        KZLog(U3D_Unity_LOG_TAG,"rate");
        goReviewApiSDK.reviewApi();
    }


    public void centeru3d_GameMain()
    {
        Log.d(U3D_Unity_LOG_TAG,"GameMain");
        AppState.IsGameMain=true;


        goAfSDK.SendAFStatus_Non_organic();


        goAdjustSDK.SendAdjustStatus_Non_organic();
    }


    public void centeru3d_onProfileSignIn(String profileString)
    {
        goStatUMengSDK.SendProfileSignIn(profileString);
    }


    public void centeru3d_onEvent(String eventName)
    {
        goStatUMengSDK.SendEvent(eventName);
    }
    public void centeru3d_onEventValue(String eventName,int evValue)
    {
        goStatUMengSDK.SendEventValue(eventName,evValue);
    }
    public void centeru3d_onEventParam(String eventName,String param)
    {
        goStatUMengSDK.SendEventParam(eventName,param);
    }


    public void centeru3d_reportError(String error_info)
    {
        goStatUMengSDK.SendReportError(error_info);
    }


    public void centeru3d_AdjustEventStat(String eventName)
    {
        KZLog(U3D_Unity_LOG_TAG,"AdjustEventStat: "+eventName);
        if(goAdjustSDK!=null)
        {
            goAdjustSDK.AdjustUserEvent(eventName);
        }
    }


    //endregion  Game-----------End



    //region  SDK

    //region  Billing
    public void centeru3d_launchBillingFlow(String productId)
    {
    }

    public boolean centeru3d_isBillingInitSuccess()
    {
        KZLog(U3D_Unity_LOG_TAG,"isBillingInitSuccess: ");
        return false;
    }

    public void centeru3d_queryBillingProductDetails(String productId)
    {
        KZLog(U3D_Unity_LOG_TAG,"queryBillingProductDetails: " + productId);
    }

    public void centeru3d_queryBillingPurchaseHistory()
    {
        KZLog(U3D_Unity_LOG_TAG,"queryBillingPurchaseHistory: ");
    }


    public String centeru3d_getBillingProductPrice(String productId)
    {
        KZLog(U3D_Unity_LOG_TAG,"getBillingProductPrice: " + productId);
        return "$1";
    }

    public String centeru3d_getBillingProductOriginalPrice(String productId)
    {
        KZLog(U3D_Unity_LOG_TAG,"getBillingProductOriginalPrice: " + productId);
        return "$2";
    }


    //endregion  Billing




    //region  Ads

    public void centeru3d_preLoadInterstitialAd(String placementKey)
    {
        KZLog(U3D_Unity_LOG_TAG,"preLoadInterstitialAd placementKey : " + placementKey);
            goAdsSDK.PreLoadAd_Interstitial();
    }

    public void centeru3d_preLoadVideoAd(String placementKey)
    {
        KZLog(U3D_Unity_LOG_TAG,"preLoadVideoAd: placementKey" + placementKey);
        goAdsSDK.PreLoadAd_Video();
    }

    public void centeru3d_setIntstitlAdInterval(int interval)
    {
        KZLog(U3D_Unity_LOG_TAG,"setIntstitlAdInterval： "+interval);
    }



    public boolean centeru3d_isPreLoadIntersititialAd(String placementKey)
    {
        KZLog(U3D_Unity_LOG_TAG,"isPreLoadIntersititialAd placementKey : "+placementKey);
            return goAdsSDK.IsPreLoadAdSuccess_Interstitial();
    }





    public void centeru3d_showInterstitialAd(String placementKey)
    {
        KZLog(U3D_Unity_LOG_TAG,"showInterstitialAd placementKey : " + placementKey);
        goAdsSDK.ShowAd_Interstitial();
    }


    public boolean centeru3d_isPreLoadVideoAdSuccess(String placementKey)
    {
        KZLog(U3D_Unity_LOG_TAG,"isPreLoadVideoAdSuccess:" + placementKey);
        return goAdsSDK.IsPreLoadAdSuccess_Video();
    }


    public void centeru3d_showVideoAd(String placementKey)
    {
        KZLog(U3D_Unity_LOG_TAG,"showVideoAd placementKey : " + placementKey);
        goAdsSDK.ShowAd_Video();
    }


    public void centeru3d_showBannerAdView(int bottomSpace)
    {
        KZLog(U3D_Unity_LOG_TAG,"centeru3d_showBannerAdView");
        goAdsSDK.ShowAd_BannerView(bottomSpace);
    }


    public void centeru3d_hideBannerAdView()
    {
        KZLog(U3D_Unity_LOG_TAG,"centeru3d_hideBannerAdView");
        goAdsSDK.HideAd_BannerView();
    }

    public boolean centeru3d_debug()
    {
        return false;
    }
    //endregion  Ads

    //endregion  SDK-----------End

    public static void UnitySendMessage(final String fun, final String param)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage("[Channel]", fun, param);
            }
        });
    }

}
