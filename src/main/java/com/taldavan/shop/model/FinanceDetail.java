package com.taldavan.shop.model;

/**
 * add_time is a long, while money and tradingtype are strings.
 */
public class FinanceDetail {
	/**
	 * trading : 订单支付 add_time : 1459498305 tradingtype : 0 money : 100
	 */

	public String trading;
	public long add_time;
	public String tradingtype;
	public String money;
}
