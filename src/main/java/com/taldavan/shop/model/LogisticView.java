package com.taldavan.shop.model;

/**
 * One tracking step; both times are strings.
 */
public class LogisticView {

	/**
	 * time : 2016-04-27 23:30:09
	 * context : 广州市天河区公司 已发出货物
	 * ftime : 2016-04-27 23:30:10
	 */

	public String time;
	public String context;
	public String ftime;
}
