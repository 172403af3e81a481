// Stand-in for the ShareSDK share and sign-in SDK, which is not available here: the QQ platform.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/** QQ; behaves as described in Platform. */
public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
