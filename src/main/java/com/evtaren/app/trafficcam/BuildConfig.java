package com.evtaren.app.trafficcam;

/**
 * Automatically generated at compile-time. Provides access to build configurations.
 */
public final class BuildConfig {
  /** Whether the build type is debuggable. This always set to <code>false</code>. */
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  /**
   * The value of the <code>applicationId</code> Gradle DSL property. Note that this value may
   * differ from the package listed in the merged app manifest.
   */
  public static final String APPLICATION_ID = "com.evtaren.app.trafficcam.ldn";
  public static final String BUILD_TYPE = "release";
  /**
   * The user-friendly name of the active product flavor. This value is empty string if no flavors
   * were used.
   */
  public static final String FLAVOR = "londonCam";
  public static final int VERSION_CODE = 101;
  public static final String VERSION_NAME = "1.0.1";
}
