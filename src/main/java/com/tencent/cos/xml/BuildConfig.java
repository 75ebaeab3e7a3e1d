package com.tencent.cos.xml;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tencent.cos.xml";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "normal";
  public static final int VERSION_CODE = 50405;
  public static final String VERSION_NAME = "5.4.5";
}
