/* Stand-in for the Baidu map SDK's initializer (a map service and renderer, not rebuilt). */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
