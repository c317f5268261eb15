/*
 * Wraps AppLovin MAX for the game. Init starts the SDK and builds one interstitial, one rewarded
 * ad and one banner view, each with its own listener plus the shared revenue listener. The
 * preload, readiness and show methods act on those objects, so Init must run before any of them.
 * Show calls do nothing unless the ad reports ready. The rewarded listener turns reward, close and
 * failed display into Unity messages, while the other listeners only log. Banner changes are
 * posted to the UI thread because they touch the view tree.
 */
package com.cydavo.logic.amodule;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.clicktycoon.click.center.UnityPlayerActivity;
import com.cydavo.logic.setting.SdkAdsSetting;

public class GoopSAM_Ads
{
    /**
     * Set by Init; used to show ads and to find the content view for the banner.
     */
    private Activity currActivity;

    /**
     * Log switch read by KZLog; when false, the listeners' log lines are dropped.
     */
    private boolean KZ_isLog = true;
    private String  Ads_LOG_TAG = "NSDK_Ads_LOG_TAG";

    private MaxInterstitialAd interstitialAd;
    private MaxRewardedAd rewardedAd;
    private MaxAdView bannerAdView;

    //region  Listeners
    /**
     * Every ad's revenue goes to Adjust.
     */
    private final MaxAdRevenueListener adRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            // Relies on UnityPlayerActivity.SUPActivity and its goAdjustSDK being set, which
            // onCreate does before this module's Init runs.
            UnityPlayerActivity.SUPActivity.goAdjustSDK.AdjustTrackMaxEvent(ad);
        }
    };

    /**
     * Interstitial events are only logged and nothing goes to Unity, so the game learns readiness
     * only by polling IsPreLoadAdSuccess_Interstitial.
     */
    private final MaxAdListener interstitialAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) { KZLog(Ads_LOG_TAG, "interstitial loaded"); }
        @Override
        public void onAdDisplayed(MaxAd ad) { KZLog(Ads_LOG_TAG, "interstitial displayed"); }
        @Override
        public void onAdHidden(MaxAd ad) { KZLog(Ads_LOG_TAG, "interstitial hidden"); }
        @Override
        public void onAdClicked(MaxAd ad) { KZLog(Ads_LOG_TAG, "interstitial clicked"); }
        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) { KZLog(Ads_LOG_TAG, "interstitial load failed: " + error.getCode()); }
        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) { KZLog(Ads_LOG_TAG, "interstitial display failed: " + error.getCode()); }
    };

    /**
     * Tells the game of the reward, and of the close whether the video was shown or failed to show.
     */
    private final MaxRewardedAdListener videoAdListener = new MaxRewardedAdListener() {
        // The reward message carries no amount; the MaxReward is ignored.
        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) { GoopSAM_Game.UnitySendMessage("OnVideoAdReward", ""); }
        @Override
        public void onAdLoaded(MaxAd ad) { KZLog(Ads_LOG_TAG, "video loaded"); }
        @Override
        public void onAdDisplayed(MaxAd ad) { KZLog(Ads_LOG_TAG, "video displayed"); }
        // Hidden and failed display both send OnVideoAdClose, so the game gets a close whether or
        // not the video played.
        @Override
        public void onAdHidden(MaxAd ad) { GoopSAM_Game.UnitySendMessage("OnVideoAdClose", ""); }
        @Override
        public void onAdClicked(MaxAd ad) { KZLog(Ads_LOG_TAG, "video clicked"); }
        // A load failure is only logged; the game sees it only as IsPreLoadAdSuccess_Video staying
        // false.
        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) { KZLog(Ads_LOG_TAG, "video load failed: " + error.getCode()); }
        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) { GoopSAM_Game.UnitySendMessage("OnVideoAdClose", ""); }
    };

    /**
     * Banner events are only logged; none of them reaches Unity.
     */
    private final MaxAdViewAdListener bannerAdListener = new MaxAdViewAdListener() {
        @Override
        public void onAdExpanded(MaxAd ad) { KZLog(Ads_LOG_TAG, "banner expanded"); }
        @Override
        public void onAdCollapsed(MaxAd ad) { KZLog(Ads_LOG_TAG, "banner collapsed"); }
        @Override
        public void onAdLoaded(MaxAd ad) { KZLog(Ads_LOG_TAG, "banner loaded"); }
        @Override
        public void onAdDisplayed(MaxAd ad) { KZLog(Ads_LOG_TAG, "banner displayed"); }
        @Override
        public void onAdHidden(MaxAd ad) { KZLog(Ads_LOG_TAG, "banner hidden"); }
        @Override
        public void onAdClicked(MaxAd ad) { KZLog(Ads_LOG_TAG, "banner clicked"); }
        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) { KZLog(Ads_LOG_TAG, "banner load failed: " + error.getCode()); }
        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) { KZLog(Ads_LOG_TAG, "banner display failed: " + error.getCode()); }
    };
    //endregion  Listeners-----------End

    //region  On
    public void Init(Activity currActivity)
    {
        // Stored first because every later show call and the banner runnable use it.
        this.currActivity = currActivity;

        // Initialisation completes asynchronously; the ad objects below are built at once without
        // waiting for onSdkInitialized.
        AppLovinSdk.getInstance(currActivity).initialize(
                AppLovinSdkInitializationConfiguration.builder(SdkAdsSetting.Max_SdkKey, currActivity)
                        .setMediationProvider(AppLovinMediationProvider.MAX).build(),
                new AppLovinSdk.SdkInitializationListener() {
                    @Override
                    public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                        KZLog(Ads_LOG_TAG, "MAX initialized");
                    }
                });

        interstitialAd = new MaxInterstitialAd(SdkAdsSetting.Max_Interstitial_Id, currActivity);
        interstitialAd.setListener(interstitialAdListener);
        interstitialAd.setRevenueListener(adRevenueListener);

        // The rewarded ad comes from MaxRewardedAd.getInstance by unit id, whereas the
        // interstitial and banner are constructed.
        rewardedAd = MaxRewardedAd.getInstance(SdkAdsSetting.Max_Rewarded_Id, currActivity);
        rewardedAd.setListener(videoAdListener);
        rewardedAd.setRevenueListener(adRevenueListener);

        // The banner is built here but placed in no layout; ShowAd_BannerView attaches it later.
        bannerAdView = new MaxAdView(SdkAdsSetting.Max_Banner_Id, currActivity);
        bannerAdView.setListener(bannerAdListener);
        bannerAdView.setRevenueListener(adRevenueListener);
    }
    //endregion  On-----------End

    //region  Interstitial
    public void PreLoadAd_Interstitial()
    {
        // Loading is asynchronous; the outcome arrives in interstitialAdListener.
        interstitialAd.loadAd();
    }

    public boolean IsPreLoadAdSuccess_Interstitial()
    {
        return interstitialAd.isReady();
    }

    public void ShowAd_Interstitial()
    {
        // When the ad is not ready, the call does nothing and the caller gets no message about it.
        if (interstitialAd.isReady())
        {
            interstitialAd.showAd(currActivity);
        }
    }
    //endregion  Interstitial-----------End

    //region  Video
    public void PreLoadAd_Video()
    {
        rewardedAd.loadAd();
    }

    public boolean IsPreLoadAdSuccess_Video()
    {
        return rewardedAd.isReady();
    }

    public void ShowAd_Video()
    {
        // Same guard as the interstitial: a skipped show sends no OnVideoAdClose, so the game gets
        // no close for it.
        if (rewardedAd.isReady())
        {
            rewardedAd.showAd(currActivity);
        }
    }
    //endregion  Video-----------End

    //region  Banner
    /**
     * Places the banner at the bottom of the activity's content, bottomSpace pixels above the
     * bottom edge, then loads and shows it.
     */
    public void ShowAd_BannerView(final int bottomSpace)
    {
        // View changes must happen on the UI thread, so the work is posted; when called off that
        // thread, the caller returns before the banner is placed.
        currActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Full width and 50 dp tall, converted to pixels, pinned to the bottom centre of
                // the content view.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(currActivity, 50),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                // bottomSpace is in pixels, not dp: a value of 40 leaves 40 pixels between the
                // banner and the bottom edge.
                params.bottomMargin = bottomSpace;
                bannerAdView.setLayoutParams(params);
                // Adding only when unattached lets repeated calls re-lay out and reload the same
                // view; adding a view that already has a parent throws.
                if (bannerAdView.getParent() == null)
                {
                    ((ViewGroup) currActivity.findViewById(android.R.id.content)).addView(bannerAdView);
                }
                bannerAdView.setVisibility(View.VISIBLE);
                // Every show reloads and restarts auto refresh, which HideAd_BannerView stops.
                bannerAdView.loadAd();
                bannerAdView.startAutoRefresh();
            }
        });
    }

    public void HideAd_BannerView()
    {
        currActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Refresh stops so no loads run while the banner is gone; the view stays attached,
                // so the next show only re-lays it out and makes it visible.
                bannerAdView.stopAutoRefresh();
                bannerAdView.setVisibility(View.GONE);
            }
        });
    }
    //endregion  Banner-----------End

    public void KZLog(String tag, String s)
    {
        if (KZ_isLog)
        {
            Log.d(tag, s);
        }
    }
}
