package com.ralretra.phonetest.ads;

/**
 * Stand-in for the Facebook ad network, which can't be had here. It behaves as the AdMob
 * stand-in does: no ad ever loads or shows, and the show calls call back at once.
 */
public class MyFacebookAdsController extends MyAdmobAdsController {
}
