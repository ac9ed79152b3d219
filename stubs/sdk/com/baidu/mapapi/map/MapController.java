package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's map controller: moves its map view's centre and sets its zoom.
 * An animation ends at once.
 */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint center) {
		mapView.center = center;
		mapView.invalidate();
	}

	public void animateTo(GeoPoint center) {
		setCenter(center);
	}

	public void setZoom(float zoom) {
		mapView.zoom = zoom;
		mapView.invalidate();
	}

	/**
	 * The stand-in map has nothing to click.
	 */
	public void enableClick(boolean enable) {
	}
}
