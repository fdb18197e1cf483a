/*
 * Channel hook that receives the host Application at its start.
 */
package com.fenratra.apiadapter;

import android.app.Application;

/**
 * A channel's hooks into the app's start.
 */
public interface IActivityAdapter {

    void onApplicationInit(Application application);
}
