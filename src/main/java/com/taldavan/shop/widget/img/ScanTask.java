/*
 * Runs the album scan off the main thread and stores the result in the activity's albums field. It
 * then sends an empty message so ScanHandler continues.
 */
package com.taldavan.shop.widget.img;

import android.os.Handler;
import android.os.Message;

class ScanTask implements Runnable {
    final ImageGridActivity activity;
    final Handler handler;

    ScanTask(ImageGridActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        activity.albums = activity.scanAlbums();
        Message message = new Message();
        handler.sendMessage(message);
    }
}
