/*
 * Holds a list of Order entries plus the inherited retcode field.
 */
package com.taldavan.shop.model;

import java.util.List;

public class OrderList extends WjObj {
	public List<Order> list;
}
