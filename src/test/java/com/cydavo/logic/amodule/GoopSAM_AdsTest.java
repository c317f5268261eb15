/*
 * Drives GoopSAM_Ads through the game's centeru3d calls on a freshly started app. The real MAX
 * objects do not report ready here. The tests therefore swap mocked ads into private fields to
 * reach the show branches, and pull listeners out by reflection to fire SDK events. They then read
 * the Unity messages and Adjust calls that each event produces.
 */
package com.cydavo.logic.amodule;

import static com.clicktycoon.click.center.StartExample.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.clicktycoon.click.center.AppStart;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;


public class GoopSAM_AdsTest extends AppStart
{
    /**
     * A mocked ad whose revenue, network, unit and placement the revenue test expects to see
     * forwarded to Adjust.
     */
    private MaxAd ad()
    {
        MaxAd ad = mock(MaxAd.class);
        when(ad.getRevenue()).thenReturn(0.0125);
        when(ad.getNetworkName()).thenReturn("AppLovin");
        when(ad.getAdUnitId()).thenReturn("1b2c3d4e5f6a7b8c");
        when(ad.getPlacement()).thenReturn("shop");
        return ad;
    }

    @Test
    public void interstitialShowsOnlyWhenReady()
    {
        game.centeru3d_preLoadInterstitialAd("main");
        // Idling the main looper runs anything posted, yet the real interstitial still reports not
        // ready.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.centeru3d_isPreLoadIntersititialAd("main"));
        game.centeru3d_showInterstitialAd("main");
        // No activity was started, so nothing was shown.
        assertNull(shadowOf(activity).getNextStartedActivity());

        MaxInterstitialAd ready = mock(MaxInterstitialAd.class);
        when(ready.isReady()).thenReturn(true);
        // A mocked ready ad replaces the real one so that the show branch runs.
        ReflectionHelpers.setField(activity.goAdsSDK, "interstitialAd", ready);
        game.centeru3d_showInterstitialAd("main");
        verify(ready).showAd(activity);
    }

    @Test
    public void videoShowsWhenReadyAndTellsUnityOfRewardAndClose()
    {
        game.centeru3d_preLoadVideoAd("main");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.centeru3d_isPreLoadVideoAdSuccess("main"));
        MaxRewardedAd notReady = mock(MaxRewardedAd.class);
        // The mock's isReady defaults to false, so the first show is skipped.
        ReflectionHelpers.setField(activity.goAdsSDK, "rewardedAd", notReady);
        game.centeru3d_showVideoAd("main");
        verify(notReady, never()).showAd(activity);
        when(notReady.isReady()).thenReturn(true);
        game.centeru3d_showVideoAd("main");
        verify(notReady).showAd(activity);

        // The listener is fired by hand: a reward, then hidden and failed display, each of which
        // sends a close.
        MaxRewardedAdListener listener = ReflectionHelpers.getField(activity.goAdsSDK, "videoAdListener");
        listener.onUserRewarded(ad(), mock(MaxReward.class));
        listener.onAdHidden(ad());
        listener.onAdDisplayFailed(ad(), mock(MaxError.class));
        // Messages read as channel, method and argument; an empty argument leaves empty
        // parentheses.
        assertEquals(Arrays.asList("[Channel].OnVideoAdReward()", "[Channel].OnVideoAdClose()", "[Channel].OnVideoAdClose()"), unityMessages());
    }

    @Test
    public void bannerStandsAtTheBottomWithTheGivenSpaceAndHidesAgain()
    {
        // No looper idle is needed, since runOnUiThread runs the work at once on the UI thread.
        game.centeru3d_showBannerAdView(40);
        MaxAdView banner = ReflectionHelpers.getField(activity.goAdsSDK, "bannerAdView");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertSame(activity.findViewById(android.R.id.content), banner.getParent());
        // Only the vertical part of gravity is compared, because horizontal centring is set too.
        assertEquals(Gravity.BOTTOM, params.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        // The margin equals the pixels passed in, with no dp conversion.
        assertEquals(40, params.bottomMargin);
        assertEquals(View.VISIBLE, banner.getVisibility());

        game.centeru3d_hideBannerAdView();
        // Hiding changes only visibility; the banner stays attached.
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void adRevenueReachesAdjust()
    {
        MaxAdRevenueListener listener = ReflectionHelpers.getField(activity.goAdsSDK, "adRevenueListener");
        try (MockedStatic<Adjust> adjust = mockStatic(Adjust.class)) {
            listener.onAdRevenuePaid(ad());
            ArgumentCaptor<AdjustAdRevenue> revenue = ArgumentCaptor.forClass(AdjustAdRevenue.class);
            adjust.verify(() -> Adjust.trackAdRevenue(revenue.capture()));
            AdjustAdRevenue sent = revenue.getValue();
            // Revenue goes out as AppLovin MAX revenue in USD, with the ad's network, unit and
            // placement; 0.0125 passes through unchanged.
            assertEquals(Arrays.asList("applovin_max_sdk", 0.0125, "USD", "AppLovin", "1b2c3d4e5f6a7b8c", "shop"),
                    Arrays.asList(sent.source, sent.revenue, sent.currency, sent.adRevenueNetwork, sent.adRevenueUnit, sent.adRevenuePlacement));
        }
    }
}
