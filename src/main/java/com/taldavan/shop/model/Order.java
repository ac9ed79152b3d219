package com.taldavan.shop.model;

/**
 * status: 0 unpaid, 1 paid, 2 shipped, 3 received, 4 held, 5 done, 6 refunded, 7 refunding, 8
 * returning, 9 returned, 10 cancelled.
 */
public class Order {
	/**
	 * buyerid : 518 id : 1 money : 666123.99 num : 192 goodsname : 冬虫夏草 哈哈哈
	 * 美颜产品 健美 日式 缩脸
	 * pic:/Upload/08c469faabb22abee2aba4a4a4a5bd56.jpg status :
	 * 0下单未支付1已付款2已发货3已收货4压货5已完成6已退款7退款中8退货中9退货完成10已取消
	 * order_sn : WJ1460859732 buyername : 买家名
	 */

	public String buyerid;
	public String id;
	public String money;
	public String num;
	public String goodsname;
	public int status;
	public String order_sn;
	public String buyername;
	public String hxid;
	public String pic;
}
