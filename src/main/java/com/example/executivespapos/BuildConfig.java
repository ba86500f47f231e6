package com.example.executivespapos;

/**
 * Konstanta build.
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.example.executivespapos";
  public static final String BUILD_TYPE = "release";
  public static final String API_BASE_URL = "https://api.pos-service.example/";
  public static final String GOOGLE_SERVER_CLIENT_ID = "YOUR_GOOGLE_SERVER_CLIENT_ID";
  public static final String GOOGLE_SERVER_CLIENT_ID_SOURCE = "local.properties: GOOGLE_SERVER_CLIENT_ID";
  public static final String VERSION_NAME = "1.0.2";
  public static final int VERSION_CODE = 2;
}
