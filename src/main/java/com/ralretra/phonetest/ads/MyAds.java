/*
 * Routes each ad request to either the Facebook or the AdMob controller, chosen on every call by
 * AdsConfig.isFacebookAds(). Before choosing, the init and show methods check the AdsConfig switch
 * for their ad kind and stop there when it is off. The show methods still invoke the callback with
 * (0, 0) in that case, so the caller is never left waiting.
 */
package com.ralretra.phonetest.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class MyAds {



    
    /**
     * Clears interstitial state in both controllers regardless of which provider AdsConfig
     * currently selects.
     */
    public static void clearInterAds(){
        MyAdmobAdsController.clearInter();
        MyFacebookAdsController.clearInter();
    }

    public static void initInterAds(Context context){
        if (!AdsConfig.isShowInter()){
            return;
        }

        if (AdsConfig.isFacebookAds()){
            MyFacebookAdsController.initInterstitialAds(context);
        }else{
            MyAdmobAdsController.initInterstitialAds(context);
        }
    }

    /**
     * There is no isShowInter check here, so this asks the configured provider's controller even
     * when interstitials are switched off.
     */
    public static boolean isInterLoaded(){
        if (AdsConfig.isFacebookAds()){
            return MyFacebookAdsController.isInterLoaded();
        }else{
            return MyAdmobAdsController.isInterLoaded();
        }
    }


    public static void initBannerIds(Activity activity){
        if (!AdsConfig.isShowBanner()){
            return;
        }

        if (AdsConfig.isFacebookAds()){
            MyFacebookAdsController.initBannerAds(activity);
        }else{
            MyAdmobAdsController.initBannerAds(activity);
        }
    }

    /**
     * When interstitials are off, the callback fires at once with (0, 0) and neither controller is
     * called.
     */
    public static void showInterFull(Context context, Callback callback){
        if (!AdsConfig.isShowInter()){
            callback.callBack(0,0);
            return;
        }

        if (AdsConfig.isFacebookAds()){
            MyFacebookAdsController.showAdsFull(context,callback);
        }else{
            MyAdmobAdsController.showAdsFull(context, callback);
        }
    }

    /**
     * Uses the same gate and callback fallback as showInterFull but delegates to showAdsFullNow.
     */
    public static void showInterFullNow(Context context, Callback callback){
        if (!AdsConfig.isShowInter()){
            callback.callBack(0,0);
            return;
        }

        if (AdsConfig.isFacebookAds()){
            MyFacebookAdsController.showAdsFullNow(context,callback);
        }else{
            MyAdmobAdsController.showAdsFullNow(context,callback);
        }

    }

    public static void initNativeMain(View rootView){
        if (!AdsConfig.isShowNative()){
            return;
        }
        if (AdsConfig.isFacebookAds()) {
            MyFacebookAdsController.initNativeMain(rootView);
        } else {
            MyAdmobAdsController.initNativeMain(rootView);
        }
    }

    /**
     * Gated by isShowSystemBanner, not isShowBanner, so this banner can be switched off on its
     * own.
     */
    public static void initBannerQuickAccess(View root){
        if (!AdsConfig.isShowSystemBanner()){
            return;
        }
        if (AdsConfig.isFacebookAds()){
            MyFacebookAdsController.initBannerQuickAccess(root);
        }else{
            MyAdmobAdsController.initBannerQuickAccess(root);
        }
    }



}
