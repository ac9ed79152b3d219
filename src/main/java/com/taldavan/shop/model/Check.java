package com.taldavan.shop.model;

/**
 * Every field is a string, including price and time.
 */
public class Check {
	/**
	 * goodsid : 23 code : WJ123456 price : 200 name : 燕窝 time : 2016-04-05
	 * 16:33:35
	 */

	public String goodsid;
	public String code;
	public String price;
	public String name;
	public String time;
}
