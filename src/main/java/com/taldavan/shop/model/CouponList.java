/*
 * Holds a list of Coupon entries plus the inherited retcode field.
 */
package com.taldavan.shop.model;

import java.util.List;

public class CouponList extends WjObj {
    public List<Coupon> list;
}
