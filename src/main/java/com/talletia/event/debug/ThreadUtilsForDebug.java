/*
 * Hands the runnable unchanged to ThreadReportEventUtils.postOnBackgroundThread.
 */
package com.talletia.event.debug;

import com.talletia.weather.util.ThreadReportEventUtils;

public class ThreadUtilsForDebug {

    public static void postOnBackgroundThread(Runnable runnable) {
        ThreadReportEventUtils.postOnBackgroundThread(runnable);
    }
}
