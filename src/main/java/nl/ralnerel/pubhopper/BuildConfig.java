package nl.ralnerel.pubhopper;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "nl.ralnerel.pubhopper";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.1.7";
    public static final int VERSION_CODE = 34;
}
