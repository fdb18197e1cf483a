/*
 * Callback contract with a success hook and a failure hook, each taking any number of result
 * values.
 */
package com.fenratra;

public interface BaseCallBack {
    void onSuccess(Object... obj);

    void onFailed(Object... obj);
}
