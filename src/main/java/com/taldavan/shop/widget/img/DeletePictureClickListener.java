/*
 * Removes the picture at a fixed index from the widget when its delete button is tapped. The index
 * is captured when the cell is bound.
 */
package com.taldavan.shop.widget.img;

import android.view.View;

class DeletePictureClickListener implements View.OnClickListener {

    final int position;
    final ImgAddWidget widget;

    DeletePictureClickListener(ImgAddWidget widget, int position) {
        this.widget = widget;
        this.position = position;
    }

    @Override
    public void onClick(View arg0) {
        widget.delete(position);
    }
}
