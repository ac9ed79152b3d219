/*
 * Holds a list of FinanceTask entries plus the inherited retcode field.
 */
package com.taldavan.shop.model;

import java.util.List;

public class FinanceTaskList extends WjObj{

    public List<FinanceTask> list;
}
