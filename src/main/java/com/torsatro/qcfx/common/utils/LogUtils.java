/*
 * Writes debug lines under the QCFX_LOG tag, which FloatingWindowManager also uses for config
 * errors.
 */
package com.torsatro.qcfx.common.utils;

import android.util.Log;

public class LogUtils {

    public static void d(String msg) {
        Log.d("QCFX_LOG", msg);
    }
}
