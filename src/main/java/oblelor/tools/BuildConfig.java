package oblelor.tools;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "oblelor.tools";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 156;
  public static final String VERSION_NAME = "6.32";
}
