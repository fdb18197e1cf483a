/*
 * Routes each extra-function query and call to the extend adapter of the factory that
 * AdapterFactoryProvider supplies. Extend keeps no state besides its lazily made single instance,
 * so every call reaches the same adapter object.
 */
package com.fenratra;

import android.app.Activity;

import com.fenratra.utility.AdapterFactoryProvider;

/**
 * The channel's extra functions by FuncType code, answered by the channel's adapter.
 */
public class Extend {

    private static Extend instance;

    public static Extend getInstance() {
        if (instance == null) instance = new Extend();
        return instance;
    }

    public boolean isFunctionSupported(int funcType) {
        return AdapterFactoryProvider.getFactory().adtExtend().isFunctionSupported(funcType);
    }

    public void callFunction(Activity activity, int funcType) {
        AdapterFactoryProvider.getFactory().adtExtend().callFunction(activity, funcType);
    }
}
