/*
 * Holds fixed build constants: a debug flag, build type, version code and name, and several
 * package and provider class names.
 */
package app.base;

public final class AppConfig {

    public final static boolean debug = false;

    public static final String basePackage = "com.bokuboku.tool.base";

    public static final String buildType = "release";

    public static final int versionCode = 1;

    public static final String versionName = "1.0";

    public static final String appPackage = "com.lion.market";

    public static final String netProviderClass = "com.bokuboku.tool.provider.NetProvider";
}
