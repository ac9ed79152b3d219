package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the Baidu map SDK's overlay of marked points, each drawn with one marker. The
 * stand-in map draws nothing, so the overlay keeps neither the marker nor the points.
 */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	public ItemizedOverlay(Drawable marker, MapView mapView) {
	}

	public void addItem(Item item) {
	}
}
