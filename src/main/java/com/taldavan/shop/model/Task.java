package com.taldavan.shop.model;

/**
 * total and goal may contain line breaks, and reward may contain HTML entities.
 */
public class Task extends WjObj {
	/**
	 * name : 测试新手任务 total :"满100减100：3\r\n满200减200：3" id : 14
	 * endtime : 2016-04-16 goal : 满100减100：3 满200减200：3 goalnum : 1 receive : 未领取
	 * reward : 送50元代金券&#100;&#101;&#108;&#x2C;满100减100：3
	 */

	public String name;
	public String total;
	public String id;
	public String endtime;
	public String goal;
	public String goalnum;
	public String receive;
	public String reward;
	public String type;
	public String pic;
}
