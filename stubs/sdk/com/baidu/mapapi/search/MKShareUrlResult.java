package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's result of a request for a share link, which the app never makes.
 */
public class MKShareUrlResult {
}
