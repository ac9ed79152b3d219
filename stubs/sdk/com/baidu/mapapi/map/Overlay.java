package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's base of what a map view lays over the map.
 */
public class Overlay {
}
