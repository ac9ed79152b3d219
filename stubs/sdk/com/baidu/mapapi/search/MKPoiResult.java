package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's result of a search for places, which the app never makes.
 */
public class MKPoiResult {
}
