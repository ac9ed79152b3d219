package com.taldavan.shop.model;

/**
 * nickname may arrive as null, per the sample.
 */
public class HxUser {
	/**
	 * pic : /Upload/7afae1d3cc8323b84ea3f66644ede047.png hxid : 2278 nickname :
	 * null
	 */

	public String pic;
	public String hxid;
	public String nickname;
}
