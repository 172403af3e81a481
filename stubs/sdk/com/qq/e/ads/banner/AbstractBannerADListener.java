// Stand-in for the Tencent GDT ad SDK, which is not available here: the banner listener.
package com.qq.e.ads.banner;

/**
 * Banner events. BannerView only ever calls onNoAD.
 */
public abstract class AbstractBannerADListener {

    /** Called on the main thread after loadAD, with BannerView.ERROR_NO_AD. */
    public abstract void onNoAD(int errorCode);

    /** Never called by the stand-in. */
    public abstract void onADReceiv();
}
