/*
 * Gives fragment hosts the same hooks as BaseActivity, calling Config.activityLifecycle after the
 * superclass on each resume and pause, and skipping it when none is set.
 */
package newx.app;

import android.support.v4.app.FragmentActivity;

/**
 * BaseActivity for screens that host fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
    @Override
    protected void onResume() {
        super.onResume();
        if (Config.activityLifecycle != null) {
            Config.activityLifecycle.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Config.activityLifecycle != null) {
            Config.activityLifecycle.onPause(this);
        }
    }
}
