package im.zego.roomkitcore;

public final class BuildConfig {

  public static final boolean DEBUG = false;
  public static final boolean FINAL_RELEASE_VERSION = true;
  public static final String LIBRARY_PACKAGE_NAME = "im.zego.roomkitcore";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 587203244;
  public static final String VERSION_NAME = "2.3.0.684";
  public static final boolean ENABLE_CONSOLE_LOG = false;
}
