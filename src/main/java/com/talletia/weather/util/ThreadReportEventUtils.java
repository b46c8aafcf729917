package com.talletia.weather.util;

import com.talletia.weather.widget.launcher.WeatherSerialThreadPoolUtil;

public class ThreadReportEventUtils {

    public static void postOnBackgroundThread(Runnable runnable) {
        WeatherSerialThreadPoolUtil.getInstance().executeRunnable(runnable);
    }
}
