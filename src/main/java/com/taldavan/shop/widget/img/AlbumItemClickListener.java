package com.taldavan.shop.widget.img;

import android.view.View;
import android.widget.AdapterView;

/**
 * Maps a tapped row to its album, passes it on and closes the dialog.
 */
class AlbumItemClickListener implements AdapterView.OnItemClickListener {

    final AlbumDialog dialog;

    AlbumItemClickListener(AlbumDialog d) {
        dialog = d;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // the list view's header row shifts positions by one
        AlbumInfo ai = (AlbumInfo) dialog.adapter.getItem(arg2 - 1);
        dialog.listener.onAlbumSelected(ai);
        dialog.dismiss();
    }
}
