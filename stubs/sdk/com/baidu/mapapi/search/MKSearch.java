package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.StubSettings;
import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's search (a geocoding server). Every point lies at the address
 * of the JVM settings stub.address.* and every address at the point of stub.location.lat and
 * stub.location.lon (see com.baidu.StubSettings); answers come later, on the main thread.
 */
public class MKSearch {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int reverseGeocode(GeoPoint point) {
		MKAddrInfo info = new MKAddrInfo();
		info.type = 1;
		info.geoPt = point;
		MKGeocoderAddressComponent parts = new MKGeocoderAddressComponent();
		parts.province = StubSettings.province();
		parts.city = StubSettings.city();
		parts.district = StubSettings.district();
		parts.street = StubSettings.street();
		parts.streetNumber = StubSettings.streetNumber();
		info.addressComponents = parts;
		info.strAddr = parts.province + parts.city + parts.district + parts.street + parts.streetNumber;
		answer(info);
		return 0;
	}

	public int geocode(String strAddr, String city) {
		MKAddrInfo info = new MKAddrInfo();
		info.type = 0;
		info.geoPt = new GeoPoint((int) (StubSettings.latitude() * 1E6), (int) (StubSettings.longitude() * 1E6));
		answer(info);
		return 0;
	}

	private void answer(final MKAddrInfo info) {
		final MKSearchListener target = listener;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				target.onGetAddrResult(info, 0);
			}
		});
	}
}
