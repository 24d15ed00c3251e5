package com.calnelio.bang;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.calnelio.bangbang";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "qihumobile";
    public static final int VERSION_CODE = 113;
    public static final String VERSION_NAME = "3.9.3";
}
