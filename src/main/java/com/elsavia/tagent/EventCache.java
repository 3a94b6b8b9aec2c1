/*
 * Aggregates tracked events into per-key counts in memory; snapshot hands out a copy of them.
 */
package com.elsavia.tagent;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Counts tracked events per key; the key is the event and its attributes as "k=v`" pairs.
 */
class EventCache {
    final HashMap<String, Integer> events = new HashMap<>();

    void addEvent(String event, HashMap<String, String> attributes) {
        StringBuilder key = new StringBuilder("ev_nm=").append(event).append('`');
        if (attributes != null) {
            // The TreeMap sorts attribute names, so event pay with {b=2, a=1} always gives the key
            // ev_nm=pay`a=1`b=2`, whatever the map's own order.
            for (Map.Entry<String, String> e : new TreeMap<>(attributes).entrySet()) {
                key.append(e.getKey()).append('=').append(e.getValue()).append('`');
            }
        }
        Integer count = events.get(key.toString());
        events.put(key.toString(), count == null ? 1 : count + 1);
    }

    HashMap<String, Integer> snapshot() {
        // A copy, so later addEvent calls do not change what the caller holds.
        return new HashMap<>(events);
    }

    int size() {
        return events.size();
    }
}
