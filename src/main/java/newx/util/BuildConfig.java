package newx.util;

/**
 * Turns on the framework's debug logging.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
