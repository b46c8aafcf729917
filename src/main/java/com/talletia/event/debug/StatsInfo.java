/*
 * Holds the tallies that composeStats fills: a total for http events and one for location events,
 * plus for each a map from event name to count; toString is the text the stats screen shows.
 */
package com.talletia.event.debug;

import java.util.HashMap;
import java.util.Map;

public class StatsInfo {
    public int httpCount = 0;
    public int locationCount = 0;
    public final Map<String, Integer> http = new HashMap<>();
    public final Map<String, Integer> location = new HashMap<>();

    @Override
    public String toString() {
        return "StatsInfo{" +
                "httpCount=" + httpCount +
                ", locationCount=" + locationCount +
                ", http=" + http +
                ", location=" + location +
                '}';
    }
}
