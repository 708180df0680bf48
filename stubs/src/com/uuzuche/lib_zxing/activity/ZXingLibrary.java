/* Stand-in for the zxing QR camera library (a camera device, not rebuilt): the start-up call only. */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
    }
}
