package com.taldavan.shop.model;

import java.util.List;

/**
 * status and type codes match AfterSales: status 0 new, 1 done, 2 refused, 3 done and marked; type
 * 1 refund, 2 exchange, 3 repair.
 */
public class RefundsDetail extends WjObj {
	/**
	 * sn : 售后单号 ordersn : 订单号 orderid : 订单id status : 状态 0新申请 1完成 2不同意 3完成并标记完成
	 * money : 钱 buyername : 买家姓名 buyerid : 买家id reason : 原因 type :
	 * 类型 1退款 2换货 3返修 ordermoney : 订单总钱 applytime : 申请时间 img1 : 图片1 img2
	 * img3 img4 isrefund getmoney : 是否得到钱 逻辑根据订单走 isflow : 是否退货 退货走钱不运费
	 * isagree : 是否同意申请
	 */

	public String sn;
	public String ordersn;
	public String orderid;
	public int status;
	public String money;
	public String buyername;
	public String buyerid;
	public String reason;
	public int type;
	public String ordermoney;
	public String applytime;
	public String img1;
	public String img2;
	public String img3;
	public String img4;
	/**
	 * These flags are strings, not booleans.
	 */
	public String isrefund;
	public String isflow;
	public String isagree;
	public List<Goods> goodslist;
}
