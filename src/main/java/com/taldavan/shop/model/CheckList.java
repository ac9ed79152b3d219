/*
 * Holds a list of Check entries plus the inherited retcode field.
 */
package com.taldavan.shop.model;

import java.util.List;

public class CheckList extends WjObj {
	public List<Check> list;
}
