package newx.app;

import android.content.Context;

/**
 * Hooks the base activities call on resume and pause; set one in Config.activityLifecycle.
 */
public abstract class Lifecycle {
    /**
     * Empty defaults, so a subclass overrides only the hooks it needs.
     */
    protected void onResume(Context context) {
    }

    protected void onPause(Context context) {
    }
}
