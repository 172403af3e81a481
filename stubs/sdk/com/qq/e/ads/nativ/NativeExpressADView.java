// Stand-in for the Tencent GDT ad SDK, which is not available here: a native ad view with no ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * An empty view; render draws nothing.
 */
public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    /** Does nothing: there is no ad content. */
    public void render() {
    }
}
