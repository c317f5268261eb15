package com.cydavo.logic.setting;

/**
 * Adjust keys. The tokens are placeholders in Adjust's form (a 12-character app token, a
 * 6-character event token).
 */
public class SdkAdjustSetting {
    public static boolean Adjust_Is_Use = true;
    public static String Adjust_AppToken = "2fm9gkqubvpc";
    public static String Adjust_IAPToken = "abc123";
}
