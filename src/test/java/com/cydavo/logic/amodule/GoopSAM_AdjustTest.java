/*
 * Tests the Adjust wiring on a freshly started app. The cases cover attribution storing the
 * non-organic flag, the id check against a local server, purchase and subscription tracking, and
 * the cached Google advertising id. The tests take AdjustServe's private listeners and timer task
 * by reflection and drive them directly. Adjust's static methods are mocked so that calls are
 * recorded, not sent. AppStart clears the AdjustServe singleton before each test, so getInstance
 * here gives an instance from this test.
 */
package com.cydavo.logic.amodule;

import static com.clicktycoon.click.center.StartExample.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.after;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustPlayStoreSubscription;
import com.adjust.sdk.OnDeviceIdsRead;
import com.clicktycoon.click.center.AppStart;
import com.clicktycoon.click.center.StartExample;
import com.cydavo.gamedata.IdCheckServer;
import com.cydavo.logic.aconst.PDataConst;
import com.cydavo.logic.astate.AppState;
import com.cydavo.logic.pserve.AdjustServe;
import com.cydavo.logic.pserve.AdjustServe_ChangedListener;
import com.cydavo.logic.pserve.AdjustServe_IdQueryListener;
import com.cydavo.logic.setting.SdkAdjustSetting;
import com.cydavo.logic.setting.SdkCurrSetting;
import com.cydavo.logic.tool.PreferencesTool;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.TimerTask;

public class GoopSAM_AdjustTest extends AppStart
{
    /**
     * Only network is set; the tests vary it between an organic and a paid network.
     */
    private static AdjustAttribution attribution(String network)
    {
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = network;
        return attribution;
    }

    @Test
    public void nonOrganicAttributionIsStoredAndReadByTheNextStart() throws Exception
    {
        // The listener that AdjustServe keeps is taken out and called directly, in place of
        // Adjust's own callback.
        AdjustServe_ChangedListener listener = ReflectionHelpers.getField(AdjustServe.getInstance(), "mAdjustServeChangedListener");
        // An Organic network leaves the stored flag false.
        listener.attributionChangedSucceeded(attribution("Organic"));
        assertFalse(PreferencesTool.ReadBool(PDataConst.Adjust_isNon_organic));

        // Another network sets both the stored flag and AppState.IsNonOrganicUser.
        listener.attributionChangedSucceeded(attribution("Facebook Installs"));
        assertTrue(PreferencesTool.ReadBool(PDataConst.Adjust_isNon_organic));
        assertTrue(AppState.IsNonOrganicUser);
        // Two identical messages, because each of the two attribution changes, organic or not,
        // sends OnInstallAttributionEnd.
        assertEquals(Collections.nCopies(2, "[Channel].OnInstallAttributionEnd()"), unityMessages());
        // A new start reads the stored flag, so its module comes up non-organic without any new
        // attribution.
        assertTrue(StartExample.start().goAdjustSDK.Adjust_isNon_organic);
    }

    @Test
    public void idCheckAgainstTheServerFlagsAListedId() throws Exception
    {
        // Port 0 lets the system pick a free port; only adid-7 is listed on the server.
        HttpServer server = IdCheckServer.start(0, SdkCurrSetting.app_sercret, Collections.singletonList("adid-7"));
        StartExample.pointChecksAt(server);
        AdjustServe serve = AdjustServe.getInstance();
        // The Adjust id is set by reflection so the query sends the listed id.
        ReflectionHelpers.setField(serve, "adjust_id", "adid-7");
        // The timer task is run by hand below instead of waiting for its timer.
        TimerTask check = ReflectionHelpers.getField(serve, "timeoutTask");
        // A spy keeps the real listener's behaviour, so a success still writes the stored flag,
        // while its calls can be verified.
        AdjustServe_IdQueryListener listener = spy((AdjustServe_IdQueryListener) ReflectionHelpers.getField(serve, "mAdjustServeIdQueryListener"));

        // An empty app id gives onFail at once, before any server call is awaited.
        serve.StartAdjustQuery("", SdkCurrSetting.package_name, SdkCurrSetting.app_sercret, listener);
        verify(listener).onFail();

        // With a wrong secret, no onSuccess comes within a second and the flag stays unset.
        serve.StartAdjustQuery(SdkCurrSetting.app_id, SdkCurrSetting.package_name, "other-secret", listener);
        check.run();
        verify(listener, after(1000).never()).onSuccess();
        assertFalse(PreferencesTool.ReadBool(PDataConst.Adjust_isNon_organic));

        // The matching secret and listed id give onSuccess on another thread, hence the timeout
        // and the polling await for the flag.
        serve.StartAdjustQuery(SdkCurrSetting.app_id, SdkCurrSetting.package_name, SdkCurrSetting.app_sercret, listener);
        check.run();
        verify(listener, timeout(5000)).onSuccess();
        assertTrue(await(() -> PreferencesTool.ReadBool(PDataConst.Adjust_isNon_organic)));
        server.stop(0);
    }

