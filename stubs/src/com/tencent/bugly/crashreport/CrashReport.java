/* Stand-in for Bugly's CrashReport: the real one reports to its maker's servers, which this machine must not reach. */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
