/*
 * Handles the scan-finished message on the thread where the handler was created. It loads the
 * first album's images into the grid and shows that album's name in the folder label. If no albums
 * were found, it shows a toast instead.
 */
package com.taldavan.shop.widget.img;

import android.os.Handler;
import android.os.Message;

import newx.util.Utils;

class ScanHandler extends Handler {
    final ImageGridActivity activity;

    ScanHandler(ImageGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.albums != null && !activity.albums.isEmpty()) {
            AlbumInfo album = activity.albums.get(0);
            activity.folderView.setText(album.name);
            activity.adapter.setItems(activity.loadBucketPaths(album.name), false);
        } else {
            Utils.showToast(activity, "在您手机上没找到照片！");
        }
    }
}
