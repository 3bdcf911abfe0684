package uni.UNI4F80C34;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "uni.UNI4F80C34";
  public static final String BUILD_TYPE = "release";
  public static final String OAK = "YOUR_OAK";
  public static final int VERSION_CODE = 10311;
  public static final String VERSION_NAME = "1.3.11";
  public static final String UTSVersion = "34463830433334";
}
