/*
 * Plain String.compareTo: names sort by UTF-16 code units, so uppercase comes before lowercase,
 * e.g. "Z" before "a".
 */
package com.torsatro.qcfx.sdk.interceptor;

import java.util.Comparator;

/**
 * Orders the param names of a request for its sign.
 */
public class ParamKeyComparator implements Comparator<String> {

    @Override
    public int compare(String left, String right) {
        return left.compareTo(right);
    }
}
