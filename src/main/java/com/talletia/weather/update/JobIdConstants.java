/*
 * Fixed job ids; `AutoLocatingJobService` uses the first one for all of its scheduler calls.
 */
package com.talletia.weather.update;

public class JobIdConstants {
    public static final int AUTO_LOCATING_JOB_ID = 1000;
    public static final int AUTO_UPDATE_WEATHER_PERIODIC_JOB_ID = 1100;
    public static final int AUTO_UPDATE_WEATHER_ONESHOT_JOB_ID = 1200;
}
