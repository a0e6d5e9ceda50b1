package com.dravetix.battery;

/**
 * The host's part of the application under Robolectric: gives Fresco a native-library folder and
 * drops Umeng's process-wide exception handler, then runs BaseApplication unchanged.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        // Set before super.onCreate, which starts Fresco.
        getApplicationInfo().nativeLibraryDir = getFilesDir().getAbsolutePath();
        super.onCreate();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Only Umeng's handler is cleared; any other handler stays.
        if (handler != null && handler.getClass().getName().startsWith("com.umeng.")) {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }
}
