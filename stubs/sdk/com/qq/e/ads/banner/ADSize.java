// Stand-in for the Tencent GDT ad SDK, which is not available here: banner sizes only.
package com.qq.e.ads.banner;

/** Banner sizes; only BANNER is used. */
public enum ADSize {
    BANNER
}
