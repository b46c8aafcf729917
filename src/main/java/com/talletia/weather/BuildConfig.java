package com.talletia.weather;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talletia.weather";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ZTE";
  public static final int VERSION_CODE = 130008;
  public static final String VERSION_NAME = "6.0.3.2407091930";
  // Fields from the variant
  public static final int APP_TYPE = 1;
}
