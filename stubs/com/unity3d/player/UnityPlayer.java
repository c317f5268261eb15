package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine, which is not rebuilt here: the view that the activity shows,
 * the current activity, and UnitySendMessage, which logs what the game would receive.
 */
public class UnityPlayer extends FrameLayout
{
    public static Activity currentActivity;

    public UnityPlayer(Activity activity)
    {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String arg)
    {
        Log.i("UnitySendMessage", gameObject + "." + method + "(" + arg + ")");
    }
}
