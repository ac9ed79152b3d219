/*
 * Negative button handler: runs the dialog's negativeListener if one is set, then dismisses the
 * dialog either way.
 */
package com.taldavan.shop.dialog;

import android.view.View;

class ConfirmNegativeListener implements View.OnClickListener {
    final ConfirmDialog dialog;

    ConfirmNegativeListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(dialog.negativeListener != null){
            dialog.negativeListener.onClick(v);
        }

        dialog.dismiss();
    }
}
