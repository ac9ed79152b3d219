/*
 * Receives the locator's result for the map screen and always closes the loading dialog first. On
 * success it stores the position, shows the send button, moves the map to the position and adds a
 * marker carrying the address; on failure it only shows a toast.
 */
package com.taldavan.shop.im;

import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.taldavan.shop.component.LocationHelper;
import com.taldavan.shop.model.Position;

/**
 * The located position, with its address, becomes the one to send: the map centres on it and
 * marks it.
 */
class LocationCallback implements LocationHelper.LocationCallback {
    final BaiduMapActivity activity;

    LocationCallback(BaiduMapActivity activity) {
        this.activity = activity;
    }

    public void onLocationResult(Position position) {
        activity.loadingDialog.dismiss();
        if (position == null) {
            Toast.makeText(activity, "定位失败，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.selectedPosition = position;
        activity.sendButton.setVisibility(View.VISIBLE);
        // GeoPoint takes integer microdegrees, so degrees are multiplied by a million and
        // truncated; latitude 39.915 becomes 39915000.
        GeoPoint point = new GeoPoint((int) (1000000.0D * position.lat), (int) (1000000.0D * position.lon));
        activity.mapController.animateTo(point);
        activity.markerOverlay.addItem(new OverlayItem(point, "", position.address));
        BaiduMapActivity.mapView.refresh();
    }
}
