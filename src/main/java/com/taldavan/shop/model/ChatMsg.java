/*
 * A chat message: sender, text content and a numeric time.
 */
package com.taldavan.shop.model;

public class ChatMsg {
    public String sender;
	public String content;
	public long time;
}
