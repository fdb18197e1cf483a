/*
 * This channel's application hook only writes a debug line under the BaseLib tag.
 */
package com.fenratra.apiadapter.xiaomi;

import android.app.Application;
import android.util.Log;

import com.fenratra.apiadapter.IActivityAdapter;

public class ActivityAdapter implements IActivityAdapter {

    @Override
    public void onApplicationInit(Application application) {
        Log.d("BaseLib", "xiaomi onApplicationInit");
    }
}
