/*
 * Lazily makes and keeps the channel factory; the class built in getFactory decides the channel
 * for every caller.
 */
package com.fenratra.utility;

import com.fenratra.apiadapter.IAdapterFactory;
import com.fenratra.apiadapter.xiaomi.AdapterFactory;

/**
 * The channel this build is for.
 */
public class AdapterFactoryProvider {

    private static IAdapterFactory factory;

    public static IAdapterFactory getFactory() {
        if (factory == null) factory = new AdapterFactory();
        return factory;
    }
}
