// Stand-in for the ShareSDK share and sign-in SDK, which is not available here: the QQ Zone platform.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/** QQ Zone; behaves as described in Platform. */
public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
