// Stand-in for the WNS SDK's access statistic record (com.tencent.wns.access.Statistic): numbered
// fields, kept as text.
package com.tencent.wns.access;

import java.util.TreeMap;

public class Statistic {
    private final TreeMap<Integer, String> values = new TreeMap<>();

    public synchronized void setValue(int key, Object value) {
        values.put(key, String.valueOf(value));
    }

    /** The field's text, null when it was never set. */
    public synchronized String getValue(int key) {
        return values.get(key);
    }

    @Override
    public synchronized String toString() {
        return values.toString();
    }
}
