/*
 * Forwards a geocoding result to the LocationHelper's callback as it stands when the result
 * arrives, and drops the result if that callback is null.
 */
package com.taldavan.shop.component;

import com.taldavan.shop.model.Position;

class GeocodeCallbackAdapter implements GeocodeHelper.GeocodeCallback {
	final LocationHelper.LocationListenerImpl geocodeCallbackTarget;

	GeocodeCallbackAdapter(LocationHelper.LocationListenerImpl impl) {
		this.geocodeCallbackTarget = impl;
	}

	@Override
	public void onResult(Position position) {
		if (geocodeCallbackTarget.locationHelper.callback != null) {
			geocodeCallbackTarget.locationHelper.callback.onLocationResult(position);
		}
	}
}
