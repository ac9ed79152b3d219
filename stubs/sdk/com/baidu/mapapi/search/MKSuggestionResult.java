package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's result of a search for suggestions, which the app never makes.
 */
public class MKSuggestionResult {
}
