/*
 * Holds a list of Promotion entries with a total string and retcode.
 */
package com.taldavan.shop.model;

import java.util.List;

public class PromotionList extends WjObj {
    public List<Promotion> list;
    public String total;

}
