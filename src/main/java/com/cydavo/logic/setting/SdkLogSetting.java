package com.cydavo.logic.setting;

/**
 * Log switches, copied by each module when it is built.
 */
public class SdkLogSetting {
    public static boolean UseUnityLog = true;
    public static boolean UseAdjustLog = true;
    public static boolean UseAFLog = true;
}
