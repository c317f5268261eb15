package com.cydavo.logic.setting;

/**
 * The game's id-check server: credentials (placeholders) and the address of each check.
 */
public class SdkCurrSetting {
    public static boolean IsUse = true;
    public static String app_id = "10001";
    public static String package_name = SdkAppSetting.PackageName;
    public static String app_sercret = "placeholder-app-secret";

    public static String Adjust_Check_Url = "https://tracker.example/gamedata/cgi/adjust_id_check";
    public static String AF_Check_Url = "https://attrib.example/gamedata/cgi/af_id_check";
}
