package com.clicktycoon.click.center;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.cydavo.gamedata.IdCheckServer;
import com.cydavo.logic.amodule.GoopSAM_Game;
import com.cydavo.logic.setting.SdkCurrSetting;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command's example: the hosts' part, no more. Android's: the manifest's permissions
 * granted, the APK's path set, UnityPlayerActivity built through its lifecycle under Robolectric.
 * The game server's: the id-check stand-in started, and both checks pointed at it. Unity's: a few
 * calls as the game makes them, printing the answers and what UnitySendMessage received.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
    public static UnityPlayerActivity start() throws IOException
    {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        app.getApplicationInfo().sourceDir = File.createTempFile("app", ".apk").getPath();
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    public static String pointChecksAt(HttpServer server)
    {
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/gamedata/cgi/";
        SdkCurrSetting.Adjust_Check_Url = base + "adjust_id_check";
        SdkCurrSetting.AF_Check_Url = base + "af_id_check";
        return base;
    }

    /**
     * What reached Unity, once the main thread has run what was posted to it.
     */
    public static List<String> unityMessages()
    {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void run() throws Exception
    {
        HttpServer server = IdCheckServer.start(0, SdkCurrSetting.app_sercret, new ArrayList<String>());
        System.out.println("id checks: " + pointChecksAt(server));
        start();
        GoopSAM_Game game = GoopSAM_Game.Instance;
        System.out.println("dev_model: " + game.centeru3d_dev_model());
        System.out.println("ver: " + game.centeru3d_ver() + " (" + game.centeru3d_ver_code() + ")");
        System.out.println("pg: " + game.centeru3d_pg() + ", sdk_int: " + game.centeru3d_sdk_int());
        System.out.println("lang: " + game.centeru3d_lang() + ", country: " + game.centeru3d_getCountry());
        game.centeru3d_preLoadVideoAd("main");
        game.centeru3d_GameMain();
        game.centeru3d_showBannerAdView(0);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("isPreLoadVideoAdSuccess: " + game.centeru3d_isPreLoadVideoAdSuccess("main"));
        List<String> messages = unityMessages();
        System.out.println("messages to Unity: " + messages.size());
        for (String message : messages) {
            System.out.println("UnitySendMessage: " + message);
        }
        server.stop(0);
    }
}
