package com.cydavo.logic.setting;

/**
 * AppLovin MAX keys: the SDK key and the three ad unit ids, placeholders.
 */
public class SdkAdsSetting {
    public static String Max_SdkKey = "placeholderSdkKey0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ012345";
    public static String Max_Interstitial_Id = "0a1b2c3d4e5f6a7b";
    public static String Max_Rewarded_Id = "1b2c3d4e5f6a7b8c";
    public static String Max_Banner_Id = "2c3d4e5f6a7b8c9d";
}
