package com.welsavel.qsm.wise;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welsavel.qsm.wise.seller";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pro";
  public static final int VERSION_CODE = 484;
  public static final String VERSION_NAME = "12.15.0";
  public static final boolean LOG_DEBUG = true;
  public static final int PRODUCT_TYPE = 0;
}
