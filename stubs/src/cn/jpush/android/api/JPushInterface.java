/* Stand-in for the JPush push SDK (a push service, not rebuilt): start-up calls only; no push arrives. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** No push service here, so no registration id. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
