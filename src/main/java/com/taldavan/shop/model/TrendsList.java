/*
 * Holds a list of Trends entries plus the inherited retcode field.
 */
package com.taldavan.shop.model;

import java.util.List;

public class TrendsList extends WjObj {
    public List<Trends> list;
}
