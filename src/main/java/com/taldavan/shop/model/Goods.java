/*
 * A goods line with price, money and num all held as strings.
 */
package com.taldavan.shop.model;

public class Goods {
    public String id;
	public String name;
	public String price;
	public String featureid;
	public String feature;
    public String num;
	public String pic;
    public String recid;
	public String money;

}
