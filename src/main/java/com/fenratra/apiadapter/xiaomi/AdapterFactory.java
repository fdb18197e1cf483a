/*
 * Builds one ActivityAdapter and one ExtendAdapter when the factory is made and returns those same
 * objects on every call, so all callers share them.
 */
package com.fenratra.apiadapter.xiaomi;

import com.fenratra.apiadapter.IActivityAdapter;
import com.fenratra.apiadapter.IAdapterFactory;
import com.fenratra.apiadapter.IExtendAdapter;

public class AdapterFactory implements IAdapterFactory {

    private final ActivityAdapter activityAdapter = new ActivityAdapter();
    private final ExtendAdapter extendAdapter = new ExtendAdapter();

    @Override
    public IActivityAdapter adtActivity() {
        return activityAdapter;
    }

    @Override
    public IExtendAdapter adtExtend() {
        return extendAdapter;
    }
}
