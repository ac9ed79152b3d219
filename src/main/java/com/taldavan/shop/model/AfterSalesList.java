/*
 * Holds a list of AfterSales entries plus the inherited retcode field.
 */
package com.taldavan.shop.model;

import java.util.List;

public class AfterSalesList extends WjObj {
    public List<AfterSales> list;
}
