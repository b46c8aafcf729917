/*
 * Base type for log sinks: a subclass receives a level, a tag, a message and an optional
 * throwable.
 */
package com.talletia.weather.sdk.logger;

public abstract class LibLog {

	public enum Level {
		VERBOSE, DEBUG, INFO, WARNING, ERROR, ASSERT, WTF
	}

	public static final boolean DEBUG = true;

	public abstract void log(Level level, String tag, String msg, Throwable exception);
}
