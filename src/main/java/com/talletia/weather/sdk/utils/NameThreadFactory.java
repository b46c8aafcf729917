package com.talletia.weather.sdk.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Name of thread.
 */
public class NameThreadFactory implements ThreadFactory {

    /**
     * Atomic so that threads created at the same time still get distinct numbers.
     */
    private final AtomicInteger threadNum = new AtomicInteger(1);

    /**
     * Constructs a new {@code Thread}.  Implementations may also initialize
     * priority, name, daemon status, {@code ThreadGroup}, etc.
     *
     * @param r a runnable to be executed by new thread instance
     * @return constructed thread
     */
    public Thread newThread(Runnable r) {
        // Names run weather-thread-1, weather-thread-2 and so on, per factory instance.
        return new Thread(r, "weather-thread-" + threadNum.getAndIncrement());
    }
}
