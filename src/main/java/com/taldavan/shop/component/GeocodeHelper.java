/*
 * Wraps the Baidu map SDK's search service in a lazily created singleton for forward and reverse
 * geocoding. initMapSearch must run before geocode or reverseGeocode, because it builds the
 * BMapManager and MKSearch they use and binds MapSearchListener to them. Each request stores its
 * callback in one field, so a newer request replaces the callback of a request still in flight.
 * Both kinds of result arrive in onGetAddrResult and go to whichever callback is current.
 */
package com.taldavan.shop.component;

import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKGeocoderAddressComponent;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.taldavan.shop.model.Position;

import newx.app.Config;

public class GeocodeHelper {
	private Context context;
	private BMapManager mapManager;
	private MKSearch search;
	private GeocodeCallback callback;

	private GeocodeHelper() {
		context = Config.getAppContext();
	}

	public interface GeocodeCallback {
		public void onResult(Position position);
	}

	/**
	 * Holder idiom: the JVM creates INSTANCE once, when GeocodeHolder is first used, and class
	 * initialization makes that creation thread-safe.
	 */
	public static GeocodeHelper getInstance() {
		return GeocodeHolder.INSTANCE;
	}

	// 反向解析经纬度为地址
	public void reverseGeocode(double lat, double lon, GeocodeCallback callback) {
		this.callback = callback;
		// Converts degrees to the SDK's micro-degree integers, e.g. lat 39.915 becomes 39915000;
		// the int cast drops any digits past the sixth decimal place.
		search.reverseGeocode(new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)));
	}

	public void geocode(String city, String address, GeocodeCallback callback) {
		this.callback = callback;
		// The result of this lookup also comes back through onGetAddrResult, and the same stored
		// callback receives it.
		search.geocode(city, address);
	}

	class MapSearchListener implements MKSearchListener {
		@Override
		public void onGetAddrResult(MKAddrInfo res, int errorCode) {
			// A null result ends here whatever errorCode says, so the callback is not called and a
			// caller waiting on it gets nothing.
			if (res != null) {
				Position position = new Position();
				// 经纬度信息
				position.lat = res.geoPt.getLatitudeE6() / 1e6;
				position.lon = res.geoPt.getLongitudeE6() / 1e6;
				// Only results of type 1 fill the address fields; any other type delivers a
				// position that carries coordinates only.
				if (res.type == 1) {
					// 在此可获取省份、城市等全稱
					MKGeocoderAddressComponent c = res.addressComponents;
					position.address = res.strAddr;
					position.city = c.city;
					position.province = c.province;
					position.district = c.district;
					position.street = c.street;
					position.streetNumber = c.streetNumber;
				}
				if (callback != null)
					callback.onResult(position);
			}
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int errorCode) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
		}
	}

	/**
	 * Creates the manager lazily and shares the same instance with initMapSearch, so both use one
	 * BMapManager.
	 */
	public BMapManager getMapManager() {
		if (mapManager == null) {
			mapManager = new BMapManager(context);
		}

		return mapManager;
	}

	public void initMapSearch() {
		if (mapManager == null) {
			mapManager = new BMapManager(context);
		}
		// A failed init only shows a toast; the search object below is still bound to this
		// manager.
		if (!mapManager.init(new MapGeneralListener())) {
			Toast.makeText(context, "BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
		// A repeated call reuses the existing MKSearch but initializes it again with a fresh
		// MapSearchListener.
		if (search == null) {
			search = new MKSearch();
		}
		search.init(mapManager, new MapSearchListener());
	}

	class MapGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int errorCode) {
			// 2：网络连接错误
			if (errorCode == 2) {
				Toast.makeText(context, "您的网络出错啦！", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int errorCode) {
		}
	}

	/**
	 * Holds the singleton so that it is built only when getInstance is first called.
	 */
	private static class GeocodeHolder {
		private static GeocodeHelper INSTANCE = new GeocodeHelper();
	}
}
