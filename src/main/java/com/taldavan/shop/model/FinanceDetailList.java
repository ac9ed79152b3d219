/*
 * Holds a list of FinanceDetail entries plus the inherited retcode field.
 */
package com.taldavan.shop.model;

import java.util.List;

public class FinanceDetailList extends WjObj{

    public List<FinanceDetail> list;
}
