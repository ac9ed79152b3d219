/*
 * General holder of assorted string fields such as ids, url, chat credentials and msg, plus
 * retcode.
 */
package com.taldavan.shop.model;

public class SimpleModel extends WjObj {
    public String pic;
    public String id;
    public String sn;
    public String stock;
    public String url;
    public String uuid;
    public String hxid;
    public String hxpwd;
    public String msg;

}
