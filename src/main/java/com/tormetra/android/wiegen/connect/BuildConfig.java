package com.tormetra.android.wiegen.connect;

/**
 * Automatisch generierte Klasse - nicht verändern!
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.tormetra.android.wiegen.connect";
  public static final String BUILD_TYPE = "release";
}
