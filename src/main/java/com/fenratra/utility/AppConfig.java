/*
 * Shared record of the app's context, package name and version name. init must run before readers
 * such as Connect.start, and it keeps the exact context it is given.
 */
package com.fenratra.utility;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the library knows of the app it runs in, read from the app's own package.
 */
public class AppConfig {

    private static AppConfig instance;

    public static AppConfig getInstance() {
        if (instance == null) instance = new AppConfig();
        return instance;
    }

    public Context context;
    public String packageName;
    public String versionName;

    public void init(Context context) {
        this.context = context;
        packageName = context.getPackageName();
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package leaves an empty versionName instead of a stale one.
            versionName = "";
        }
    }
}
