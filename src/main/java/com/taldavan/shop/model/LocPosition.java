/*
 * Coordinates with address and region, plus the inherited retcode field.
 */
package com.taldavan.shop.model;

public class LocPosition extends WjObj {
    public double lat;
    public double lon;
    public String address;
    public String region;

}
