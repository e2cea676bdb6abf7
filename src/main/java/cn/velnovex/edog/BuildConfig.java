package cn.velnovex.edog;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.velnovex.edog";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "baidu";
    public static final int VERSION_CODE = 70110569;
    public static final String VERSION_NAME = "7.0.1";
}
