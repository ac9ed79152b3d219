/*
 * Receives a geocoded position and pans the shop-location map to it.
 */
package com.taldavan.shop.activity;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.taldavan.shop.component.GeocodeHelper;
import com.taldavan.shop.model.Position;

class MapPositionListener implements GeocodeHelper.GeocodeCallback {
	final ShopLocationActivity activity;

	MapPositionListener(ShopLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Position position) {
		// GeoPoint takes microdegrees as ints: a lat of 31.23 becomes 31230000, and the cast drops
		// any fraction past six decimals.
		activity.mapView.getController().animateTo(
				new GeoPoint((int) (position.lat * 1E6),
						(int) (position.lon * 1E6)));
	}
	
}
