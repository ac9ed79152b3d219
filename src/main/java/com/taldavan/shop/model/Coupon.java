/*
 * Coupon record; implementing Serializable lets it be put in an Intent extra or Bundle. Values are
 * strings except if_issue, an int.
 */
package com.taldavan.shop.model;

import java.io.Serializable;

public class Coupon implements Serializable {

	/**
	 * coupon_id : 1 coupon_value : 1 min_amount : 1 start_time : 1 end_time :
	 * 11
	 */

	public String coupon_id;
	public String coupon_value;
	public String min_amount;
	public String start_time;
	public String end_time;
	public String remain;
	public String count;
	public String coupon_name;
	public int if_issue;
}
