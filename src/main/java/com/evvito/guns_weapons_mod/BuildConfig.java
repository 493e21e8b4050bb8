package com.evvito.guns_weapons_mod;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.guns_weapons_mod";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.35";
  public static final int VERSION_CODE = 135;
}
