package com.talletia.weather.util;

import com.talletia.weather.sdk.logger.LibLog;

import timber.log.Timber;

/**
 * The app's sink for the SDK's log: every LibLogger call goes to Timber at the same level.
 */
public class LogSDK extends LibLog {

    private static final LogSDK sInstance = new LogSDK();

    public static LogSDK self() {
        return sInstance;
    }

    @Override
    public void log(Level level, String tag, String msg, Throwable exception) {
        Timber.Tree tree = Timber.tag(tag);
        switch (level) {
            case VERBOSE:
                tree.v(exception, msg);
                break;
            case DEBUG:
                tree.d(exception, msg);
                break;
            case INFO:
                tree.i(exception, msg);
                break;
            case WARNING:
                tree.w(exception, msg);
                break;
            case ERROR:
                tree.e(exception, msg);
                break;
            default:
                tree.wtf(exception, msg);
                break;
        }
    }
}
