/*
 * Toasts through FloatingWindowManager's context, which must be set before the first call.
 */
package com.torsatro.qcfx.sdk.util;

import android.widget.Toast;

import com.torsatro.qcfx.sdk.core.FloatingWindowManager;

public class ToastUtil {

    public static void show(String msg, int duration) {
        Toast.makeText(FloatingWindowManager.getInstance().context, msg, duration).show();
    }
}
