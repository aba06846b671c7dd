package com.pririfen;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.yj.zrbybs.vivo";
  public static final String BUILD_TYPE = "release";

  public static final String binVersion = "6.8.1";
  public static final String gameName = "yjby";
  public static final String channelName = "Vivo";

  public static final int VERSION_CODE = 25030601;
  public static final String VERSION_NAME = "6.8.1.0";
}
