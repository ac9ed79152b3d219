/*
 * Holds a list of Logistic entries plus the inherited retcode field.
 */
package com.taldavan.shop.model;

import java.util.List;

public class LogisticList extends WjObj {
	public List<Logistic> list;
}
