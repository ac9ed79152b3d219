package com.taldavan.shop.model;

/**
 * check is a boolean selection flag, separate from the server's id fields.
 */
public class Category {
	/**
	 * parent_id : 0 id : 1152 name : 燕窝 check
	 */

	public String parent_id;
	public String id;
	public String name;
	public boolean check;
}
