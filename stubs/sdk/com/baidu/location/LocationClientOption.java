package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's client options. The stand-in has one source of position
 * (see com.baidu.StubSettings), so the options change nothing.
 */
public class LocationClientOption {
	/** Network location first (2, as the app's comment on setPriority says). */
	public static final int NetWorkFirst = 2;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setPriority(int priority) {
	}

	public void disableCache(boolean disable) {
	}
}
