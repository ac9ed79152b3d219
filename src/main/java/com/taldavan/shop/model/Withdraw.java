package com.taldavan.shop.model;

/**
 * status is an int; both times are strings.
 */
public class Withdraw {
	/**
	 * money : 1 add_time : 123423 status : 1 bank_code : 15555 bank_type :
	 * 建设银行 check_time : 2222
	 */

	public String money;
	public String add_time;
	public String check_time;
	public int status;
	public String bank_code;
	public String bank_type;
}
