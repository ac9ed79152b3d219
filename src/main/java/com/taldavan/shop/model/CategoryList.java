/*
 * Holds a list of Category entries plus the inherited retcode field.
 */
package com.taldavan.shop.model;

import java.util.List;

public class CategoryList extends WjObj {
    public List<Category> list;
}
