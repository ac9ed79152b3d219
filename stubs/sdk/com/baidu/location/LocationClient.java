package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.StubSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (a device service): answers each requestLocation,
 * later and on the main thread, with the position of the JVM settings stub.location.lat and
 * stub.location.lon (see com.baidu.StubSettings).
 */
public class LocationClient {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	/**
	 * Fixes are made only on request, so there is nothing to start.
	 */
	public void start() {
	}

	/**
	 * Returns 0 even before start, whereas the SDK returns a nonzero code then.
	 */
	public int requestLocation() {
		final BDLocation location = new BDLocation(StubSettings.latitude(), StubSettings.longitude());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
		return 0;
	}
}
