package newx.app;

import android.app.Activity;

/**
 * Base of the app's screens: tells Config.activityLifecycle of each resume and pause.
 */
public class BaseActivity extends Activity {
    @Override
    protected void onResume() {
        // super runs first; the hook may be unset, hence the null check.
        super.onResume();
        if (Config.activityLifecycle != null) {
            Config.activityLifecycle.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        // The hook is told after the platform has paused the activity.
        super.onPause();
        if (Config.activityLifecycle != null) {
            Config.activityLifecycle.onPause(this);
        }
    }
}
