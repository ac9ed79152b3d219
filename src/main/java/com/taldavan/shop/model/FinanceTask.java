package com.taldavan.shop.model;

import java.util.List;

/**
 * starttime and endtime are longs; list holds one TaskAchieve per order counted toward the task.
 */
public class FinanceTask {
	/**
	 * id : 4 name : 招募达人 starttime : 1458444000 endtime : 1493140560
	 * list : [{"orderid":"5","time":1459501603,"pay":"8000.00"},{"orderid":"3",
	 * "time":1459501596,"pay":"3829.00"},{"orderid":"1","time":1459501586,
	 * "pay":"80001.00"}]
	 */

	public String id;
	public String name;
	public long starttime;
	public long endtime;
	public List<TaskAchieve> list;
}
