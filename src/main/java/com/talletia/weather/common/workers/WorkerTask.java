/*
 * Runs a subclass's processCommand as a Callable and logs the thread name and nameId at start and
 * end, along with the elapsed time. The private lock lets processCommand pause in waitForSomeTime
 * for up to getReportTimeout milliseconds until another thread calls notifyForFinish. A notify
 * sent before the wait starts is not remembered, so in that case the wait runs to its timeout.
 */
package com.talletia.weather.common.workers;

import com.talletia.weather.sdk.api.WeatherResponse;
import com.talletia.weather.sdk.logger.LibLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

@SuppressWarnings("WeakerAccess")
public abstract class WorkerTask<R extends WeatherResponse> implements Callable<R> {
    private static final int REPORT_MAX_TIMEOUT = 5000;

    private final Object mLock = new Object();

    protected final String nameId;

    protected WorkerTask(String nameId) {
        this.nameId = nameId;
    }

    /**
     * Returns after a notify, after the timeout, or on an interrupt. getReportTimeout is read on
     * every call, so a subclass override changes each later wait.
     */
    protected void waitForSomeTime() {
        synchronized (mLock) {
            try {
                mLock.wait(getReportTimeout());
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Keeps the interrupt for the caller, so a cancellation is not lost.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Wakes a single thread waiting on the lock; if none is waiting, the signal is lost.
     */
    protected void notifyForFinish() {
        synchronized (mLock) {
            mLock.notify();
        }
    }

    @Override
    public R call() {
        LibLogger.i("WorkerTask", Thread.currentThread().getName() + " Start Worker: " + nameId);
        long start = System.nanoTime();
        R rp = processCommand();
        long end = System.nanoTime();
        // Converts nanoseconds to whole milliseconds. For example, 75250000000 ns gives 75250 ms,
        // which the pattern below prints as 01 min 15.250 sec. The pattern has no hour field, so
        // from one hour up only the minutes past the hour appear.
        final long elapsedTime = (end - start) / 1000000;
        SimpleDateFormat elapsedFormat =
                new SimpleDateFormat("mm 'min' ss.SSS 'sec'", Locale.getDefault());
        // The value is a duration, so no time zone offset may be applied
        elapsedFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String elapsed = elapsedFormat.format(new Date(elapsedTime));
        LibLogger.i("WorkerTask",
                Thread.currentThread().getName() + " End Worker: " + nameId +
                        ", elapsedTime: " + elapsed
        );

        return rp;
    }

    protected abstract R processCommand();

    @Override
    public String toString() {
        return nameId;
    }

    protected long getReportTimeout() {
        return REPORT_MAX_TIMEOUT;
    }
}
