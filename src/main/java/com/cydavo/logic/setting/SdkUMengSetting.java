package com.cydavo.logic.setting;

/**
 * UMeng keys. The app key is a placeholder in UMeng's form (24 hex characters).
 */
public class SdkUMengSetting {
    public static String UMeng_AppKey = "5f0c3a7e8b9d1e2f3a4b5c6d";
    public static String UMeng_Channel = "GooglePlay";
}
