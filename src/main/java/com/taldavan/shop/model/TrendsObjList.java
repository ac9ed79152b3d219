/*
 * Holds a list of TrendsObj entries plus the inherited retcode field.
 */
package com.taldavan.shop.model;

import java.util.List;

public class TrendsObjList extends WjObj {
    public List<TrendsObj> list;
}
