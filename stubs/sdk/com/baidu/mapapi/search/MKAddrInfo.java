package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's geocoding result: type 0 answers geocode (the point of an
 * address), type 1 answers reverseGeocode (the address of a point).
 */
public class MKAddrInfo {
	public int type;
	public GeoPoint geoPt;
	public String strAddr;
	public MKGeocoderAddressComponent addressComponents;
}
