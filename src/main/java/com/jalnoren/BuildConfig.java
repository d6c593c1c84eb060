package com.jalnoren;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String  LIBRARY_PACKAGE_NAME = "com.jalnoren";
    public static final boolean BUNDLE_DATA_DOWN = false;
    public static final String  BUILD_TYPE = "release";
    public static final boolean AIR_TEST_MODE = false;
}
