package com.taldavan.shop.model;

/**
 * time is a long and money is a string.
 */
public class Promotion {
	/**
	 * id : 58 time : 1456719046 name : 用户名 money : 359
	 */

	public String id;
	public long time;
	public String name;
	public String money;
}
