/*
 * Finishes the activity hosting a HeaderWidget on click; the widget's context must be an Activity.
 */
package com.taldavan.shop.widget;

import android.app.Activity;
import android.view.View;

class BackClickListener implements View.OnClickListener {
    final HeaderWidget widget;

    BackClickListener(HeaderWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View v) {
        // finish the surrounding activity
        Activity activity = (Activity)widget.context;
        activity.finish();
    }
}
