package com.taldavan.shop.im;

import android.content.DialogInterface;

/**
 * Locating cancelled: there is no position to send, so the map screen closes.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
    final BaiduMapActivity activity;

    DialogCancelListener(BaiduMapActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs when the loading dialog is cancelled by back or an outside touch, not when it is
     * dismissed.
     */
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
