/*
 * Handles a tap on the add cell by opening the widget's picker with the number of slots still free
 * and the widget's callback.
 */
package com.taldavan.shop.widget.img;

import android.view.View;

class AddPictureClickListener implements View.OnClickListener {

    final ImgAddWidget widget;

    AddPictureClickListener(ImgAddWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View v) {
        widget.picker.showOptions(widget.maxCount - widget.pictures.size(), widget.callback);
    }
}
