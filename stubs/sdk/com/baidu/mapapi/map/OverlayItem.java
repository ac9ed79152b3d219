package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's marked point, with its title and snippet; the stand-in map
 * draws none of them.
 */
public class OverlayItem {
	public OverlayItem(GeoPoint point, String title, String snippet) {
	}
}
