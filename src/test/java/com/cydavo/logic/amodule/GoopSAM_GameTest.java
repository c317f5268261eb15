/*
 * Checks the methods the Unity game calls on GoopSAM_Game under Robolectric. These cover device
 * and app info getters, the advertising id fetched at init, clipboard and toast, Play Store links
 * and the in-app review flow. They also cover forwarding of statistics to UMeng, Adjust and
 * AppsFlyer, and the one-time message to Unity for a non-organic user. Third-party entry points
 * are replaced inside each test with static mocks or shadows, and results are read back from
 * Robolectric shadows or from unityMessages(). The game, activity and await helper come from
 * AppStart.
 */
package com.cydavo.logic.amodule;

import static com.clicktycoon.click.center.StartExample.unityMessages;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyMap;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.clicktycoon.click.center.AppStart;
import com.clicktycoon.click.center.StartExample;
import com.clicktycoon.click.center.UnityPlayerActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class GoopSAM_GameTest extends AppStart
{
    @Test
    public void deviceAndAppInfo()
    {
        try (MockedStatic<AppsFlyerLib> af = mockStatic(AppsFlyerLib.class)) {
            AppsFlyerLib lib = mock(AppsFlyerLib.class);
            af.when(AppsFlyerLib::getInstance).thenReturn(lib);
            // dev_model both returns the model and logs af_online_login with a pass_time value,
            // which is why the static mock is open around this single call.
            assertEquals(Build.MODEL, game.centeru3d_dev_model());
            verify(lib).logEvent(eq(activity), eq("af_online_login"), argThat(m -> m.containsKey("pass_time")), any());
        }
        // Expected values are what these getters return on the Robolectric test device for this
        // build. The array form reports the first mismatching index, so the expected order must
        // follow the getter list below.
        assertArrayEquals(new Object[]{Build.MANUFACTURER, "1.0.3", 4, "aid", "", Build.VERSION.SDK_INT, "com.clicktycoon.click.center", "", "", false, false, "", false, "US", "en_US", false},
                new Object[]{game.centeru3d_dev_fac(), game.centeru3d_ver(), game.centeru3d_ver_code(), game.centeru3d_aid(), game.centeru3d_os_ver(), game.centeru3d_sdk_int(), game.centeru3d_pg(),
                        game.centeru3d_imsi(), game.centeru3d_umid(), game.centeru3d_isVPN(), game.centeru3d_isProxy(), game.centeru3d_channel(), game.centeru3d_isRoot(),
                        game.centeru3d_getCountry(), game.centeru3d_lang(), game.centeru3d_debug()});
    }

    /**
     * Play services as a phone that has them answers.
     */
    @Implements(AdvertisingIdClient.class)
    public static class ShadowAdvertisingIdClient
    {
        /**
         * Robolectric swaps this static method in for the real one in tests whose Config lists
         * this shadow, so no Play services call is made.
         */
        @Implementation
        public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context)
        {
            // The second argument is the limit-ad-tracking flag, left off.
            return new AdvertisingIdClient.Info("38400000-8cf0-11bd-b23e-10b96e40000d", false);
        }
    }

    @Test
    @Config(shadows = ShadowAdvertisingIdClient.class)
    public void idfaIsTheIdThatInitFetched() throws Exception
    {
        // The id is fetched off the test thread during init, so the test polls until it is set
        // before comparing.
        await(() -> game.centeru3d_idfa() != null);
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", game.centeru3d_idfa());
    }

    @Test
    public void copyPutsTextOnClipboardAndToastsOnlyANonEmptyHint()
    {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        game.centeru3d_copy("INVITE-42", "Copied");
        assertEquals("INVITE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A non-empty hint gives one toast with exactly that text.
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        game.centeru3d_copy("INVITE-43", "");
        assertEquals("INVITE-43", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The count stays at one: with an empty hint the text is still copied but no toast is
        // shown.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void toastShowsText()
    {
        game.centeru3d_toast("Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storePageOpensPlayStoreDetails()
    {
        game.centeru3d_openAppInGooglePlayByWeb("com.example.a");
        // getNextStartedActivity pops intents in start order, so each is taken right after its own
        // call.
        Intent byWeb = shadowOf(activity).getNextStartedActivity();
        game.centeru3d_openAppInGooglePlayByPg("com.example.b");
        Intent byPg = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, byWeb.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.a", byWeb.getDataString());
        assertEquals(Intent.ACTION_VIEW, byPg.getAction());
        // Both helpers end at the same https details page, differing only in the package id.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.b", byPg.getDataString());
    }

    @Test
    public void rateLaunchesReviewFlowWhenRequestSucceeds() throws Exception
    {
        // The fake answers review requests without Play services; the spy lets launchReviewFlow be
        // verified.
        ReviewManager review = spy(new FakeReviewManager(activity));
        try (MockedStatic<ReviewManagerFactory> factory = mockStatic(ReviewManagerFactory.class)) {
            // The factory is stubbed before a fresh start, so the new activity's instance, reached
            // through GoopSAM_Game.Instance, gets the fake.
            factory.when(() -> ReviewManagerFactory.create(any())).thenReturn(review);
            UnityPlayerActivity started = StartExample.start();
            GoopSAM_Game.Instance.centeru3d_rate();
            // Runs the request's completion posted to the main looper, which is where the review
            // flow is launched.
            shadowOf(Looper.getMainLooper()).idle();
            verify(review).launchReviewFlow(eq(started), any(ReviewInfo.class));
        }
    }

    @Test
    public void statisticsReachUMeng()
    {
        // Without stubbing, the mocked static calls do nothing; each verify only checks that the
        // call was forwarded with the activity as context.
        try (MockedStatic<MobclickAgent> umeng = mockStatic(MobclickAgent.class)) {
            game.centeru3d_onProfileSignIn("player-7");
            game.centeru3d_onEvent("level_start");
            game.centeru3d_onEventValue("coins", 120);
            game.centeru3d_onEventParam("shop", "sword");
            game.centeru3d_reportError("boom");
            umeng.verify(() -> MobclickAgent.onProfileSignIn("player-7"));
            umeng.verify(() -> MobclickAgent.onEvent(activity, "level_start"));
            // The attribute map is not checked, only the event name and the value 120.
            umeng.verify(() -> MobclickAgent.onEventValue(eq(activity), eq("coins"), anyMap(), eq(120)));
            umeng.verify(() -> MobclickAgent.onEvent(activity, "shop", "sword"));
            umeng.verify(() -> MobclickAgent.reportError(activity, "boom"));
        }
    }

    @Test
    public void adjustEventStatTracksTheToken()
    {
        try (MockedStatic<Adjust> adjust = mockStatic(Adjust.class)) {
            game.centeru3d_AdjustEventStat("lvl010");
            ArgumentCaptor<AdjustEvent> event = ArgumentCaptor.forClass(AdjustEvent.class);
            adjust.verify(() -> Adjust.trackEvent(event.capture()));
            // The token passed in must come out unchanged as the event's token.
            assertEquals("lvl010", event.getValue().eventToken);
        }
    }

    @Test
    public void gameMainSendsNoWithTheWindOnceForAFlaggedUser()
    {
        activity.goAdjustSDK.OnAdjustStatus_Non_organic();
        activity.goAfSDK.OnAFStatus_Non_organic();
        // Setting both non-organic flags sends nothing to Unity by itself.
        assertEquals(Collections.emptyList(), unityMessages());

        game.centeru3d_GameMain();
        game.centeru3d_GameMain();
        // Two calls give one message, which is game object "[Channel]", method OnNoWithTheWind and
        // an empty argument in the object.method(arg) form.
        assertEquals(Collections.singletonList("[Channel].OnNoWithTheWind()"), unityMessages());
    }
}
