/*
 * Shows a Unity player as the activity's content, then builds each SDK module and hands them all
 * to a new GoopSAM_Game. The order in onCreate matters. SUPActivity is set before any module
 * exists, because listeners reach modules through it. PreferencesTool is initialised before the
 * modules so that stored flags can be read at start.
 */
package com.clicktycoon.click.center;

import android.app.Activity;
import android.os.Bundle;

import com.cydavo.logic.amodule.GoopSAM_Adjust;
import com.cydavo.logic.amodule.GoopSAM_Ads;
import com.cydavo.logic.amodule.GoopSAM_Af;
import com.cydavo.logic.amodule.GoopSAM_Game;
import com.cydavo.logic.amodule.GoopSAM_JtTapDB;
import com.cydavo.logic.amodule.GoopSAM_JtUMeng;
import com.cydavo.logic.amodule.GoopSAM_ReviewApi;
import com.cydavo.logic.tool.PreferencesTool;
import com.unity3d.player.UnityPlayer;

/**
 * The start: shows the Unity player and creates the SDK modules that the game's C# calls.
 */
public class UnityPlayerActivity extends Activity
{
    /**
     * Static handle to the most recently created activity; each onCreate overwrites it, and
     * GoopSAM_Ads's revenue listener goes through it to reach goAdjustSDK.
     */
    public static UnityPlayerActivity SUPActivity;

    protected UnityPlayer mUnityPlayer;

    public GoopSAM_JtUMeng goStatUMengSDK;
    public GoopSAM_JtTapDB goStatTapDBSDK;
    public GoopSAM_Adjust goAdjustSDK;
    public GoopSAM_Af goAfSDK;
    public GoopSAM_Ads goAdsSDK;
    public GoopSAM_ReviewApi goReviewApiSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SUPActivity = this;

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);

        PreferencesTool.Init(this);

        goStatUMengSDK = new GoopSAM_JtUMeng();
        goStatUMengSDK.Init(this);
        // goStatTapDBSDK gets no Init call; it is only passed on to the game.
        goStatTapDBSDK = new GoopSAM_JtTapDB();
        goAdjustSDK = new GoopSAM_Adjust();
        goAdjustSDK.Init(this);
        goAfSDK = new GoopSAM_Af();
        goAfSDK.Init(this);
        goAdsSDK = new GoopSAM_Ads();
        goAdsSDK.Init(this);
        goReviewApiSDK = new GoopSAM_ReviewApi();
        goReviewApiSDK.Init(this);

        // The game object is not kept here; it is reached through GoopSAM_Game.Instance, which
        // changes on every start.
        new GoopSAM_Game().Init(this, goStatUMengSDK, goStatTapDBSDK, goAdjustSDK, goAfSDK, goAdsSDK, goReviewApiSDK);
    }
}
