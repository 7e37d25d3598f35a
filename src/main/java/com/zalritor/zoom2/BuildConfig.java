package com.zalritor.zoom2;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zalritor.zoom2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "GuessThePic";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.4";
}
