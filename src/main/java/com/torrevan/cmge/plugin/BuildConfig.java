package com.torrevan.cmge.plugin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torrevan.cmge.plugin";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "najia";
  public static final String GATEWAY_URL = "https://gw.gateway.example";
  public static final String GATEWAY_URL_ALT = "https://gw.backup-gateway.example";
  public static final String GRAY_GATEWAY_URL = "https://gray-gw.gateway.example";
  public static final String BUILD_TIME = "2022-12-07_10-59";
  public static final String VERSION_NAME = "1.5.0";
}
