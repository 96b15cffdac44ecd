package com.ralretra.phonetest.ads;

/**
 * Stand-in for the remote config service, which can't be had here. It fetches nothing: AdsConfig
 * keeps its values and the callback runs at once on the caller's thread.
 */
public class AdsConfigLoader {
    private static final AdsConfigLoader loader = new AdsConfigLoader();

    public static AdsConfigLoader get() {
        return loader;
    }

    public void synWithCallback(Callback callback) {
        callback.callBack(null, 0);
    }
}
