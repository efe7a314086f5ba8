package com.miletra.univeralsdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.miletra.univeralsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "game_jisugame";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.1.0";
}
