// Stand-in for the Tencent GDT ad SDK, which is not available here: a banner that shows no ad.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * An empty banner view. loadAD reports onNoAD on the main thread; no ad is ever shown.
 */
public class BannerView extends FrameLayout {

    /** Error code passed to onNoAD. */
    public static final int ERROR_NO_AD = 501;

    private AbstractBannerADListener adListener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    /** Ignored: there is nothing to refresh. */
    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        adListener = listener;
    }

    public void loadAD() {
        final AbstractBannerADListener listener = adListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(ERROR_NO_AD);
            }
        });
    }
}
