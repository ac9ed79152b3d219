/*
 * Version info: version, url, content, a long time and an int isrenewal.
 */
package com.taldavan.shop.model;

public class Version extends WjObj {
    public String version;
    public String url;
    public String content;
    public long time;
	public int isrenewal;
}
