/*
 * Runs submitted tasks one at a time, in submission order, on a single background worker thread. A
 * lazily created process-wide instance owns a one-thread executor with an unbounded FIFO queue.
 * Callers hand Runnables to executeRunnable, which rebuilds the executor if the field is null and
 * prints any exception from submission instead of rethrowing it.
 */
package com.talletia.weather.widget.launcher;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class WeatherSerialThreadPoolUtil {
    private static final String TAG = "WeatherSerialThreadPoolUtil";
    private static volatile WeatherSerialThreadPoolUtil instance = null;
    private ExecutorService threadPool = null;

    private WeatherSerialThreadPoolUtil() {
        initThreadPool();
    }

    /**
     * Every call takes the class lock before the null check, so exactly one instance (and its
     * executor) is created even under concurrent first calls.
     */
    public static WeatherSerialThreadPoolUtil getInstance() {
        synchronized (WeatherSerialThreadPoolUtil.class) {
            if (null == instance) {
                instance = new WeatherSerialThreadPoolUtil();
            }
        }
        return instance;
    }

    /**
     * Thread names count up from 1; because the core thread can time out, a busy period after an
     * idle one starts a new thread with the next number.
     */
    private ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "WidgetThreadPoolTask #" + mCount.getAndIncrement());
                Log.d(TAG, "thread:" + thread.getName());
                return thread;
            }
    };

    private void initThreadPool() {
        // One core and one maximum thread plus an unbounded LinkedBlockingQueue keeps tasks
        // strictly sequential; the queue never fills, so AbortPolicy only rejects once the pool is
        // shut down.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), sThreadFactory, new ThreadPoolExecutor.AbortPolicy());
        // The lone thread exits after 10 idle seconds, so nothing is held while no work arrives;
        // the next execute starts a fresh thread.
        pool.allowCoreThreadTimeOut(true);
        threadPool = pool;
    }

    /**
     * A task submitted while the pool is shut down is skipped without any error reaching the
     * caller.
     */
    public void executeRunnable(Runnable run) {
        try {
            if (this.threadPool != null) {
                if (!this.threadPool.isShutdown()) {
                    Log.d(TAG, "execute 1");
                    this.threadPool.execute(run);
                }
            } else {
                initThreadPool();
                if (!this.threadPool.isShutdown()) {
                    Log.d(TAG, "execute 2");
                    this.threadPool.execute(run);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
