package com.telmelix.android.user;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.telmelix.android.user.c85";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20220922;
  public static final String VERSION_NAME = "4.14";
  // Fields from build type: release
}
