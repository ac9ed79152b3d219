package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's listener of search results. The stand-in search answers only
 * onGetAddrResult.
 */
public interface MKSearchListener {
	void onGetAddrResult(MKAddrInfo result, int errorCode);

	void onGetBusDetailResult(MKBusLineResult result, int errorCode);

	void onGetDrivingRouteResult(MKDrivingRouteResult result, int errorCode);

	void onGetPoiDetailSearchResult(int type, int errorCode);

	void onGetPoiResult(MKPoiResult result, int type, int errorCode);

	void onGetShareUrlResult(MKShareUrlResult result, int type, int errorCode);

	void onGetSuggestionResult(MKSuggestionResult result, int errorCode);

	void onGetTransitRouteResult(MKTransitRouteResult result, int errorCode);

	void onGetWalkingRouteResult(MKWalkingRouteResult result, int errorCode);
}
