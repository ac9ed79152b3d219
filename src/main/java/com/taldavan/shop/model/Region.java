package com.taldavan.shop.model;

/**
 * Ids are ints here, unlike the string ids elsewhere.
 */
public class Region {
	/**
	 * region_id : 3303 region_name : 温州市 parent_id : 33 sort_order : 0 check
	 * : true
	 */

	public int region_id;
	public String region_name;
	public int parent_id;
	public int sort_order;
	public boolean check;
}
