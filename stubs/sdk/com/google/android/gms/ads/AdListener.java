// Stand-in for the Google Mobile Ads SDK, which is not available here: no ad is ever served.
package com.google.android.gms.ads;

/**
 * Ad events. NativeExpressAdView only ever calls onAdFailedToLoad.
 */
public abstract class AdListener {

    /** Never called by the stand-in. */
    public void onAdLoaded() {
    }

    /** Called on the main thread after loadAd, with AdRequest.ERROR_CODE_NO_FILL. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
