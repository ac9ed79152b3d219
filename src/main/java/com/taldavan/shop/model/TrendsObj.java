package com.taldavan.shop.model;

/**
 * All fields are held as strings.
 */
public class TrendsObj {
	/**
	 * type : 2 name : 美颜 id : 3 num : 1
	 */

	public String type;
	public String name;
	public String id;
	public String num;
}
