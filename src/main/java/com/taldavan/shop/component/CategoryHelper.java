/*
 * Filters a shared, static category list by parent id and treats a null or empty parent id as the
 * root id "0".
 */
package com.taldavan.shop.component;

import com.taldavan.shop.model.Category;

import java.util.ArrayList;
import java.util.List;

import newx.util.Utils;

public class CategoryHelper {
	public static List<Category> categories = new ArrayList<Category>();
	/**
	 * Builds a new list on each call and keeps the order of the shared list; when nothing matches,
	 * the list is empty, not null.
	 */
	public static List<Category> getCategoriesByParent(String parentId) {
		List<Category> lst = new ArrayList<Category>();
		if (Utils.isEmpty(parentId))
			parentId = "0";
		for (Category c : categories) {
			if (c.parent_id.equals(parentId))
				lst.add(c);
		}
		return lst;
	}
}
