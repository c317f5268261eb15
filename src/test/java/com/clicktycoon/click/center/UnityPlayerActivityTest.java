/*
 * Checks that a second start replaces the first. The new activity becomes SUPActivity and Unity's
 * current activity, shows the Unity player as content and builds a new game object and each
 * module. It also checks that UMeng init gets the configured keys. Non-organic flags stored by an
 * earlier run must be read back into the Adjust and AppsFlyer modules.
 */
package com.clicktycoon.click.center;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mockStatic;

import android.view.ViewGroup;

import com.cydavo.logic.aconst.PDataConst;
import com.cydavo.logic.amodule.GoopSAM_Game;
import com.cydavo.logic.setting.SdkAfSetting;
import com.cydavo.logic.setting.SdkUMengSetting;
import com.cydavo.logic.tool.PreferencesTool;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.mockito.MockedStatic;

public class UnityPlayerActivityTest extends AppStart
{
    @Test
    public void startShowsUnityInitsEveryModuleAndReadsStoredFlagsBack() throws Exception
    {
        // The start run by AppStart found no stored flag; writing the flags now means only the
        // next start can read them back.
        assertFalse(activity.goAdjustSDK.Adjust_isNon_organic);
        PreferencesTool.WriteBool(PDataConst.Adjust_isNon_organic, true);
        PreferencesTool.WriteBool(PDataConst.AF_isNon_organic, true);
        // Cleared so that the later non-empty check proves this start set AF_UId again.
        SdkAfSetting.AF_UId = "";

        UnityPlayerActivity next;
        // UMConfigure is mocked only around this start, so its static calls are recorded instead
        // of run.
        try (MockedStatic<UMConfigure> umeng = mockStatic(UMConfigure.class)) {
            next = StartExample.start();
            umeng.verify(() -> UMConfigure.init(next, SdkUMengSetting.UMeng_AppKey, SdkUMengSetting.UMeng_Channel, UMConfigure.DEVICE_TYPE_PHONE, ""));
        }

        assertSame(next, UnityPlayerActivity.SUPActivity);
        assertSame(next, UnityPlayer.currentActivity);
        assertTrue(((ViewGroup) next.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertNotSame(game, GoopSAM_Game.Instance);
        assertTrue(next.goAdjustSDK.Adjust_isNon_organic);
        assertTrue(next.goAfSDK.AF_isNon_organic);
        assertFalse(SdkAfSetting.AF_UId.isEmpty());
        assertTrue(next.goStatTapDBSDK != null && next.goAdsSDK != null && next.goReviewApiSDK != null);
    }
}
