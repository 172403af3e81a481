// Stand-in for the Tencent Bugly crash-report SDK, which is not available here: does nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

/** Crash reporting; initialisation is a no-op and nothing is reported. */
public class CrashReport {

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
