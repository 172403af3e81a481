/*
 * Static strings holding the app ID and the splash and banner ad slot IDs for three ad networks.
 */
package com.lantania.base;

public class ADConstants {


    public static String BD_APPID = "YOUR_BD_APP_ID";//百度联盟应用ID
    public static String BD_BannerPosID = "YOUR_BD_BANNER_POS_ID";//百度联盟横幅广告ID
    public static String BD_SplashPosID = "YOUR_BD_SPLASH_POS_ID";//百度联盟开屏页广告ID

    public static String TX_APPID = "YOUR_TX_APP_ID";//腾讯应用ID
    public static String TX_SplashPosID = "YOUR_TX_SPLASH_POS_ID";//腾讯开屏页广告ID
    public static String TX_BannerPosID = "YOUR_TX_BANNER_POS_ID";// 腾讯横幅广告ID

    /**
     * These two are final, so unlike the fields above they cannot be reassigned at runtime.
     */
    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";//谷歌应用ID
    public static final String ADMOB_AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";//谷歌广告ID
}
