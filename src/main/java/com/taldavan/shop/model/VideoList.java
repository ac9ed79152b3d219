/*
 * Holds a list of Video entries with an int num and retcode.
 */
package com.taldavan.shop.model;

import java.util.List;

public class VideoList extends WjObj {

    public List<Video> list;
	public int num;
}
