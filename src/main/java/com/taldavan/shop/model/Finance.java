/*
 * Finance totals kept as strings, so a value like 123456789.922 keeps every decimal digit; retcode
 * is inherited.
 */
package com.taldavan.shop.model;

public class Finance extends WjObj {
	/**
	 * lastdaytrade : 0 weektrade : 0 monthtrade : 0 currentmonthtrade : 0
	 * alltrade : 0 remainder : 123456789.922 available : 1800 nofinance : 0
	 */

	public String lastdaytrade;
	public String weektrade;
	public String monthtrade;
	public String currentmonthtrade;
	public String alltrade;
	public String remainder;
	public String available;
	public String nofinance;
}
