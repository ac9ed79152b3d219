/*
 * One order counted toward a task: order id, numeric time and pay string.
 */
package com.taldavan.shop.model;

public class TaskAchieve {
	/**
	 * orderid : 5 time : 1459501603 pay : 8000.00
	 */

	public String orderid;
	public long time;
	public String pay;
}
