package com.meltaren.sup;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.meltaren.sup";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10900;
  public static final String VERSION_NAME = "1.0.9 -- Sunken Colony";
  public static final String BUILD_TIME = "2014-09-22T21:22Z";
  public static final String GIT_SHA = "1e25791";
}
