/*
 * Wraps one pic string; used for goods, trend and user image lists.
 */
package com.taldavan.shop.model;

public class Pic {
    public String pic;
}
