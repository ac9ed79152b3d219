package com.taldavan.shop.model;

/**
 * status: 0 new, 1 done, 2 refused, 3 done and marked; type: 1 refund, 2 exchange, 3 repair.
 */
public class AfterSales {
	/**
	 * sn : 售后单号 ordersn : 订单号 orderid : 订单id status : 状态 0新申请 1完成 2不同意 3完成并标记已完成
	 * money : 金额 buyername : 买家姓名 buyerid : 买家id type : 类型 1退款 2换货 3返修
	 * ordermoney : 订单金额
	 */

	public String sn;
	public String ordersn;
	public String orderid;
	public int status;
	public String money;
	public String buyername;
	public String buyerid;
	public int type;
	public String ordermoney;
	public String id;
}
