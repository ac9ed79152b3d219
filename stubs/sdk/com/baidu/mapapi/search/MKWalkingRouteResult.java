package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's result of a walking route search, which the app never makes.
 */
public class MKWalkingRouteResult {
}
