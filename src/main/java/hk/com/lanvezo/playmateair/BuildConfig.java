package hk.com.lanvezo.playmateair;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "hk.com.lanvezo.playmateair";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "35.0";
  public static final int VERSION_CODE = 35;
}
