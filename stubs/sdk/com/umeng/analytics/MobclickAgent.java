// Stand-in for the Umeng analytics SDK, which is not available here: does nothing.
package com.umeng.analytics;

import android.content.Context;

/** Page statistics; every call is a no-op and nothing is recorded or sent. */
public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
