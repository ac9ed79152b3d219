/*
 * Gets the device location through a singleton around the Baidu location client, and can reverse
 * geocode it into an address. startLocating must run before requestLocation or getCurrentPosition,
 * since it creates the client they call. Every fix arrives in LocationListenerImpl, which caches
 * it as lastPosition and reports it to the stored callback, either directly or, when an address
 * was asked for, through GeocodeHelper and GeocodeCallbackAdapter. needAddress and callback are
 * shared fields, so a later request replaces the settings of an earlier one.
 */
package com.taldavan.shop.component;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.taldavan.shop.model.Position;

import newx.app.Config;

public class LocationHelper {
	/**
	 * A cached fix counts as fresh for 300000 ms, which is five minutes.
	 */
	private final int locationCacheMillis = 300000;
	private final String coordType = "bd09ll";
	private Context appContext;
	private LocationClient locationClient;
	private Position lastPosition;
	private LocationListenerImpl locationListener;
	private boolean needAddress;
	/**
	 * Set while a requestLocation waits for its fix.
	 */
	private boolean pending;
	/**
	 * Package-private so that GeocodeCallbackAdapter can read it when the geocoded address comes
	 * back, not when the fix arrives.
	 */
	LocationCallback callback;

	private LocationHelper() {
		appContext = Config.getAppContext();
	}

	public interface LocationCallback {
		public void onLocationResult(Position position);
	}

	public static LocationHelper getInstance() {
		return LocationHolder.INSTANCE;
	}

	public void requestLocation(boolean needAddress, LocationCallback callback) {
		this.needAddress = needAddress;
		this.callback = callback;
		// Set before the request so that getCurrentPosition does not start a second refresh that
		// would clear this callback.
		pending = true;
		locationClient.requestLocation();
	}

	public void startLocating() {
		// Builds a new client and listener on every call and applies the options before start.
		locationClient = new LocationClient(appContext);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// 指定坐标的类型,取值范围：bd09ll,bd09,gcj02,默认为bd09ll
		option.setCoorType(coordType);
		// 设置定位的优先选择，取值范围：0,1,2 0：不设置定位优先选择，即GPS与NETWORK无差别；
		// 1：设置仅android/core IOS无效；2：设置仅速度优先，即使用NETWORK定位
		option.setPriority(LocationClientOption.NetWorkFirst);
		// 禁用缓存定位，缓存定位即网络定位失败后使用缓存的位置数据作为定位结果。
		option.disableCache(false);
		locationListener = new LocationListenerImpl();
		locationClient.registerLocationListener(locationListener);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	public Position getCurrentPosition() {
		// Returns the cached position at once, possibly stale or null. The refresh runs without a
		// callback and only updates the cache; a pending request refreshes it already.
		if (!pending && (lastPosition == null || System.currentTimeMillis() - lastPosition.time > locationCacheMillis)) {
			needAddress = false;
			callback = null;
			locationClient.requestLocation();
		}

		return lastPosition;
	}

	class LocationListenerImpl implements BDLocationListener {
		final LocationHelper locationHelper = LocationHelper.this;

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Cleared on every fix, whether or not it is valid, so a failed fix also allows the
			// next refresh.
			pending = false;
			// Rejects a fix only when both coordinates truncate to zero at six decimals. For
			// example, (0, 0) and (0.0000004, 0) are rejected, while (0, 116.4) is accepted.
			if (location != null && ((int) (location.getLatitude() * 1e6) != 0 || (int) (location.getLongitude() * 1e6) != 0)) {
				Position position = new Position();
				position.lat = location.getLatitude();
				position.lon = location.getLongitude();
				position.time = System.currentTimeMillis();
				lastPosition = position;
				if (needAddress) {
					// If GeocodeHelper's search was never initialized or returns a null result,
					// the callback is not called for this fix.
					GeocodeHelper.getInstance().reverseGeocode(position.lat, position.lon, new GeocodeCallbackAdapter(this));
				} else {
					if (callback != null) {
						callback.onLocationResult(position);
					}

				}
			} else {
				// A rejected fix leaves lastPosition as it was and reports null to the callback.
				if (callback != null) {
					callback.onLocationResult(null);
				}

			}
		}

		@Override
		public void onReceivePoi(BDLocation arg0) {
		}

	}

	private static class LocationHolder {
		private static LocationHelper INSTANCE = new LocationHelper();
	}
}
