/*
 * Runs the callback at once when the caller says the user is logged in; otherwise stores it in one
 * static slot, opens the given activity, and lets a later afterLogin call run it once.
 */
package newx.app.integration;

import android.content.Context;
import android.content.Intent;

public class LoginManager {
    public static interface OnLoginListener {
        void afterLogin();
    }

    /**
     * Holds only one listener, so a second execute before afterLogin replaces the first.
     */
    private static OnLoginListener pendingListener;

    public static void afterLogin() {
        if (pendingListener != null) {
            pendingListener.afterLogin();
            pendingListener = null;
        }
    }

    public static void execute(Context context, Class<?> activity, boolean isLogined, OnLoginListener listener) {
        if (isLogined) {
            listener.afterLogin();
        } else {
            pendingListener = listener;
            context.startActivity(new Intent(context, activity));
        }
    }
}
