package newx.component.net;

import android.content.Context;

/**
 * Shows the user that requests are under way; context is the Activity that sent them.
 */
public interface OnProgressListener {
    /**
     * Called once when the first request with progress starts, not per request.
     */
    void showProgress(Context context);

    /**
     * Called once the last such request has ended.
     */
    void hideProgress();
}
