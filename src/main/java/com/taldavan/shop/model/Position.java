/*
 * A location: coordinates, full address, its parts down to street number, and a long time; it has
 * no retcode.
 */
package com.taldavan.shop.model;

public class Position {
    public double lat;
    public double lon;
    public String address;

    public String province; // 省份
    public String city; // 城市
    public String district; // 区县
    public String street; // 街道

    public String streetNumber; //门牌
    public long time;
}
