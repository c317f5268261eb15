package com.clicktycoon.click.center;

import com.cydavo.logic.amodule.GoopSAM_Game;
import com.cydavo.logic.astate.AppState;
import com.cydavo.logic.pserve.AdjustServe;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Each test begins as a new process does, with the app as the start builds it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppStart
{
    protected UnityPlayerActivity activity;
    protected GoopSAM_Game game;

    @Before
    public void startApp() throws Exception
    {
        ReflectionHelpers.setStaticField(AdjustServe.class, "mAdjustServe", null);
        AppState.IsNonOrganicUser = false;
        AppState.IsYjOnNoWithTheWind = false;
        activity = StartExample.start();
        game = GoopSAM_Game.Instance;
    }

    /**
     * Waits up to five seconds for what another thread does.
     */
    protected static boolean await(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }
}
