package newx.app;

import android.content.Context;

import java.io.File;

/**
 * Framework settings, set once by the application in its onCreate.
 */
public final class Config {
    public static boolean debug;
    /**
     * JPEG quality, 0 to 100, of the pictures sent to the server.
     */
    public static int IMAGE_QUALITY = 80;
    /**
     * Both timeouts are in milliseconds.
     */
    public static int connectTimeout = 10000;
    public static int readTimeout = 10000;
    /**
     * Resource id used as the view tag key of an adapter's empty row.
     */
    public static int empty_key;
    /**
     * Told of every base activity's resume and pause; may be null.
     */
    public static Lifecycle activityLifecycle;
    /**
     * Cache directory on shared storage when there is one, so other apps (the camera) can write
     * to it; set by setAppContext unless the application gave one.
     */
    public static String cachePath;

    private static Context appContext;

    private Config() {
    }

    /**
     * Call with the application context, so no activity outlives its screen.
     */
    public static void setAppContext(Context context) {
        appContext = context;
        // Keeps a path set by the application earlier; getExternalCacheDir is null without shared
        // storage, so the internal cache is used.
        if (cachePath == null) {
            File dir = context.getExternalCacheDir();
            cachePath = (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Whether the framework is set up, i.e. the application context has been given.
     */
    public static boolean suit() {
        // False until setAppContext has been called.
        return appContext != null;
    }
}
