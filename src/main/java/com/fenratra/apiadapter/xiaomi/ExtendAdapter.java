/*
 * Both methods ignore their arguments, so on this channel Extend.isFunctionSupported is always
 * false and Extend.callFunction does nothing for any activity or code.
 */
package com.fenratra.apiadapter.xiaomi;

import android.app.Activity;

import com.fenratra.apiadapter.IExtendAdapter;

/**
 * The Xiaomi channel offers none of FuncType's functions.
 */
public class ExtendAdapter implements IExtendAdapter {

    @Override
    public boolean isFunctionSupported(int funcType) {
        return false;
    }

    @Override
    public void callFunction(Activity activity, int funcType) {
    }
}
