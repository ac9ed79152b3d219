/*
 * Holds a list of Category entries plus the inherited retcode field.
 */
package com.taldavan.shop.model;

import java.util.List;

/**
 * 自营主营业务分类
 */
public class SelfCategoryList extends WjObj {
    public List<Category> list;

}
