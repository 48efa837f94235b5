package com.lornerel.rest;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lornerel.rest";
  public static final String BUILD_TYPE = "upload";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 720;
  public static final String VERSION_NAME = "3.0.11";
}
