package com.taldavan.shop.im;

import com.baidu.mapapi.map.MKMapViewListener;

/**
 * Map view events of the location screen; the screen reacts to none of them.
 */
class MapViewEventListener implements MKMapViewListener {
    final BaiduMapActivity activity;

    /**
     * Holds the screen; no map event changes it.
     */
    MapViewEventListener(BaiduMapActivity activity) {
        this.activity = activity;
    }
}
