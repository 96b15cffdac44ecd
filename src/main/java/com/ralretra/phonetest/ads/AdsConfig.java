package com.ralretra.phonetest.ads;

import com.ralretra.phonetest.BuildConfig;

/**
 * The ads flags and the newest published version code, as the config sync left them. The
 * defaults hold when no config was fetched.
 */
public class AdsConfig {
    private static boolean facebookAds = false;
    private static boolean showInter = true;
    private static boolean showBanner = true;
    private static boolean showNative = true;
    private static boolean showSystemBanner = true;
    private static int newestVersionCode = BuildConfig.VERSION_CODE;

    public static boolean isFacebookAds() {
        return facebookAds;
    }

    public static boolean isShowInter() {
        return showInter;
    }

    public static boolean isShowBanner() {
        return showBanner;
    }

    public static boolean isShowNative() {
        return showNative;
    }

    public static boolean isShowSystemBanner() {
        return showSystemBanner;
    }

    public static int getNewestVersionCode() {
        return newestVersionCode;
    }

    public static void setNewestVersionCode(int versionCode) {
        newestVersionCode = versionCode;
    }
}
