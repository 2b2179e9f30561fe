/*
 * Stand-in for the analytics SDK's event parameters, which are not to be had here: numbered slots,
 * each a key and a value.
 */
package com.lenovo.lps.reaper.sdk.api;

import java.util.TreeMap;

public class ParamMap {
    private final TreeMap<Integer, String> mSlots = new TreeMap<Integer, String>();

    public void put(int index, String key, String value) {
        mSlots.put(index, key + "=" + value);
    }

    @Override
    public String toString() {
        return mSlots.toString();
    }
}
