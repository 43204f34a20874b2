package com.bellarel.lilnasx_monterocallmebyyourname;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.bellarel.lilnasx_monterocallmebyyourname";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 12;
    public static final String VERSION_NAME = "2.0";
}
