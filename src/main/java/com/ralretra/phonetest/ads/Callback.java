package com.ralretra.phonetest.ads;

/**
 * Called when an ads step is done, so the caller can go on.
 */
public interface Callback {
    void callBack(Object object, int error);
}
