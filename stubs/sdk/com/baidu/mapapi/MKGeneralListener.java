package com.baidu.mapapi;

/**
 * Stand-in for the Baidu map SDK's listener of network and key-permission errors. The stand-in
 * needs neither, so it never calls it.
 */
public interface MKGeneralListener {
	void onGetNetworkState(int errorCode);

	void onGetPermissionState(int errorCode);
}
