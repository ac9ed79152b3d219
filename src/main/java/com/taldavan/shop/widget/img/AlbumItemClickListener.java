/*
 * Handles a tap in the album dialog's list. It looks up the tapped album in the dialog's adapter,
 * reports it to the dialog's current listener and then dismisses the dialog.
 */
package com.taldavan.shop.widget.img;

import android.view.View;
import android.widget.AdapterView;

class AlbumItemClickListener implements AdapterView.OnItemClickListener {

    final AlbumDialog dialog;

    AlbumItemClickListener(AlbumDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // the list view's header row shifts positions by one
        AlbumInfo album = (AlbumInfo) dialog.adapter.getItem(position - 1);
        dialog.listener.onAlbumSelected(album);
        dialog.dismiss();
    }
}
