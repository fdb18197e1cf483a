package android.support.multidex;

import android.content.Context;

/**
 * Stand-in for the support library's MultiDex: on the JVM there are no secondary dex files to
 * install, so install does nothing.
 */
public class MultiDex {

    /**
     * The support library's install loads secondary dex files into the class loader on older
     * Android.
     */
    public static void install(Context context) {
    }
}
