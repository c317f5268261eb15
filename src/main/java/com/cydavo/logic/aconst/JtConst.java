/*
 * Holds string constants whose values match their own identifiers character for character, so
 * passing a constant sends exactly its name as text; a general set comes first, followed by a
 * new-user set.
 */
package com.cydavo.logic.aconst;

public class JtConst {
    public static final String online_init = "online_init";

    public static final String interstitial_ad_show = "interstitial_ad_show";
    public static final String new_user_interstitial_ad_show = "new_user_interstitial_ad_show";

    /**
     * These four cover one video ad's steps in order: impression, button click, valid button click
     * and completion.
     */
    public static final String online_video_ad_impress = "online_video_ad_impress";
    public static final String online_video_ad_btn_clickt = "online_video_ad_btn_clickt";
    public static final String online_video_ad_btn_validclickt = "online_video_ad_btn_validclickt";
    public static final String online_video_ad_complete = "online_video_ad_complete";//视频广告完全播完




    /**
     * Mirrors the four video constants above with new_user inserted after online_, keeping the
     * same impress, click, valid click and complete steps.
     */
    public static final String online_new_user_video_ad_impress = "online_new_user_video_ad_impress";
    public static final String online_new_user_video_ad_btn_clickt = "online_new_user_video_ad_btn_clickt";
    public static final String online_new_user_video_ad_btn_validclickt = "online_new_user_video_ad_btn_validclickt";
    public static final String online_new_user_video_ad_complete = "online_new_user_video_ad_complete";//视频广告完全播完

    public static final String online_ads_max_rewarded = "online_ads_max_rewarded";
}
