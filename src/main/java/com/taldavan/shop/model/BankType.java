package com.taldavan.shop.model;

/**
 * Bank type entry; id and name are both strings.
 */
public class BankType  {

	/**
	 * id : 1 name : 中国工商银行
	 */

	public String id;
	public String name;
}
