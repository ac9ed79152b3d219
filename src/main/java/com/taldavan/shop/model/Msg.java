/*
 * A message row: ids, pic, name, content, an int num and time.
 */
package com.taldavan.shop.model;

public class Msg {
    public String hxid;
	public String pic;
	public String id;
	public String name;
	public String content;
	public int num;
	public String time;
}
