/*
 * Resolves ids by name in the app's package, so the SDK's resources must exist there under those
 * names; a missing name gives 0.
 */
package com.torsatro.qcfx.sdk.resource;

import android.content.Context;
import android.view.View;

/**
 * Looks up the SDK's resources by name in the app's package.
 */
public class ResourceHelper {

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /**
     * Hides the status and navigation bars.
     */
    public static void setFullScreen(View view) {
        // Sticky immersive mode: a swipe shows the bars briefly before they hide again; other
        // flags on the view are replaced.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
