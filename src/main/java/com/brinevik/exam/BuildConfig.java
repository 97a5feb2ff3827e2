package com.brinevik.exam;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ouc.GKExam";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gkexam";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "1.1.2";
}
