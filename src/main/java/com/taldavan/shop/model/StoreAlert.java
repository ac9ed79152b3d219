package com.taldavan.shop.model;

/**
 * ismodify defaults to false.
 */
public class StoreAlert {

	/**
	 * spec1 : 黄色 id : 1 spec2 : null num : 20
	 */

	public String spec1;
	public String id;
	public String spec2;
	public String num;
	public boolean ismodify = false;

}
