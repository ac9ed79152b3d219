/*
 * A system message with a numeric time, title and content.
 */
package com.taldavan.shop.model;

public class SysMsg {
	public long time;
    public String title;
	public String content;
}
