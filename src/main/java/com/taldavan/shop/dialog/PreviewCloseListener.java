/*
 * Close button handler that only dismisses the preview dialog it was given.
 */
package com.taldavan.shop.dialog;

import android.view.View;

class PreviewCloseListener implements View.OnClickListener {
    final PicturePreviewDialog dialog;

    PreviewCloseListener(PicturePreviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
