package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's listener of map view events. The app calls none of its
 * methods, and the stand-in map has no events to report.
 */
public interface MKMapViewListener {
}
