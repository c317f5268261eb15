package com.cydavo.logic.setting;

/**
 * AppsFlyer keys. The dev key is a placeholder; AF_UId is written by GoopSAM_Af once the SDK
 * has started.
 */
public class SdkAfSetting {
    public static boolean AF_Is_Use = true;
    public static String AF_Dev_Key = "aF5dEvKeyPlaceholder01";
    public static String AF_UId = "";
}
