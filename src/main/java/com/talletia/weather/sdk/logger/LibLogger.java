/*
 * Static logging front end that forwards every call to one pluggable LibLog sink. Each level has
 * two methods, and the short form passes a null throwable. Until _log is assigned, every call is
 * dropped without output.
 */
package com.talletia.weather.sdk.logger;

import android.os.Build;
import android.util.Log;

public class LibLogger {

	/**
	 * The single shared sink for all callers. Assigning it turns output on, and replacing it
	 * redirects every later call.
	 */
	public static LibLog _log;
	public static final String TAG = "WeatherInfo.KASA.debug";
	/**
	 * True only on eng or userdebug builds. Build.TYPE is read once, when the class loads.
	 */
	public final static boolean DEBUG = "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);

	/**
	 * Also requires TAG to be loggable at DEBUG. It is fixed at class load, so a later change to
	 * the log property is not seen.
	 */
	public final static boolean LOGGABLE_DBG = DEBUG && Log.isLoggable(TAG, Log.DEBUG);

	public static void v(String tag, String msg) {
		v(tag, msg, null);
	}

	public static void v(String tag, String msg, Throwable exception) {
		// With no sink set, the message and throwable are discarded without error.
		if (_log != null) {
			_log.log(LibLog.Level.VERBOSE, tag, msg, exception);
		}
	}

	public static void w(String tag, String msg) {
		w(tag, msg, null);
	}

	public static void w(String tag, String msg, Throwable exception) {
		if (_log != null) {
			_log.log(LibLog.Level.WARNING, tag, msg, exception);
		}
	}

	public static void e(String tag, String msg) {
		e(tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable exception) {
		if (_log != null) {
			_log.log(LibLog.Level.ERROR, tag, msg, exception);
		}
	}

	public static void a(String tag, String msg) {
		a(tag, msg, null);
	}

	public static void a(String tag, String msg, Throwable exception) {
		if (_log != null) {
			_log.log(LibLog.Level.ASSERT, tag, msg, exception);
		}
	}

	public static void d(String tag, String msg) {
		d(tag, msg, null);
	}

	public static void d(String tag, String msg, Throwable exception) {
		if (_log != null) {
			_log.log(LibLog.Level.DEBUG, tag, msg, exception);
		}
	}

	public static void i(String tag, String msg) {
		i(tag, msg, null);
	}

	public static void i(String tag, String msg, Throwable exception) {
		if (_log != null) {
			_log.log(LibLog.Level.INFO, tag, msg, exception);
		}
	}

	public static void wtf(String tag, String msg) {
		wtf(tag, msg, null);
	}

	public static void wtf(String tag, String msg, Throwable exception) {
		if (_log != null) {
			_log.log(LibLog.Level.WTF, tag, msg, exception);
		}
	}
}
