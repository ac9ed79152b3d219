/*
 * Holds one url string plus the inherited retcode field.
 */
package com.taldavan.shop.model;

public class Upload extends WjObj {
    public String url;
}
