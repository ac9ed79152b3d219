/*
 * At startup, registers a tracker that adds each activity to a list when it is created and removes
 * it when it is destroyed. exit finishes every listed activity and then empties the list.
 */
package newx.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities so exit can close them all.
 */
public class BaseApplication extends Application {
    private final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    /**
     * Finishes every open activity; the process keeps running, so a new screen may be started
     * right after.
     */
    public void exit() {
        // The loop runs over a copy, so the list can change while finish is called without
        // breaking it.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        // The list is cleared at once instead of waiting for each onActivityDestroyed; a later
        // remove of an entry that is gone does nothing.
        activities.clear();
    }

    /**
     * Only creation and destruction are tracked; the other callbacks are left empty.
     */
    final class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
