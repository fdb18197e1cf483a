/*
 * Supplies one channel's activity and extend adapters to the rest of the library.
 */
package com.fenratra.apiadapter;

/**
 * A channel's adapters.
 */
public interface IAdapterFactory {

    IActivityAdapter adtActivity();

    IExtendAdapter adtExtend();
}
