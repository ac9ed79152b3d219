/*
 * A posted trend: content, id, numeric time and its pictures as Pic entries.
 */
package com.taldavan.shop.model;

import java.util.List;

public class Trends {
	/**
	 * content : 发送文字15点 id : 327 time : 1460615090
	 * piclist:[{"pic":"/Upload/a3f7b2b85161fa43b8356cf8877d7a17.png"}]
	 */

	public String content;
	public String id;
	public long time;
	public List<Pic> piclist;
}
