/*
 * Extend forwards its function-code queries and calls here unchanged.
 */
package com.fenratra.apiadapter;

import android.app.Activity;

/**
 * The channel's extra functions, by FuncType code.
 */
public interface IExtendAdapter {

    boolean isFunctionSupported(int funcType);

    void callFunction(Activity activity, int funcType);
}
