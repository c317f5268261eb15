/*
 * Package name that SdkCurrSetting copies as package_name for the id checks.
 */
package com.cydavo.logic.setting;

public class SdkAppSetting {
    public static String PackageName = "com.clicktycoon.click.center";
}
