package com.renvalor.hr.hrstamps;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renvalor.hr.hrstamps";
  public static final String BUILD_TYPE = "store";
  public static final String VERSION_NAME = "9.15.0.15618";
  public static final int VERSION_CODE = 15618;
}
