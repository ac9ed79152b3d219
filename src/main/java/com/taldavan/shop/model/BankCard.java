/*
 * Bank card record of string fields; extending WjObj adds the retcode field.
 */
package com.taldavan.shop.model;

public class BankCard extends WjObj {
    public String id;
	public String type;
	public String name;
	public String bankcard;
	public String bankname;
	public String region;
	public String bank_type_id;
	public String address;
}
