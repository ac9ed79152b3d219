/*
 * A notice with id, title, numeric time, content and retcode.
 */
package com.taldavan.shop.model;

public class Notice extends WjObj {
	public String id;
	public String title;
	public long time;
	public String content;
}
