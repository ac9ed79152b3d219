package com.taldavan.shop.model;

import java.util.List;

public class OrderDetail extends WjObj {

	/**
	 * ordersn : WJ1465201959 status : 0下单未支付1已付款2已发货 3已收货5已完成
	 * name : 收货人 totalmoney : 1249 receivertel : 收货人电话
	 * address : 收货地址 fee : 19 coupon : 1000 paytime : 大于0支付 0未支付
	 * shipingname :快递名
	 * shipingno : 快递号 type:0配送,1自提，2维维帮
	 * delivertime : 配送时间 signtime :签收时间
	 * shiptype : 运费id comment : 订单留言 invtitle : 发票抬头 invtype : 0无1个人2公司
	 * createtime : 创建时间 childshopaddress : 子母店地址 childshopname : 子母店店名
	 * childshopphone : 子母店联系电话
	 */

	public String delivertime;
	/**
	 * paytime greater than 0 means paid and 0 means unpaid. type: 0 delivery, 1 pickup, 2 a third
	 * mode. invtype: 0 none, 1 personal, 2 company.
	 */
	public String signtime;
	public String shipingname;
	public String shipingno;
	public String shiptype;
	public String comment;
	public String invtitle;
	public int invtype;
	public String type;

	public String ordersn;
	public int status;
	public String name;
	public String totalmoney;
	public String receivertel;
	public String address;
	public String fee;
	public String coupon;
	public String paytime;
	public String createtime;
	public String childshopaddress;
	public String childshopname;
	public String childshopphone;

	public List<Goods> list;
	/**
	 * The buyer's chat id.
	 */
	public String hxid;
}
