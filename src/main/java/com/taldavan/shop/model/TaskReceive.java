package com.taldavan.shop.model;

/**
 * Both times are held as strings.
 */
public class TaskReceive {
	/**
	 * id : 2 finishtime : 2016-04-14 08:10:03 name : 招募达人
	 * receivetime : 2016-04-14 04:00:09
	 */

	public String id;
	public String finishtime;
	public String name;
	public String receivetime;
}
