/*
 * Positive button handler: runs the dialog's positiveListener if one is set, then dismisses the
 * dialog either way.
 */
package com.taldavan.shop.dialog;

import android.view.View;

class ConfirmPositiveListener implements View.OnClickListener {
    final ConfirmDialog dialog;

    ConfirmPositiveListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(dialog.positiveListener != null){
            dialog.positiveListener.onClick(v);
        }
        dialog.dismiss();
    }
}
