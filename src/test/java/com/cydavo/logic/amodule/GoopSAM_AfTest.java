/*
 * Tests the AppsFlyer side of the SDK layer under Robolectric, using the activity inherited from
 * AppStart. Startup must init AppsFlyer with the dev key and a conversion listener whose status
 * ends up in preferences. A once-a-minute id check against a local HTTP server must reschedule
 * itself until the AppsFlyer uid is listed, then report non-organic and cancel its timer. The
 * event helpers must pass names and values through to logEvent.
 */
package com.cydavo.logic.amodule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.clicktycoon.click.center.AppStart;
import com.clicktycoon.click.center.StartExample;
import com.clicktycoon.click.center.UnityPlayerActivity;
import com.cydavo.gamedata.IdCheckServer;
import com.cydavo.logic.aconst.PDataConst;
import com.cydavo.logic.pserve.AfServe;
import com.cydavo.logic.setting.SdkAfSetting;
import com.cydavo.logic.setting.SdkCurrSetting;
import com.cydavo.logic.tool.PreferencesTool;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoopSAM_AfTest extends AppStart
{
    @Test
    public void nonOrganicConversionDataIsStored() throws Exception
    {
        // The static mock must be open before StartExample.start(), so the getInstance call made
        // during startup returns the mock and its init call can be captured.
        try (MockedStatic<AppsFlyerLib> af = mockStatic(AppsFlyerLib.class)) {
            AppsFlyerLib lib = mock(AppsFlyerLib.class);
            af.when(AppsFlyerLib::getInstance).thenReturn(lib);
            UnityPlayerActivity started = StartExample.start();
            ArgumentCaptor<AppsFlyerConversionListener> listener = ArgumentCaptor.forClass(AppsFlyerConversionListener.class);
            verify(lib).init(eq(SdkAfSetting.AF_Dev_Key), listener.capture(), eq(started));

            // Organic is fed first so the flag is seen false before the Non-organic answer turns
            // it true; the second assert then proves a write and not a leftover default.
            listener.getValue().onConversionDataSuccess(Collections.<String, Object>singletonMap("af_status", "Organic"));
            assertFalse(PreferencesTool.ReadBool(PDataConst.AF_isNon_organic));
            listener.getValue().onConversionDataSuccess(Collections.<String, Object>singletonMap("af_status", "Non-organic"));
            assertTrue(PreferencesTool.ReadBool(PDataConst.AF_isNon_organic));
        }
    }

    @Test
    public void idCheckRunsEachMinuteUntilTheServerListsTheAfUid() throws Exception
    {
        // Copy-on-write because the server's handler thread reads this list while the test thread
        // adds to it.
        List<String> nonOrganicIds = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port. The server answers status 1 only for a listed
        // id, and only when the query is signed with this same secret.
        HttpServer server = IdCheckServer.start(0, SdkCurrSetting.app_sercret, nonOrganicIds);
        StartExample.pointChecksAt(server);
        // Spied so the non-organic callback can be verified while the real method still runs.
        activity.goAfSDK = spy(activity.goAfSDK);
        AfServe afServe = new AfServe();
        Timer timer = mock(Timer.class);
        // A mock timer records each schedule call instead of waiting out the real 60000 ms delay.
        ReflectionHelpers.setField(afServe, "timer", timer);
        afServe.Init(activity);
        ArgumentCaptor<TimerTask> check = ArgumentCaptor.forClass(TimerTask.class);
        verify(timer).schedule(check.capture(), eq(60000L));
        TimerTask first = check.getValue();
        first.run();
        // The list is still empty, so the server answers status 0 and the check must reschedule.
        // times(2) counts the schedule from Init plus this one, and the timeout lets the HTTP
        // round trip finish on another thread.
        verify(timer, timeout(5000).times(2)).schedule(check.capture(), eq(60000L));
        // Timer.schedule rejects a task that was already scheduled, so each round must hand it a
        // fresh TimerTask.
        assertNotSame(first, check.getValue());

        // From here the server answers status 1 for this uid, so the next run should report
        // non-organic and cancel the timer rather than reschedule.
        nonOrganicIds.add(SdkAfSetting.AF_UId);
        check.getValue().run();
        verify(activity.goAfSDK, timeout(5000)).OnAFStatus_Non_organic();
        verify(timer, timeout(5000)).cancel();
        // A delay of 0 stops the server at once, with no grace period.
        server.stop(0);
    }

    @Test
    public void eventsReachAppsFlyerWithTheirValues()
    {
        try (MockedStatic<AppsFlyerLib> af = mockStatic(AppsFlyerLib.class)) {
            AppsFlyerLib lib = mock(AppsFlyerLib.class);
            af.when(AppsFlyerLib::getInstance).thenReturn(lib);
            activity.goAfSDK.AF_TrackEvent("level_up");
            activity.goAfSDK.AF_TrackTimeEvent("first_win");
            activity.goAfSDK.AF_IAPTrackEvent();
            // A plain event carries null values; the last matcher accepts any listener.
            verify(lib).logEvent(eq(activity), eq("level_up"), isNull(), any());
            verify(lib).logEvent(eq(activity), eq("first_win"), argThat(values -> values.get("pass_time") != null), any());
            // The purchase goes through the three-argument logEvent, with no listener.
            verify(lib).logEvent(eq(activity), eq("af_purchase"), argThat(values -> "USD".equals(values.get("af_currency"))));
        }
    }
}
