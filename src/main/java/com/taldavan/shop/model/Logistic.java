package com.taldavan.shop.model;

import java.io.Serializable;

/**
 * Serializable; all prices and counts are strings that need parsing.
 */
public class Logistic implements Serializable{
	/**
	 * id : 1 name : 韵达 fprice : 10 sprice : 3 freight_id : 3 snum : 1 fnum :
	 * 999
	 */

	public String id;
	public String name;
	public String fprice;
	public String sprice;
	public String freight_id;
	public String snum;
	public String fnum;
}
