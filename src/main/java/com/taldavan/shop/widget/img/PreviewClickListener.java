/*
 * Opens PreviewActivity at the tapped picture's index, passing the widget's whole picture list as
 * parcelables so the pager can move through all of them.
 */
package com.taldavan.shop.widget.img;

import android.content.Intent;
import android.view.View;

class PreviewClickListener implements View.OnClickListener {

    final ImgAddWidget widget;
    final int position;

    PreviewClickListener(ImgAddWidget widget, int position) {
        this.widget = widget;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        //预览图片
        Intent intent = new Intent(widget.context, PreviewActivity.class);
        intent.putExtra("index", position);
        intent.putParcelableArrayListExtra("pics", widget.pictures);
        widget.context.startActivity(intent);
    }
}