    @Test
    public void purchaseAndSubscriptionReachAdjustForGpaOrdersOnly()
    {
        // Only orders starting with GPA reach Adjust, so exactly one trackEvent and one
        // trackPlayStoreSubscription are verified out of two calls each.
        try (MockedStatic<Adjust> adjust = mockStatic(Adjust.class)) {
            // 4990000 micros is sent as a revenue of 4.99: the amount is divided by 1,000,000.
            activity.goAdjustSDK.AdjustInAppPayEvent(4990000, "EUR", "GPA.3312-1");
            activity.goAdjustSDK.AdjustInAppPayEvent(4990000, "EUR", "TEST.1");
            // Unlike the purchase, the subscription price stays in micros: 9990000 is sent as is.
            activity.goAdjustSDK.AdjustSubsPayTracking(9990000L, "USD", "vip", "GPA.77", "sig", "token", 1700000000000L);
            activity.goAdjustSDK.AdjustSubsPayTracking(9000000L, "USD", "vip", "TEST.2", "sig", "token", 1700000000000L);

            ArgumentCaptor<AdjustEvent> event = ArgumentCaptor.forClass(AdjustEvent.class);
            adjust.verify(() -> Adjust.trackEvent(event.capture()));
            assertEquals(Arrays.asList(SdkAdjustSetting.Adjust_IAPToken, 4.99, "EUR", "GPA.3312-1"),
                    Arrays.asList(event.getValue().eventToken, event.getValue().revenue, event.getValue().currency, event.getValue().orderId));

            ArgumentCaptor<AdjustPlayStoreSubscription> subscription = ArgumentCaptor.forClass(AdjustPlayStoreSubscription.class);
            adjust.verify(() -> Adjust.trackPlayStoreSubscription(subscription.capture()));
            assertEquals(Arrays.asList(9990000L, "USD", "GPA.77", 1700000000000L), Arrays.asList(subscription.getValue().getPrice(),
                    subscription.getValue().getCurrency(), subscription.getValue().getOrderId(), subscription.getValue().getPurchaseTime()));
        }
    }

    @Test
    public void googleIdIsAnsweredThenCached()
    {
        try (MockedStatic<Adjust> adjust = mockStatic(Adjust.class)) {
            // The mocked getGoogleAdId answers synchronously through the callback with a fixed id.
            adjust.when(() -> Adjust.getGoogleAdId(any(), any())).thenAnswer(call -> {
                ((OnDeviceIdsRead) call.getArgument(1)).onGoogleAdIdRead("38400000-8cf0-11bd-b23e-10b96e40000d");
                return null;
            });
            AdjustServe.GoogleIdListenter listener = mock(AdjustServe.GoogleIdListenter.class);
            AdjustServe.getInstance().getGoogleId(listener);
            // The second call is answered from the cache: the listener hears the id twice, but
            // Adjust is asked only once.
            AdjustServe.getInstance().getGoogleId(listener);
            verify(listener, times(2)).GoogleAdIdRead("38400000-8cf0-11bd-b23e-10b96e40000d");
            adjust.verify(() -> Adjust.getGoogleAdId(any(), any()));
        }
    }
}
