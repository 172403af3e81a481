// Stand-in for the ShareSDK share and sign-in SDK, which is not available here: the Douban platform.
package cn.sharesdk.douban;

import cn.sharesdk.framework.Platform;

/** Douban; behaves as described in Platform. */
public class Douban extends Platform {

    public static final String NAME = "Douban";

    public Douban() {
        super(NAME);
    }
}
