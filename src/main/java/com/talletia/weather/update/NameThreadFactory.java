/*
 * Names threads weather-thread-1, weather-thread-2 and so on; the atomic counter keeps numbers
 * unique across concurrent calls.
 */
package com.talletia.weather.update;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NameThreadFactory implements ThreadFactory {
    private final AtomicInteger mThreadNum = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "weather-thread-" + mThreadNum.getAndIncrement());
    }
}
