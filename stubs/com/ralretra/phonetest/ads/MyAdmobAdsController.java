package com.ralretra.phonetest.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Stand-in for the AdMob ad network, which can't be had here. No ad ever loads or shows: the
 * show calls call back at once, so the caller's navigation goes on.
 */
public class MyAdmobAdsController {

    public static void clearInter() {
    }

    public static void initInterstitialAds(Context context) {
    }

    public static boolean isInterLoaded() {
        return false;
    }

    public static void initBannerAds(Activity activity) {
    }

    public static void showAdsFull(Context context, Callback callback) {
        callback.callBack(null, 0);
    }

    public static void showAdsFullNow(Context context, Callback callback) {
        callback.callBack(null, 0);
    }

    public static void initNativeMain(View rootView) {
    }

    public static void initBannerQuickAccess(View root) {
    }
}
